/* Stand-in for JEI's IGuiContainerHandler: tells JEI the areas a container screen covers beyond its panel. */
package mezz.jei.api.gui.handlers;

import java.util.List;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;

public interface IGuiContainerHandler<T extends AbstractContainerScreen<?>> {
    default List<Rect2i> getGuiExtraAreas(T screen) {
        return List.of();
    }
}
