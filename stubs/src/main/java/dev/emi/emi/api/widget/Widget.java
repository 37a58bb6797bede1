/* Stand-in for EMI's Widget: one drawn part of a recipe display. */
package dev.emi.emi.api.widget;

public abstract class Widget {
    public abstract Bounds getBounds();
}
