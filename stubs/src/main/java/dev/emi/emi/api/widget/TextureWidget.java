/* Stand-in for EMI's TextureWidget: a texture region drawn at a position. */
package dev.emi.emi.api.widget;

import dev.emi.emi.api.render.EmiTexture;
import net.minecraft.client.gui.GuiGraphics;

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

    @Override
    public void render(GuiGraphics draw, int mouseX, int mouseY, float delta) {
        texture.renderPart(draw, x, y, 0, 0, texture.width(), texture.height());
    }
}
