/* Stand-in for JEI's IRecipeExtrasBuilder: a category adds widgets beside a recipe's slots. */
package mezz.jei.api.gui.widgets;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.placement.IPlaceable;
import net.minecraft.network.chat.Component;

public interface IRecipeExtrasBuilder {
    IPlaceable<?> addDrawableWidget(IDrawable drawable);

    IPlaceable<?> addAnimatedRecipeFlameWidget(int burnTime);

    ITextWidget addText(Component text, int maxWidth, int maxHeight);
}
