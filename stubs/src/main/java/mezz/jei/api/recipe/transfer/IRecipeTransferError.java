/* Stand-in for JEI's IRecipeTransferError: why a recipe can't (fully) move into a menu, and how to show it. */
package mezz.jei.api.recipe.transfer;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import net.minecraft.client.gui.GuiGraphics;

public interface IRecipeTransferError {
    enum Type {
        USER_FACING, COSMETIC
    }

    Type getType();

    default int getButtonHighlightColor() {
        return 0x80FF0000;
    }

    default void getTooltip(ITooltipBuilder tooltip) {}

    default void showError(GuiGraphics graphics, int mouseX, int mouseY, IRecipeSlotsView recipeSlotsView, int recipeX, int recipeY) {}
}
