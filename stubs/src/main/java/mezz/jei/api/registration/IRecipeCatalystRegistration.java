/* Stand-in for JEI's IRecipeCatalystRegistration: takes the items that run recipes of some categories. */
package mezz.jei.api.registration;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.world.level.ItemLike;

public interface IRecipeCatalystRegistration {
    void addRecipeCatalyst(ItemLike item, RecipeType<?>... recipeTypes);
}
