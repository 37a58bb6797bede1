/* Stand-in for EMI's EmiPlayerInventory: the stacks a recipe handler offers as available. */
package dev.emi.emi.api.recipe;

import java.util.List;

import dev.emi.emi.api.stack.EmiStack;

public record EmiPlayerInventory(List<EmiStack> stacks) {
}
