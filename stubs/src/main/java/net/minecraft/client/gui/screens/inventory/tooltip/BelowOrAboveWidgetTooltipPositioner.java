/* Stand-in for Minecraft's BelowOrAboveWidgetTooltipPositioner: puts a tooltip below a widget, or above it when it would leave the screen. */
package net.minecraft.client.gui.screens.inventory.tooltip;

import java.awt.Point;

import net.minecraft.client.gui.navigation.ScreenRectangle;

public class BelowOrAboveWidgetTooltipPositioner implements ClientTooltipPositioner {
    private final ScreenRectangle widget;

    public BelowOrAboveWidgetTooltipPositioner(ScreenRectangle widget) {
        this.widget = widget;
    }

    @Override
    public Point positionTooltip(int screenWidth, int screenHeight, int mouseX, int mouseY, int tooltipWidth, int tooltipHeight) {
        Point at = new Point(widget.left() + 3, widget.bottom() + 4);
        if (at.y + tooltipHeight + 3 > screenHeight) at.y = widget.top() - tooltipHeight - 4;
        if (at.x + tooltipWidth > screenWidth) at.x = Math.max(widget.right() - tooltipWidth - 3, 4);
        return at;
    }
}
