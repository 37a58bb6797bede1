/* Stand-in for EMI's TextureWidget: a texture region drawn at a position. */
package dev.emi.emi.api.widget;

import dev.emi.emi.api.render.EmiTexture;

public class TextureWidget extends Widget {
    protected final EmiTexture texture;
    protected final int x, y;

    public TextureWidget(EmiTexture texture, int x, int y) {
        this.texture = texture;
        this.x = x;
        this.y = y;
    }

    @Override
    public Bounds getBounds() {
        return new Bounds(x, y, texture.width(), texture.height());
    }
}
