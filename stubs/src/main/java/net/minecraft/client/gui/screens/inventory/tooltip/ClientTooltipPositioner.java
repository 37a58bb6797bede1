/* Stand-in for Minecraft's ClientTooltipPositioner: places a tooltip box of a given size on the screen. */
package net.minecraft.client.gui.screens.inventory.tooltip;

import java.awt.Point;

@FunctionalInterface
public interface ClientTooltipPositioner {
    Point positionTooltip(int screenWidth, int screenHeight, int mouseX, int mouseY, int tooltipWidth, int tooltipHeight);
}
