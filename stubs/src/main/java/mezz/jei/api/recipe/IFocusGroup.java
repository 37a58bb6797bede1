/* Stand-in for JEI's IFocusGroup: the ingredients a recipe page was opened for (the host opens pages without one). */
package mezz.jei.api.recipe;

public interface IFocusGroup {}
