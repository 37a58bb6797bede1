/* Stand-in for EMI's own vanilla plug-in: the game's categories, with the client level's crafting and cooking recipes. */
package standin;

import java.util.List;
import java.util.Map;

import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.BasicEmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.recipe.VanillaEmiRecipeCategories;
import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;

final class EmiVanillaPlugin implements EmiPlugin {
    private static final Map<RecipeType<?>, EmiRecipeCategory> COOKING = Map.of(RecipeType.SMELTING, VanillaEmiRecipeCategories.SMELTING,
            RecipeType.BLASTING, VanillaEmiRecipeCategories.BLASTING, RecipeType.SMOKING, VanillaEmiRecipeCategories.SMOKING,
            RecipeType.CAMPFIRE_COOKING, VanillaEmiRecipeCategories.CAMPFIRE_COOKING);

    @Override
    public void register(EmiRegistry registry) {
        registry.addCategory(VanillaEmiRecipeCategories.CRAFTING);
        COOKING.values().forEach(registry::addCategory);
        // BREWING is registered here with no recipes, while EMI's own vanilla plug-in fills it
        // with brewing recipes and also adds categories such as stonecutting and smithing, which
        // this stub leaves out.
        registry.addCategory(VanillaEmiRecipeCategories.BREWING);
        for (RecipeHolder<?> holder : registry.getRecipeManager().getAllRecipesFor(RecipeType.CRAFTING))
            if (!holder.value().isSpecial() && !holder.value().isIncomplete()) registry.addRecipe(new Display(VanillaEmiRecipeCategories.CRAFTING, holder));
        COOKING.forEach((type, category) -> {
            for (RecipeHolder<?> holder : registry.getRecipeManager().getAllRecipesFor(cast(type)))
                registry.addRecipe(new Display(category, holder));
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends Recipe<?>> RecipeType<T> cast(RecipeType<?> type) {
        return (RecipeType<T>) type;
    }

    // Crafting: a 3x3 grid with shaped recipes placed by their width, empty cells EMPTY; cooking: one input. The result beside them.
    private static final class Display extends BasicEmiRecipe {
        private final boolean grid;

        Display(EmiRecipeCategory category, RecipeHolder<?> holder) {
            super(category, holder.id(), 118, 54);
            grid = category == VanillaEmiRecipeCategories.CRAFTING;
            List<Ingredient> ingredients = holder.value().getIngredients();
            if (grid) {
                int width = holder.value() instanceof ShapedRecipe shaped ? shaped.getWidth() : 3;
                for (int i = 0; i < 9; i++) inputs.add(EmiStack.EMPTY);
                for (int i = 0; i < ingredients.size(); i++) inputs.set(i % width + i / width * 3, EmiIngredient.of(ingredients.get(i)));
            } else {
                inputs.add(EmiIngredient.of(ingredients.getFirst()));
            }
            outputs.add(EmiStack.of(holder.value().getResultItem(Minecraft.getInstance().level.registryAccess())));
        }

        @Override
        public void addWidgets(WidgetHolder widgets) {
            for (int i = 0; i < inputs.size(); i++) widgets.addSlot(inputs.get(i), grid ? i % 3 * 18 : 18, grid ? i / 3 * 18 : 18);
            widgets.addTexture(EmiTexture.EMPTY_ARROW, 60, 18);
            widgets.addSlot(outputs.getFirst(), 92, 14).large(true).recipeContext(this);
        }
    }
}
