/* Stand-in for EMI's SlotWidget: an ingredient slot of a recipe display, normal (18 px) or large (26 px). */
package dev.emi.emi.api.widget;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiIngredient;

public class SlotWidget extends Widget {
    private final EmiIngredient stack;
    private final int x, y;
    private boolean large;
    private EmiRecipe recipe;

    public SlotWidget(EmiIngredient stack, int x, int y) {
        this.stack = stack;
        this.x = x;
        this.y = y;
    }

    public EmiIngredient getStack() {
        return stack;
    }

    public SlotWidget large(boolean large) {
        this.large = large;
        return this;
    }

    public SlotWidget recipeContext(EmiRecipe recipe) {
        this.recipe = recipe;
        return this;
    }

    @Override
    public Bounds getBounds() {
        int size = large ? 26 : 18;
        return new Bounds(x, y, size, size);
    }
}
