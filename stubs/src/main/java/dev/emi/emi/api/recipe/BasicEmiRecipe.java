/* Stand-in for EMI's BasicEmiRecipe: a recipe display whose inputs and outputs the subclass fills in. */
package dev.emi.emi.api.recipe;

import java.util.ArrayList;
import java.util.List;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import net.minecraft.resources.ResourceLocation;

public abstract class BasicEmiRecipe implements EmiRecipe {
    protected final List<EmiIngredient> inputs = new ArrayList<>();
    /**
     * No method returns these outputs here, while EMI's getOutputs does.
     */
    protected final List<EmiStack> outputs = new ArrayList<>();
    private final EmiRecipeCategory category;
    private final ResourceLocation id;
    private final int width, height;

    public BasicEmiRecipe(EmiRecipeCategory category, ResourceLocation id, int width, int height) {
        this.category = category;
        this.id = id;
        this.width = width;
        this.height = height;
    }

    @Override
    public EmiRecipeCategory getCategory() {
        return category;
    }

    @Override
    public ResourceLocation getId() {
        return id;
    }

    @Override
    public List<EmiIngredient> getInputs() {
        return inputs;
    }
}
