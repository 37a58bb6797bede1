/* Stand-in for JEI's VerticalAlignment: where text sits in its box. */
package mezz.jei.api.gui.placement;

public enum VerticalAlignment {
    TOP, CENTER
}
