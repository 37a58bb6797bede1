/* Stand-in for EMI's EmiCraftContext: the open screen, the offered inventory and how a recipe fill was asked for. */
package dev.emi.emi.api.recipe.handler;

import dev.emi.emi.api.recipe.EmiPlayerInventory;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class EmiCraftContext<T extends AbstractContainerMenu> {
    private final AbstractContainerScreen<T> screen;
    /**
     * No getter exposes the inventory here, while EMI returns it from getInventory.
     */
    private final EmiPlayerInventory inventory;
    private final Type type;
    private final Destination destination;
    private final int amount;

    public EmiCraftContext(AbstractContainerScreen<T> screen, EmiPlayerInventory inventory, Type type, Destination destination, int amount) {
        this.screen = screen;
        this.inventory = inventory;
        this.type = type;
        this.destination = destination;
        this.amount = amount;
    }

    public AbstractContainerScreen<T> getScreen() {
        return screen;
    }

    public T getScreenHandler() {
        return screen.getMenu();
    }

    public Type getType() {
        return type;
    }

    public Destination getDestination() {
        return destination;
    }

    public int getAmount() {
        return amount;
    }

    public enum Type {
        CRAFTABLE
    }

    public enum Destination {
        /**
         * This stub has only NONE, while EMI also has CURSOR and INVENTORY.
         */
        NONE
    }
}
