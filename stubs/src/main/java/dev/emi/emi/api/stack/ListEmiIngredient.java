/* Stand-in for EMI's ListEmiIngredient: alternatives of one ingredient slot, drawn as the first of them. */
package dev.emi.emi.api.stack;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

public class ListEmiIngredient implements EmiIngredient {
    private final List<EmiStack> stacks;
    private long amount;
    private float chance = 1;

    public ListEmiIngredient(List<EmiStack> stacks, long amount) {
        this.stacks = List.copyOf(stacks);
        this.amount = amount;
    }

    @Override
    public List<EmiStack> getEmiStacks() {
        return stacks;
    }

    @Override
    public EmiIngredient copy() {
        return new ListEmiIngredient(stacks.stream().map(EmiStack::copy).toList(), amount).setChance(chance);
    }

    @Override
    public long getAmount() {
        return amount;
    }

    @Override
    public EmiIngredient setAmount(long amount) {
        this.amount = amount;
        return this;
    }

    @Override
    public float getChance() {
        return chance;
    }

    @Override
    public EmiIngredient setChance(float chance) {
        this.chance = chance;
        return this;
    }

    /**
     * Only the first alternative is drawn and tooltipped here, whereas EMI cycles through the
     * alternatives over time when drawing.
     */
    @Override
    public void render(GuiGraphics draw, int x, int y, float delta, int flags) {
        stacks.getFirst().render(draw, x, y, delta, flags);
    }

    @Override
    public List<ClientTooltipComponent> getTooltip() {
        return stacks.getFirst().getTooltip();
    }
}
