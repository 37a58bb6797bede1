/*
 * Draws the auto crafter screen over the vanilla crafting table texture and marks slots that count
 * more than one item. Each frame, renderLabels asks the menu for every slot's amount and draws a
 * badge where it exceeds one. The item tooltip repeats that amount on the hovered slot. The ARROW
 * constants and the recipe button position give the shared AutoMachineScreen fixed places on this
 * texture.
 */
package privario.bac.client.screen;

import java.util.ArrayList;
import java.util.List;

import privario.bac.menu.BetterAutoCrafterMenu;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * Crafting-table texture with amount badges on slots holding more than one
 * item and a matching tooltip line.
 */
public class BetterAutoCrafterScreen extends AutoMachineScreen<BetterAutoCrafterMenu> {

    private static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace("textures/gui/container/crafting_table.png");

    public static final int ARROW_X = 90;
    public static final int ARROW_Y = 35;
    public static final int ARROW_WIDTH = 22;
    public static final int ARROW_HEIGHT = 15;

    public BetterAutoCrafterScreen(BetterAutoCrafterMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // The title starts 29 pixels from the left edge of the panel.
        this.titleLabelX = 29;
    }

    @Override
    protected int recipeButtonX() {
        return 147;
    }

    @Override
    protected int recipeButtonY() {
        return 31;
    }

    @Override
    protected void renderMachineBackground(GuiGraphics graphics) {
        // The whole panel is drawn from the texture's top left corner at the screen's imageWidth
        // by imageHeight size.
        graphics.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);
    }

    @Override
    protected void renderLabels(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);
        // An amount of 0 or 1 draws nothing, so only slots standing for two or more items get a
        // badge.
        for (Slot slot : menu.slots) {
            int amount = menu.getAmount(slot);
            if (amount > 1) drawSlotAmount(graphics, slot, amount);
        }
    }

    @Override
    @NotNull
    protected List<Component> getTooltipFromContainerItem(@NotNull ItemStack stack) {
        // The base list is copied into a new ArrayList so the amount line can be appended to it.
        List<Component> tooltip = new ArrayList<>(super.getTooltipFromContainerItem(stack));
        // With no hovered slot the amount is taken as 0, which skips the extra line.
        int amount = hoveredSlot == null ? 0 : menu.getAmount(hoveredSlot);
        if (amount > 1) {
            tooltip.add(
                    Component.translatable("gui.better_auto_crafter.better_auto_crafter.amount.tooltip", amount)
                            .withStyle(ChatFormatting.GOLD));
        }
        return tooltip;
    }
}
