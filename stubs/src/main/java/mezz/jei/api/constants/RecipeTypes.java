/* Stand-in for JEI's RecipeTypes: the recipe types of JEI's vanilla categories. */
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.BlastingRecipe;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.crafting.SmokingRecipe;

public final class RecipeTypes {
    public static final RecipeType<RecipeHolder<CraftingRecipe>> CRAFTING = vanilla("crafting");
    public static final RecipeType<RecipeHolder<SmeltingRecipe>> SMELTING = vanilla("smelting");
    public static final RecipeType<RecipeHolder<SmokingRecipe>> SMOKING = vanilla("smoking");
    public static final RecipeType<RecipeHolder<BlastingRecipe>> BLASTING = vanilla("blasting");
    public static final RecipeType<RecipeHolder<CampfireCookingRecipe>> CAMPFIRE_COOKING = vanilla("campfire_cooking");
    /**
     * Brewing recipes are typed as plain Object here, whereas JEI's brewing type uses its own
     * brewing recipe interface.
     */
    public static final RecipeType<Object> BREWING = RecipeType.create("minecraft", "brewing", Object.class);

    private static <R extends Recipe<?>> RecipeType<RecipeHolder<R>> vanilla(String path) {
        return RecipeType.createRecipeHolderType(ResourceLocation.withDefaultNamespace(path));
    }
}
