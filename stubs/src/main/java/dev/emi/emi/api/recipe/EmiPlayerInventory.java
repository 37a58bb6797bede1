/* Stand-in for EMI's EmiPlayerInventory: the stacks a recipe handler offers as available. */
package dev.emi.emi.api.recipe;

import java.util.List;

import dev.emi.emi.api.stack.EmiStack;

public class EmiPlayerInventory {
    private final List<EmiStack> stacks;

    public EmiPlayerInventory(List<EmiStack> stacks) {
        this.stacks = List.copyOf(stacks);
    }
}
