/* Stand-in for Minecraft's RenderType: names the GUI overlay layer; the painter draws every layer in call order. */
package net.minecraft.client.renderer;

public final class RenderType {
    private static final RenderType GUI_OVERLAY = new RenderType();

    private RenderType() {}

    public static RenderType guiOverlay() {
        return GUI_OVERLAY;
    }
}
