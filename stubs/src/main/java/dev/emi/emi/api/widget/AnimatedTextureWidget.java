/* Stand-in for EMI's AnimatedTextureWidget: a texture revealed over a period (ms), along x or y, from either end. */
package dev.emi.emi.api.widget;

import dev.emi.emi.api.render.EmiTexture;

public class AnimatedTextureWidget extends TextureWidget {
    private final int time;
    private final boolean horizontal, endToStart, fullToEmpty;

    public AnimatedTextureWidget(EmiTexture texture, int x, int y, int time, boolean horizontal, boolean endToStart, boolean fullToEmpty) {
        super(texture, x, y);
        this.time = time;
        this.horizontal = horizontal;
        this.endToStart = endToStart;
        this.fullToEmpty = fullToEmpty;
    }
}
