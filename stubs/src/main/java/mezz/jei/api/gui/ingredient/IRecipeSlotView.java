/* Stand-in for JEI's IRecipeSlotView: one laid-out recipe slot and its stacks. */
package mezz.jei.api.gui.ingredient;

import java.util.stream.Stream;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotView {
    Stream<ItemStack> getItemStacks();

    void drawHighlight(GuiGraphics graphics, int color);
}
