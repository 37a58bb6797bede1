/*
 * Shows a grid of item options beside an anchor button and reports the one the player clicks. open
 * copies the options and fixes the popup's size and position, which render, renderTooltip,
 * isMouseOver and mouseClicked then read. The popup is open exactly while its option list is
 * non-empty. The static renderButton and isMouseOverButton draw and hit-test the opening button
 * without needing any popup instance.
 */
package privario.bac.client.screen.widget;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/// A popup of item options anchored to a button. It is placed above the anchor, or below it when there is no room,
/// and renders above the rest of the screen.
public class ChoicePopup {

    /// Side length, in pixels, of the square button that opens a popup.
    public static final int BUTTON_SIZE = 11;

    private static final ResourceLocation BACKGROUND =
            ResourceLocation.withDefaultNamespace("recipe_book/overlay_recipe");
    private static final ResourceLocation BUTTON = ResourceLocation.withDefaultNamespace("widget/button");
    private static final ResourceLocation BUTTON_HIGHLIGHTED =
            ResourceLocation.withDefaultNamespace("widget/button_highlighted");
    private static final int MAX_COLUMNS = 6;
    private static final int CELL = 20;
    private static final int PADDING = 4;
    /**
     * Depth offset applied to the pose so the popup, and later its tooltip, draw in front of the
     * screen's other widgets and items.
     */
    private static final float Z = 400.0F;
    private static final int SLOT_DARK = 0xFF373737;
    private static final int SLOT_LIGHT = 0xFFFFFFFF;
    private static final int SLOT_FILL = 0xFF8B8B8B;
    private static final int HOVER = 0x80FFFFFF;
    private static final int CURRENT = 0xFFFFC94A;
    private static final int ARROW = 0xFFFFFFFF;
    private static final int ARROW_SHADOW = 0xFF3F3F3F;

    /**
     * One grid entry. A current entry gets a highlight ring and does nothing when clicked, pick
     * runs only for a non-current entry, and an empty tooltip list shows no tooltip.
     */
    public record Option(ItemStack icon, boolean current, List<Component> tooltip, Runnable pick) {
    }

    private List<Option> options = List.of();
    private int x;
    private int y;
    private int width;
    private int height;

    public void open(List<Option> options, int anchorX, int anchorY, int anchorWidth, int anchorHeight, int screenWidth) {
        // Copying means later changes to the caller's list don't alter the open popup, and passing
        // an empty list leaves the popup closed.
        this.options = List.copyOf(options);

        // Example: 8 options give 6 columns and 2 rows, so the popup is 6*20+8-2 = 126 pixels wide
        // and 2*20+8-2 = 46 pixels high.
        int columns = Math.min(MAX_COLUMNS, options.size());
        int rows = Mth.positiveCeilDiv(options.size(), MAX_COLUMNS);
        this.width = columns * CELL + PADDING * 2 - 2;
        this.height = rows * CELL + PADDING * 2 - 2;

        // Centres the popup over the anchor, then keeps it on screen; the Math.max stops the upper
        // bound going negative when the popup is wider than the screen, which pins it at x 0.
        this.x = Mth.clamp(anchorX + (anchorWidth - width) / 2, 0, Math.max(0, screenWidth - width));
        // Tries a 2-pixel gap above the anchor first, and moves below the anchor only when that
        // would cross the top edge.
        this.y = anchorY - height - 2;
        if (y < 0) {
            y = anchorY + anchorHeight + 2;
        }
    }

    public void close() {
        options = List.of();
    }

    public boolean isOpen() {
        return !options.isEmpty();
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return isOpen() && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY) {
        if (!isOpen()) {
            return;
        }

        graphics.pose().pushPose();
        graphics.pose().translate(0, 0, Z);
        graphics.blitSprite(BACKGROUND, x, y, width, height);

        Option hovered = hovered(mouseX, mouseY);
        for (int i = 0; i < options.size(); i++) {
            Option option = options.get(i);
            int sx = slotX(i);
            int sy = slotY(i);
            if (option.current()) {
                // Drawn before the slot, this 20-pixel square leaves a 1-pixel ring visible around
                // the 18-pixel slot.
                graphics.fill(sx - 1, sy - 1, sx + 19, sy + 19, CURRENT);
            }
            drawSlot(graphics, sx, sy);
            graphics.renderItem(option.icon(), sx + 1, sy + 1);
            if (option == hovered) {
                graphics.fill(sx + 1, sy + 1, sx + 17, sy + 17, HOVER);
            }
        }
        graphics.pose().popPose();
    }

    public boolean renderTooltip(GuiGraphics graphics, Font font, int mouseX, int mouseY) {
        Option hovered = hovered(mouseX, mouseY);
        if (hovered == null || hovered.tooltip().isEmpty()) {
            return false;
        }

        graphics.pose().pushPose();
        graphics.pose().translate(0, 0, Z);
        graphics.renderComponentTooltip(font, hovered.tooltip(), mouseX, mouseY);
        graphics.pose().popPose();
        return true;
    }

    /// Picks the option under the cursor and closes the popup. Only consumes the click while open.
    public boolean mouseClicked(double mouseX, double mouseY) {
        if (!isOpen()) {
            return false;
        }

        // The hovered option must be read before close(), because close() empties the list that
        // hovered searches.
        Option clicked = hovered(mouseX, mouseY);
        close();
        // Closing first lets the pick callback reopen this popup without being undone. A click
        // outside every slot, or on the current option, only closes the popup, and the click is
        // still consumed.
        if (clicked != null && !clicked.current()) {
            clicked.pick().run();
        }
        return true;
    }

    private @Nullable Option hovered(double mouseX, double mouseY) {
        for (int i = 0; i < options.size(); i++) {
            int sx = slotX(i);
            int sy = slotY(i);
            // The hit area is the 18-pixel slot, so the 2-pixel gaps between the 20-pixel cells
            // hover nothing.
            if (mouseX >= sx && mouseX < sx + 18 && mouseY >= sy && mouseY < sy + 18) {
                return options.get(i);
            }
        }
        return null;
    }

    private int slotX(int index) {
        // Example: index 7 is in column 1, so its slot starts at x+3+20 = x+23; slotY puts it in
        // row 1, at y+23.
        return x + PADDING - 1 + index % MAX_COLUMNS * CELL;
    }

    private int slotY(int index) {
        return y + PADDING - 1 + index / MAX_COLUMNS * CELL;
    }

    private static void drawSlot(GuiGraphics graphics, int x, int y) {
        graphics.fill(x, y, x + 17, y + 1, SLOT_DARK);
        graphics.fill(x, y + 1, x + 1, y + 17, SLOT_DARK);
        graphics.fill(x + 1, y + 17, x + 18, y + 18, SLOT_LIGHT);
        graphics.fill(x + 17, y + 1, x + 18, y + 17, SLOT_LIGHT);
        graphics.fill(x + 1, y + 1, x + 17, y + 17, SLOT_FILL);
    }

    /// Draws a small chevron button, styled to match the vanilla widgets, for opening a [ChoicePopup].
    public static void renderButton(GuiGraphics graphics, int x, int y, boolean hovered) {
        graphics.blitSprite(hovered ? BUTTON_HIGHLIGHTED : BUTTON, x, y, BUTTON_SIZE, BUTTON_SIZE);

        // Row r of the chevron spans 2r+1 pixels centred on cx, giving widths 1, 3 and 5 that form
        // a downward arrow. The shadow pass is offset one pixel right and down and drawn first, so
        // the arrow covers it.
        int cx = x + BUTTON_SIZE / 2;
        int cy = y + 4;
        for (int row = 0; row < 3; row++) {
            graphics.fill(cx - row + 1, cy + row + 1, cx + row + 2, cy + row + 2, ARROW_SHADOW);
        }
        for (int row = 0; row < 3; row++) {
            graphics.fill(cx - row, cy + row, cx + row + 1, cy + row + 1, ARROW);
        }
    }

    public static boolean isMouseOverButton(int x, int y, double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + BUTTON_SIZE && mouseY >= y && mouseY < y + BUTTON_SIZE;
    }
}
