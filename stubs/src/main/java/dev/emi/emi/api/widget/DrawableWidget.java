/* Stand-in for EMI's DrawableWidget: an area painted by a callback, with its origin moved to the area's corner. */
package dev.emi.emi.api.widget;

import net.minecraft.client.gui.GuiGraphics;

public class DrawableWidget extends Widget {
    private final Bounds bounds;
    private final DrawableWidgetConsumer consumer;

    public DrawableWidget(int x, int y, int width, int height, DrawableWidgetConsumer consumer) {
        this.bounds = new Bounds(x, y, width, height);
        this.consumer = consumer;
    }

    @Override
    public Bounds getBounds() {
        return bounds;
    }

    public interface DrawableWidgetConsumer {
        void render(GuiGraphics draw, int mouseX, int mouseY, float delta);
    }
}
