/* Stand-in for Minecraft's GuiGraphics: paints headless into a java.awt image at a whole GUI scale: fills, gradients, text, tooltips, items as a tinted box with their name; textures and sprites as blank grey placeholders. It keeps every line of text it drew. */
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * Text uses Java's monospaced font, not Minecraft's own glyph font.
 */
public class GuiGraphics {
    private static final java.awt.Font GLYPHS = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);
    private static final java.awt.Font ITEM_NAME = GLYPHS.deriveFont(5F);
    private final BufferedImage image;
    private final Graphics2D canvas;
    private final int scale;
    private final PoseStack pose = new PoseStack();
    public final List<String> drawnText = new ArrayList<>();

    public GuiGraphics(int width, int height, int scale) {
        this.image = new BufferedImage(width * scale, height * scale, BufferedImage.TYPE_INT_ARGB);
        this.canvas = image.createGraphics();
        this.scale = scale;
        canvas.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public BufferedImage image() {
        return image;
    }

    public int guiWidth() {
        return image.getWidth() / scale;
    }

    public int guiHeight() {
        return image.getHeight() / scale;
    }

    public PoseStack pose() {
        return pose;
    }

    private Graphics2D paint(int argb) {
        AffineTransform transform = AffineTransform.getScaleInstance(scale, scale);
        transform.concatenate(pose.last());
        canvas.setTransform(transform);
        canvas.setPaint(new Color(argb, true));
        return canvas;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        paint(color).fill(new Rectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    /**
     * The render type and z are ignored, whereas Minecraft draws the gradient with that render
     * type at depth z.
     */
    public void fillGradient(RenderType renderType, int x1, int y1, int x2, int y2, int colorFrom, int colorTo, int z) {
        paint(colorFrom).setPaint(new GradientPaint(0, y1, new Color(colorFrom, true), 0, y2, new Color(colorTo, true)));
        canvas.fill(new Rectangle(x1, y1, x2 - x1, y2 - y1));
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        placeholder(x, y, width, height);
    }

    /**
     * blitOffset is ignored here, whereas Minecraft draws the sprite at that depth.
     */
    public void blit(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite) {
        placeholder(x, y, width, height);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        placeholder(x, y, width, height);
    }

    public void blitSprite(ResourceLocation sprite, int textureWidth, int textureHeight, int u, int v, int x, int y, int width, int height) {
        placeholder(x, y, width, height);
    }

    private void placeholder(int x, int y, int width, int height) {
        fill(x, y, x + width, y + height, 0xFF808080);
        if (width > 2 && height > 2) fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFFA8A8A8);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        return drawString(font, Component.literal(text).getVisualOrderText(), x, y, color, shadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getVisualOrderText(), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        int base = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        StringBuilder line = new StringBuilder();
        text.accept((position, style, codePoint) -> {
            int argb = style.getColor() == null ? base : base & 0xFF000000 | style.getColor().getValue();
            int left = x + font.width(line.toString());
            String glyph = Character.toString(codePoint);
            if (shadow) glyph(glyph, left + 1, y + 1, argb & 0xFF000000 | (argb & 0xFCFCFC) >> 2);
            glyph(glyph, left, y, argb);
            line.append(glyph);
            return true;
        });
        drawnText.add(line.toString());
        return x + font.width(line.toString()) + (shadow ? 1 : 0);
    }

    private void glyph(String glyph, int x, int y, int argb) {
        paint(argb).setFont(GLYPHS);
        canvas.drawString(glyph, x, y + 7);
    }

    /**
     * Here renderItem does exactly what renderFakeItem does; Minecraft's renderItem also passes
     * the local player and level to the item model.
     */
    public void renderItem(ItemStack stack, int x, int y) {
        renderFakeItem(stack, x, y);
    }

    public void renderFakeItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        fill(x, y, x + 16, y + 16, 0xFF808080 | id.hashCode() & 0x5F5F5F);
        paint(0xFF000000).setFont(ITEM_NAME);
        String[] words = id.getPath().split("_");
        for (int i = 0; i < Math.min(3, words.length); i++)
            canvas.drawString(words[i].substring(0, Math.min(5, words[i].length())), x + 1, y + 5.5F + 5 * i);
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderComponentTooltip(font, List.of(text), mouseX, mouseY);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        renderTooltip(font, lines.stream().map(Component::getVisualOrderText).toList(), (width, height, x, y, tooltipWidth, tooltipHeight) ->
                new Point(x + 12 + tooltipWidth > width ? Math.max(x - 16 - tooltipWidth, 4) : x + 12, Math.min(y - 12, height - tooltipHeight - 3)), mouseX, mouseY);
    }

    /**
     * There is no depth here, so anything drawn later covers the tooltip; Minecraft lifts tooltips
     * to z 400 to keep them on top.
     */
    public void renderTooltip(Font font, List<FormattedCharSequence> lines, ClientTooltipPositioner positioner, int mouseX, int mouseY) {
        if (lines.isEmpty()) return;
        List<ClientTooltipComponent> parts = lines.stream().map(ClientTooltipComponent::create).toList();
        int width = parts.stream().mapToInt(part -> part.getWidth(font)).max().orElse(0);
        int height = parts.size() == 1 ? -2 : 0;
        for (ClientTooltipComponent part : parts) height += part.getHeight();
        Point at = positioner.positionTooltip(guiWidth(), guiHeight(), mouseX, mouseY, width, height);
        fill(at.x - 4, at.y - 4, at.x + width + 4, at.y + height + 4, 0xF0100010);
        fill(at.x - 3, at.y - 3, at.x + width + 3, at.y + height + 3, 0xFF3C1A8C);
        fill(at.x - 2, at.y - 2, at.x + width + 2, at.y + height + 2, 0xF0100010);
        for (int i = 0, y = at.y; i < parts.size(); y += parts.get(i).getHeight() + (i == 0 ? 2 : 0), i++)
            parts.get(i).renderText(font, at.x, y, this);
    }
}
