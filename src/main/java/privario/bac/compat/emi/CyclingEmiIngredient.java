/*
 * An EMI ingredient that shows one stack from a fixed list at a time, switching every half second
 * by wall-clock time, while reporting every stack for lookup. Amount, rendering and tooltip all
 * follow the stack currently shown. Chance is fixed at 1, and both setters return this unchanged.
 */
package privario.bac.compat.emi;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

/** One ingredient slot cycling through alternatives (tag members, brew sizes). */
public class CyclingEmiIngredient implements EmiIngredient {
    private final List<EmiStack> stacks;

    public CyclingEmiIngredient(List<EmiStack> stacks) {
        if (stacks.isEmpty()) throw new IllegalArgumentException("Nothing to cycle through");
        // An empty list is refused because current() would take a modulo by zero. The stored copy
        // cannot be changed by the caller afterwards.
        this.stacks = List.copyOf(stacks);
    }

    private EmiStack current() {
        // Example: 1750 ms with three stacks gives 1750 / 500 = 3, and 3 % 3 = 0, which selects
        // the first stack.
        return stacks.get((int) (System.currentTimeMillis() / 500 % stacks.size()));
    }

    @Override public List<EmiStack> getEmiStacks() { return stacks; }
    @Override public EmiIngredient copy() { return new CyclingEmiIngredient(stacks.stream().map(EmiStack::copy).toList()); }

    @Override public long getAmount() { return current().getAmount(); }
    /**
     * The requested amount is ignored; getAmount always reports the current stack.
     */
    @Override public EmiIngredient setAmount(long amount) { return this; }

    @Override public float getChance() { return 1.0f; }
    @Override public EmiIngredient setChance(float chance) { return this; }

    @Override public void render(GuiGraphics draw, int x, int y, float delta, int flags) { current().render(draw, x, y, delta, flags); }
    @Override public List<ClientTooltipComponent> getTooltip() { return current().getTooltip(); }
}
