/* Stand-in for Minecraft's TextureAtlasSprite: a blank sprite; GuiGraphics draws it as a placeholder. */
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
}
