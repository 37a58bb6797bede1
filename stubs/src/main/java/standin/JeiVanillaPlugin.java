/* Stand-in for JEI's own vanilla plug-in: the crafting and cooking categories with the client level's recipes. */
package standin;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.AbstractRecipeCategory;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.client.Minecraft;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.ItemLike;

/**
 * Registers only a crafting category and four cooking categories, and feeds each the client
 * level's recipes of the matching vanilla type. JEI's own vanilla plug-in registers many more
 * categories, such as stonecutting and smithing.
 */
final class JeiVanillaPlugin implements IModPlugin {
    @Override
    public ResourceLocation getPluginUid() {
        return ResourceLocation.fromNamespaceAndPath("jei", "minecraft");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        IGuiHelper gui = registration.getJeiHelpers().getGuiHelper();
        registration.addRecipeCategories(new Category<>(RecipeTypes.CRAFTING, gui, Items.CRAFTING_TABLE, 9),
                new Category<>(RecipeTypes.SMELTING, gui, Items.FURNACE, 1), new Category<>(RecipeTypes.BLASTING, gui, Items.BLAST_FURNACE, 1),
                new Category<>(RecipeTypes.SMOKING, gui, Items.SMOKER, 1), new Category<>(RecipeTypes.CAMPFIRE_COOKING, gui, Items.CAMPFIRE, 1));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        var recipes = Minecraft.getInstance().level.getRecipeManager();
        registration.addRecipes(RecipeTypes.CRAFTING, recipes.getAllRecipesFor(net.minecraft.world.item.crafting.RecipeType.CRAFTING));
        registration.addRecipes(RecipeTypes.SMELTING, recipes.getAllRecipesFor(net.minecraft.world.item.crafting.RecipeType.SMELTING));
        registration.addRecipes(RecipeTypes.BLASTING, recipes.getAllRecipesFor(net.minecraft.world.item.crafting.RecipeType.BLASTING));
        registration.addRecipes(RecipeTypes.SMOKING, recipes.getAllRecipesFor(net.minecraft.world.item.crafting.RecipeType.SMOKING));
        registration.addRecipes(RecipeTypes.CAMPFIRE_COOKING, recipes.getAllRecipesFor(net.minecraft.world.item.crafting.RecipeType.CAMPFIRE_COOKING));
    }

    // Inputs in a 3x3 grid (shaped recipes by their width), one slot for cooking; the result beside them.
    private static final class Category<R extends Recipe<?>> extends AbstractRecipeCategory<RecipeHolder<R>> {
        private final int inputs;

        Category(RecipeType<RecipeHolder<R>> type, IGuiHelper gui, ItemLike icon, int inputs) {
            super(type, Component.translatable("gui.jei.category." + type.uid().getPath()), gui.createDrawableItemLike(icon), 116, 54);
            this.inputs = inputs;
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, RecipeHolder<R> holder, IFocusGroup focuses) {
            NonNullList<Ingredient> ingredients = holder.value().getIngredients();
            int width = holder.value() instanceof ShapedRecipe shaped ? shaped.getWidth() : 3;
            List<IRecipeSlotBuilder> cells = new ArrayList<>();
            for (int i = 0; i < inputs; i++) cells.add(builder.addInputSlot(1 + i % 3 * 18, 1 + i / 3 * 18).setStandardSlotBackground());
            for (int i = 0; i < ingredients.size(); i++)
                cells.get(i % width + i / width * 3).addItemStacks(List.of(ingredients.get(i).getItems()));
            // A cooking recipe gets just its one input and its result here, with none of the
            // flame, arrow, cook time or experience that JEI's cooking categories show.
            builder.addOutputSlot(95, 19).setOutputSlotBackground()
                    .addItemStack(holder.value().getResultItem(Minecraft.getInstance().level.registryAccess()));
        }
    }
}
