/*
 * Static, stateless drawing helpers that paint 18-pixel slot backgrounds with vanilla-style
 * shading or a coloured frame, and fade an item drawn as a placeholder; UpgradesTab uses them
 * behind its upgrade slots.
 */
package privario.bac.client.screen.widget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

/**
 * Slot drawing helpers: vanilla's shaded slot, a slot with a coloured frame, and a faded item for
 * an empty slot.
 */
final class SlotWidgets {

    /** Vanilla's slot size: a 16px item with a 1px border around it. */
    public static final int SIZE = 18;

    private static final int SLOT_DARK = 0xFF373737;

    private static final int SLOT_LIGHT = 0xFFFFFFFF;

    private static final int SLOT_FILL = 0xFF8B8B8B;

    /** The slot fill colour, semi-transparent, laid over a ghost item to fade it. */
    private static final int GHOST_FADE = 0xB08B8B8B;

    /** Z offset that puts the fade above the rendered item. */
    private static final float OVERLAY_Z = 200.0f;

    private SlotWidgets() {
    }

    /** Draws a vanilla slot with its top-left corner at {@code (left, top)}. */
    public static void drawSlot(GuiGraphics graphics, int left, int top) {
        int right = left + SIZE;
        int bottom = top + SIZE;
        // The edge fills stop short of the top-right and bottom-left corner pixels, which keep the
        // colour underneath.
        graphics.fill(left, top, right - 1, top + 1, SLOT_DARK);
        graphics.fill(left, top + 1, left + 1, bottom - 1, SLOT_DARK);
        graphics.fill(left + 1, bottom - 1, right, bottom, SLOT_LIGHT);
        graphics.fill(right - 1, top + 1, right, bottom - 1, SLOT_LIGHT);
        graphics.fill(left + 1, top + 1, right - 1, bottom - 1, SLOT_FILL);
    }

    /** Draws a slot with a 1px frame in {@code frameColor} around the normal slot fill. */
    public static void drawColoredSlot(GuiGraphics graphics, int left, int top, int frameColor) {
        // The frame colour fills the whole 18x18 square, then the inner 16x16 is overdrawn,
        // leaving a 1-pixel ring.
        graphics.fill(left, top, left + SIZE, top + SIZE, frameColor);
        graphics.fill(left + 1, top + 1, left + SIZE - 1, top + SIZE - 1, SLOT_FILL);
    }

    /** Draws {@code stack} in the slot, faded by an overlay of the slot colour. */
    public static void drawGhostItem(GuiGraphics graphics, ItemStack stack, int left, int top) {
        // The item is drawn inside the 1-pixel border, matching where a real slot's item would
        // sit.
        graphics.renderFakeItem(stack, left + 1, top + 1);
        // Push and pop keep the z translation from leaking into later drawing.
        graphics.pose().pushPose();
        graphics.pose().translate(0.0f, 0.0f, OVERLAY_Z);
        // Covers exactly the 16x16 item area, leaving the border untouched.
        graphics.fill(left + 1, top + 1, left + SIZE - 1, top + SIZE - 1, GHOST_FADE);
        graphics.pose().popPose();
    }
}
