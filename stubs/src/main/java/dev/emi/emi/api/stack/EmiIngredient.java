/* Stand-in for EMI's EmiIngredient: one or more alternative stacks with an amount, drawn in a slot. */
package dev.emi.emi.api.stack;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.item.crafting.Ingredient;

public interface EmiIngredient {
    List<EmiStack> getEmiStacks();

    EmiIngredient copy();

    long getAmount();

    EmiIngredient setAmount(long amount);

    float getChance();

    EmiIngredient setChance(float chance);

    void render(GuiGraphics draw, int x, int y, float delta, int flags);

    List<ClientTooltipComponent> getTooltip();

    static EmiIngredient of(Ingredient ingredient) {
        return of(ingredient, 1);
    }

    static EmiIngredient of(Ingredient ingredient, long amount) {
        List<EmiStack> stacks = Arrays.stream(ingredient.getItems()).map(stack -> EmiStack.of(stack).setAmount(amount)).toList();
        if (stacks.isEmpty()) return EmiStack.EMPTY;
        return stacks.size() == 1 ? stacks.getFirst() : new ListEmiIngredient(stacks, amount);
    }
}
