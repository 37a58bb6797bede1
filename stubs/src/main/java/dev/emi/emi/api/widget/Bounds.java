/* Stand-in for EMI's Bounds: a screen rectangle. */
package dev.emi.emi.api.widget;

public record Bounds(int x, int y, int width, int height) {
    public int left() {
        return x;
    }

    public int top() {
        return y;
    }

    public int right() {
        return x + width;
    }

    public int bottom() {
        return y + height;
    }
}
