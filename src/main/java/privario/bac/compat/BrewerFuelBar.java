/*
 * Draws a small animated fuel gauge: a beveled frame around a dark track, then the brewing-stand
 * fuel sprite, whose drawn width runs from full down to empty every four seconds and then starts
 * again. The class keeps no state. The animation phase comes from the wall clock, so every bar on
 * screen drains in step.
 */
package privario.bac.compat;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class BrewerFuelBar {
    /**
     * The frame adds one pixel on each side of the sprite: 18 + 2 = 20 wide and 4 + 2 = 6 high, so
     * the track fills exactly the 18 by 4 sprite area.
     */
    public static final int WIDTH = 20;
    public static final int HEIGHT = 6;

    private static final ResourceLocation SPRITE =
            ResourceLocation.withDefaultNamespace("container/brewing_stand/fuel_length");
    private static final int SPRITE_WIDTH = 18;
    private static final int SPRITE_HEIGHT = 4;

    // Always refilling.
    private static final long CYCLE_MILLIS = 4000L;

    // Beveled frame + dark grey track behind the fuel sprite.
    private static final int FRAME_DARK = 0xFF373737;
    private static final int FRAME_LIGHT = 0xFFFFFFFF;
    private static final int TRACK = 0xFF3B3B3B;

    private BrewerFuelBar() {}

    public static void render(GuiGraphics g, int x, int y) {
        int x2 = x + WIDTH;
        int y2 = y + HEIGHT;

        // Frame: dark top/left, light bottom/right.
        g.fill(x, y, x2 - 1, y + 1, FRAME_DARK);
        g.fill(x, y + 1, x + 1, y2 - 1, FRAME_DARK);
        g.fill(x + 1, y2 - 1, x2, y2, FRAME_LIGHT);
        g.fill(x2 - 1, y + 1, x2, y2 - 1, FRAME_LIGHT);
        g.fill(x + 1, y + 1, x2 - 1, y2 - 1, TRACK);

        // Sawtooth refill: seeded full, draining to empty, snapping back.
        float fraction = 1.0f - (System.currentTimeMillis() % CYCLE_MILLIS) / (float) CYCLE_MILLIS;
        // Example: 1000 ms into a cycle, fraction is 0.75, so the length is 13.5 rounded to 14 of
        // 18 pixels.
        int length = Math.round(fraction * SPRITE_WIDTH);
        // Near the end of a cycle the rounded length reaches 0, so nothing is blitted and only the
        // empty track shows.
        if (length > 0) {
            g.blitSprite(SPRITE,
                    SPRITE_WIDTH,
                    SPRITE_HEIGHT,
                    0,
                    0,
                    x + 1,
                    y + 1,
                    length,
                    SPRITE_HEIGHT);
        }
    }
}
