/* Stand-in for EMI's EmiRecipeCategory: an id and an icon that recipes, workstations and handlers refer to. */
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiIngredient;
import net.minecraft.resources.ResourceLocation;

public class EmiRecipeCategory {
    private final ResourceLocation id;
    private final EmiIngredient icon;

    public EmiRecipeCategory(ResourceLocation id, EmiIngredient icon) {
        this.id = id;
        this.icon = icon;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    public String toString() {
        return "EmiRecipeCategory[" + id + "]";
    }
}
