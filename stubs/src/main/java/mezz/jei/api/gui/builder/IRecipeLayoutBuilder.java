/* Stand-in for JEI's IRecipeLayoutBuilder: a category adds a recipe's slots to it. */
package mezz.jei.api.gui.builder;

public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addInputSlot(int x, int y);

    IRecipeSlotBuilder addOutputSlot(int x, int y);
}
