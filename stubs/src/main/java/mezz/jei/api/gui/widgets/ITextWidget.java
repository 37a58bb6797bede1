/* Stand-in for JEI's ITextWidget: a text box in a recipe. */
package mezz.jei.api.gui.widgets;

import mezz.jei.api.gui.placement.IPlaceable;
import mezz.jei.api.gui.placement.VerticalAlignment;

public interface ITextWidget extends IPlaceable<ITextWidget> {
    ITextWidget setTextAlignment(VerticalAlignment alignment);

    ITextWidget setColor(int color);
}
