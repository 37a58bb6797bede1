/* Stand-in for EMI's EmiTexture: a region of EMI's widget sheet (arrow, flames). */
package dev.emi.emi.api.render;

import net.minecraft.resources.ResourceLocation;

public record EmiTexture(ResourceLocation texture, int u, int v, int width, int height) {
    private static final ResourceLocation WIDGETS = ResourceLocation.fromNamespaceAndPath("emi", "textures/gui/widgets.png");
    public static final EmiTexture EMPTY_ARROW = new EmiTexture(WIDGETS, 0, 0, 24, 17);
    public static final EmiTexture EMPTY_FLAME = new EmiTexture(WIDGETS, 0, 17, 14, 14);
    public static final EmiTexture FULL_FLAME = new EmiTexture(WIDGETS, 14, 17, 14, 14);
}
