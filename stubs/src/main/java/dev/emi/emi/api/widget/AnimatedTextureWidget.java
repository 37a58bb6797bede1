/* Stand-in for EMI's AnimatedTextureWidget: a texture revealed over a period (ms), along x or y, from either end. */
package dev.emi.emi.api.widget;

import dev.emi.emi.api.render.EmiTexture;
import net.minecraft.client.gui.GuiGraphics;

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

    @Override
    public void render(GuiGraphics draw, int mouseX, int mouseY, float delta) {
        float progress = time <= 0 ? 1 : (float) (System.currentTimeMillis() % time) / time;
        if (fullToEmpty) progress = 1 - progress;
        int w = texture.width(), h = texture.height();
        int shown = Math.round((horizontal ? w : h) * progress);
        if (horizontal) {
            texture.renderPart(draw, endToStart ? x + w - shown : x, y, endToStart ? w - shown : 0, 0, shown, h);
        } else {
            texture.renderPart(draw, x, endToStart ? y + h - shown : y, 0, endToStart ? h - shown : 0, w, shown);
        }
    }
}
