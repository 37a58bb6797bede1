/*
 * Paints a vertical gauge that fills from the bottom. The frame colours are fixed, while each
 * instance supplies its own fill, highlight and shade colours; BLAZE and COAL are ready-made
 * colour sets.
 */
package privario.bac.client.screen.widget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/// A Minecraft-fuel-bar styled widget that renders a flat fill with a highlight and a shade edge. It is a raw paintable
/// gauge — it owns no progress rules and is not a screen element on its own.
public record FuelGauge(int fill, int highlight, int shade) {
    private static final int FRAME_DARK = 0xFF373737;
    private static final int FRAME_LIGHT = 0xFFFFFFFF;
    private static final int TRACK = 0xFF8B8B8B;

    public static final FuelGauge BLAZE = new FuelGauge(0xFFF39A1E, 0xFFFFD84A, 0xFFC4610F);
    public static final FuelGauge COAL = new FuelGauge(0xFF262626, 0xFF4A4A4A, 0xFF121212);

    public void render(GuiGraphics graphics, int x, int y, int width, int height, float fraction) {
        int right = x + width;
        int bottom = y + height;

        // Frame
        graphics.fill(x, y, right - 1, y + 1, FRAME_DARK);
        graphics.fill(x, y + 1, x + 1, bottom - 1, FRAME_DARK);
        graphics.fill(x + 1, bottom - 1, right, bottom, FRAME_LIGHT);
        graphics.fill(right - 1, y + 1, right, bottom - 1, FRAME_LIGHT);
        graphics.fill(x + 1, y + 1, right - 1, bottom - 1, TRACK);

        int interiorHeight = height - 2;
        // Any positive fraction shows at least one pixel, and fractions above 1 are clamped. For
        // example, height 20 gives an 18-pixel interior, so 0.5 fills 9 pixels and 0.01 rounds up
        // to 1.
        int fillHeight = fraction <= 0 ? 0 : Math.max(1, Mth.ceil(Mth.clamp(fraction, 0, 1) * interiorHeight));
        if (fillHeight == 0) {
            return;
        }
        // The fill rises from just above the bottom frame row. Its left column and top row get the
        // highlight, and its right column below the top row gets the shade.
        int top = bottom - 1 - fillHeight;
        graphics.fill(x + 1, top, right - 1, bottom - 1, fill);
        graphics.fill(x + 1, top, x + 2, bottom - 1, highlight);
        graphics.fill(x + 1, top, right - 1, top + 1, highlight);
        graphics.fill(right - 2, top + 1, right - 1, bottom - 1, shade);
    }

    public static boolean isMouseOver(int x, int y, int width, int height, double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
}
