/* Stand-in for Minecraft's ClientTooltipComponent: one line of a tooltip, measured and drawn by GuiGraphics. */
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.FormattedCharSequence;

public interface ClientTooltipComponent {
    static ClientTooltipComponent create(FormattedCharSequence text) {
        return new ClientTooltipComponent() {
            @Override
            public int getWidth(Font font) {
                return font.width(text);
            }

            @Override
            public void renderText(Font font, int x, int y, GuiGraphics graphics) {
                graphics.drawString(font, text, x, y, -1, true);
            }
        };
    }

    /**
     * Ten for every component unless overridden; in Minecraft each component type gives its own
     * height.
     */
    default int getHeight() {
        return 10;
    }

    int getWidth(Font font);

    void renderText(Font font, int x, int y, GuiGraphics graphics);
}
