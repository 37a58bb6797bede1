/* Stand-in for EMI's TextWidget: a line of text with a color and an optional shadow. */
package dev.emi.emi.api.widget;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class TextWidget extends Widget {
    private final Component text;
    private final int x, y, color;
    private final boolean shadow;

    public TextWidget(Component text, int x, int y, int color, boolean shadow) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.color = color;
        this.shadow = shadow;
    }

    @Override
    public Bounds getBounds() {
        return new Bounds(x, y, Minecraft.getInstance().font.width(text), 9);
    }
}
