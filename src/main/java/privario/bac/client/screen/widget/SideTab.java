/*
 * Provides the shared base for collapsible tabs on the edge of a GUI. It keeps a target open state
 * and an animation progress that trails it, derives the panel's current size from the eased
 * progress, and draws a bevelled panel with an icon, plus the title and content once fully open.
 * Each frame the owner is expected to call tickAnimation, then setPosition (which recomputes x for
 * left tabs from the current width), then render and renderTooltip, and to route clicks through
 * mouseClicked. Subclasses lay out content from x, contentTop and expandedWidth, and act on the
 * menu through sendMenuButton.
 */
package privario.bac.client.screen.widget;

import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.inventory.tooltip.BelowOrAboveWidgetTooltipPositioner;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.jetbrains.annotations.Nullable;

/**
 * A collapsible tab anchored to one edge of the GUI: a small square showing an icon that expands,
 * with an eased animation, to show its title and content.
 *
 * <p>The tab is placed through {@link #setPosition} and drawn through {@link #render}; subclasses
 * supply the icon, the content, its tooltips and its click handling.
 */
public abstract class SideTab {

    /** Side length of the tab while it is closed. */
    protected static final int COLLAPSED_SIZE = 24;

    /** Height of the strip where the icon and the title live. Content hangs off its bottom edge. */
    protected static final int HEADER_HEIGHT = 24;

    /** Where the icon sits within the header. */
    protected static final int ICON_OFFSET = 4;

    /** The icon's texture is a square of this size. */
    protected static final int ICON_SIZE = 16;

    /**
     * Used as the margin on both sides of the content, as the gap below it, and as the title's
     * offset from the header's top.
     */
    protected static final int PADDING = 8;

    /** How long one expand/collapse takes. */
    private static final long ANIMATION_MS = 160;

    /**
     * Opaque white, drawn with a shadow.
     */
    private static final int TITLE_COLOR = 0xFFFFFFFF;

    /** Colours of the panel: its outline, fill, top-left highlight and bottom-right shadow. */
    public record Palette(int outline, int fill, int highlight, int shadow) {
    }

    /** Tooltip lines and the screen area the tooltip is positioned against. */
    public record Hover(List<Component> lines, ScreenRectangle anchor) {
    }

    /** Which edge of the GUI the tab hangs off. */
    public enum Side {
        LEFT,
        RIGHT
    }

    /** What a tab did with a click it was offered. */
    public enum ClickResult {
        /** The cursor was not over the tab. */
        IGNORED,
        /** The cursor was on the content, but the content did not claim the click. */
        PASS,
        /** The tab spent the click. */
        CONSUMED,
        /** A left click on the tab outside its open content opened or closed it. */
        TOGGLED
    }

    private final Component title;
    private final Component description;
    private final Palette palette;

    private final int expandedWidth;
    private final int expandedHeight;

    /**
     * The state the tab is heading to; progress follows it over ANIMATION_MS.
     */
    private boolean open;

    /** 0 = closed, 1 = open; the visible size is interpolated between the two. */
    private float progress;

    /**
     * Set at construction, so the first tickAnimation measures from then. Any large gap is
     * absorbed by the clamp on progress.
     */
    private long lastFrameMillis = Util.getMillis();

    /**
     * A tab stays a right tab until setPosition says otherwise.
     */
    private Side side = Side.RIGHT;

    /** The x the tab is pinned to: its left edge for {@link Side#RIGHT}, its right edge for {@link Side#LEFT}. */
    private int anchorX;

    /**
     * The panel's top-left corner; for a left tab it is recomputed only in setPosition.
     */
    protected int x;
    protected int y;

    /**
     * Creates a tab whose open contents fill {@code contentWidth} by {@code contentHeight}. The
     * expanded width is also wide enough for the title.
     */
    protected SideTab(Component title, Component description, Palette palette, Font font, int contentWidth, int contentHeight) {
        this.title = title;
        this.description = description;
        this.palette = palette;
        // Takes whichever is wider: the content plus padding, or the title after the 24-pixel icon
        // inset plus padding. With content 74 and a title 60 wide, max(90, 92) = 92.
        this.expandedWidth = Math.max(contentWidth + PADDING * 2, HEADER_HEIGHT + font.width(title) + PADDING);
        // Header, content, then padding below. For a content height of 58 this gives 24 + 58 + 8 =
        // 90.
        this.expandedHeight = HEADER_HEIGHT + contentHeight + PADDING;
    }

    public boolean isOpen() {
        return this.open;
    }

    /** Opens or closes the tab, optionally skipping the expand/collapse animation. */
    public void setOpen(boolean open, boolean instant) {
        this.open = open;
        // Without instant, only the target changes and tickAnimation moves progress toward it over
        // the following frames.
        if (instant) {
            this.progress = open ? 1.0f : 0.0f;
        }
    }

    /**
     * Pins the tab to the left or right edge of the GUI, at {@code anchorX} for the edge and
     * {@code y} for its top. A right tab starts at {@code anchorX}; a left tab ends there, using its
     * current width.
     */
    public void setPosition(Side side, int anchorX, int y) {
        this.side = side;
        this.anchorX = anchorX;
        // A left tab's x depends on its width at the moment of the call, so it must be called
        // again as the tab animates for its right edge to stay at anchorX.
        this.x = side == Side.RIGHT ? anchorX : anchorX - this.currentWidth();
        this.y = y;
    }

    /** The x of the edge the tab is pinned to: {@code x} for a right tab, {@code x + width} for a left one. */
    protected int anchorX() {
        return this.anchorX;
    }

    /** Advances the expand/collapse animation by the time since the last call. */
    public void tickAnimation() {
        long now = Util.getMillis();
        // The step is the elapsed fraction of the animation. A 16 ms frame gives 0.1, so a full
        // open or close takes 160 ms whatever the frame rate.
        float step = (now - this.lastFrameMillis) / (float) ANIMATION_MS;
        this.lastFrameMillis = now;
        // The clamp keeps progress within 0 to 1 after any pause.
        this.progress = Mth.clamp(this.progress + (this.open ? step : -step), 0.0f, 1.0f);
    }

    /** Cubic ease-out, so opening decelerates as it reaches full size. */
    private float easedProgress() {
        // At progress 0.5 this gives 1 - 0.125 = 0.875, so the tab is already mostly open halfway
        // through.
        float inverted = 1.0f - this.progress;
        return 1.0f - inverted * inverted * inverted;
    }

    public int currentWidth() {
        // At eased 0.875 with an expanded width of 90, the width is about 24 + 0.875 * 66, roughly
        // 81.
        return Mth.lerpInt(easedProgress(), COLLAPSED_SIZE, this.expandedWidth);
    }

    public int currentHeight() {
        return Mth.lerpInt(easedProgress(), COLLAPSED_SIZE, this.expandedHeight);
    }

    /** The width the tab is heading to, rather than its animating size. */
    public int targetWidth() {
        // Changes as soon as open flips, unlike currentWidth, which follows the animation.
        return this.open ? this.expandedWidth : COLLAPSED_SIZE;
    }

    public int targetHeight() {
        return this.open ? this.expandedHeight : COLLAPSED_SIZE;
    }

    protected int expandedWidth() {
        return this.expandedWidth;
    }

    public boolean isFullyOpen() {
        // Both checks are needed: just after a close begins, progress is still 1 but open is
        // false.
        return this.open && this.progress >= 1.0f;
    }

    public boolean isFullyClosed() {
        // Likewise, just after an open begins, progress is still 0 but open is true.
        return !this.open && this.progress <= 0.0f;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        // Bounds are half-open, so the pixel column at x + width is outside.
        return mouseX >= this.x && mouseX < this.x + currentWidth()
                && mouseY >= this.y && mouseY < this.y + currentHeight();
    }

    protected int contentTop() {
        // Content begins right at the header's bottom edge, with no extra padding above it.
        return this.y + HEADER_HEIGHT;
    }

    public final void render(GuiGraphics graphics, Font font, int mouseX, int mouseY) {
        // The panel is drawn at its animated size, but the icon is always 4 pixels in, which fits
        // the 24-pixel collapsed square as 4 + 16 + 4.
        drawPanel(graphics, this.x, this.y, currentWidth(), currentHeight());
        renderIcon(graphics, this.x + ICON_OFFSET, this.y + ICON_OFFSET);

        // Title and content are skipped while animating, so they never spill out of a panel
        // smaller than their layout.
        if (isFullyOpen()) {
            graphics.drawString(font, this.title, this.x + HEADER_HEIGHT, this.y + PADDING, TITLE_COLOR, true);
            renderContent(graphics, font, mouseX, mouseY);
        }
    }

    protected abstract void renderIcon(GuiGraphics graphics, int x, int y);

    protected abstract void renderContent(GuiGraphics graphics, Font font, int mouseX, int mouseY);

    /** The tooltip for whatever is under the mouse in the content, or {@code null}. */
    @Nullable
    protected abstract Hover getContentTooltip(int mouseX, int mouseY);

    /** Handles a click below the header of the fully open tab, reporting whether it was consumed. */
    protected abstract boolean contentClicked(double mouseX, double mouseY, int button);

    /**
     * The outline's four fills each stop one pixel short of the corners, so the corner pixels are
     * left out. Fill is drawn before the highlight and shadow strips, which overwrite its top-left
     * and bottom-right inner edges.
     */
    private void drawPanel(GuiGraphics graphics, int left, int top, int width, int height) {
        int right = left + width;
        int bottom = top + height;

        graphics.fill(left + 1, top, right - 1, top + 1, this.palette.outline());
        graphics.fill(left + 1, bottom - 1, right - 1, bottom, this.palette.outline());
        graphics.fill(left, top + 1, left + 1, bottom - 1, this.palette.outline());
        graphics.fill(right - 1, top + 1, right, bottom - 1, this.palette.outline());

        graphics.fill(left + 1, top + 1, right - 1, bottom - 1, this.palette.fill());
        graphics.fill(left + 1, top + 1, right - 2, top + 2, this.palette.highlight());
        graphics.fill(left + 1, top + 2, left + 2, bottom - 2, this.palette.highlight());
        graphics.fill(left + 2, bottom - 2, right - 1, bottom - 1, this.palette.shadow());
        graphics.fill(right - 2, top + 2, right - 1, bottom - 2, this.palette.shadow());
    }

    /** Draws the tooltip for this tab, returning whether one was drawn. */
    public boolean renderTooltip(GuiGraphics graphics, Font font, int mouseX, int mouseY) {
        // Returning false lets the caller fall back to other tooltips.
        if (!isMouseOver(mouseX, mouseY)) {
            return false;
        }
        Hover hover;
        if (isFullyOpen()) {
            hover = getContentTooltip(mouseX, mouseY);
        } else if (!this.open) {
            // A closed or closing tab tells what it is; one still opening shows no tooltip.
            hover = new Hover(
                    List.of(this.title, this.description.copy().withStyle(ChatFormatting.GRAY)),
                    new ScreenRectangle(this.x, this.y, currentWidth(), currentHeight())
            );
        } else {
            // A tab still opening is neither fully open nor closed, so it shows nothing until the
            // animation ends.
            hover = null;
        }
        if (hover == null) {
            return false;
        }
        // Each line is converted to visual-order text, and the positioner places the box below or
        // above the anchor rectangle rather than at the cursor.
        graphics.renderTooltip(
                font,
                hover.lines().stream().map(Component::getVisualOrderText).toList(),
                new BelowOrAboveWidgetTooltipPositioner(hover.anchor()),
                mouseX,
                mouseY
        );
        return true;
    }

    /**
     * Offers a click to the tab: clicks in the content of a fully open tab go to the content, a
     * left click anywhere else on the tab toggles it, and other buttons are consumed.
     */
    public ClickResult mouseClicked(double mouseX, double mouseY, int button) {
        if (!isMouseOver(mouseX, mouseY)) {
            return ClickResult.IGNORED;
        }
        // Clicks on the header of an open tab fall through to the toggle below, so clicking the
        // header closes it.
        if (isFullyOpen() && mouseY >= this.y + HEADER_HEIGHT) {
            // A false from the content becomes PASS, letting the screen handle the click, for
            // example a slot beneath the tab.
            return contentClicked(mouseX, mouseY, button) ? ClickResult.CONSUMED : ClickResult.PASS;
        }
        if (button == InputConstants.MOUSE_BUTTON_LEFT) {
            // Flips only the target; the size follows through tickAnimation.
            this.open = !this.open;
            return ClickResult.TOGGLED;
        }
        // A non-left click on the header, or any click on an animating tab, is swallowed without
        // effect.
        return ClickResult.CONSUMED;
    }

    /**
     * Sends a menu button click: applies it to the client-side menu and, if accepted, forwards it
     * to the server and plays the click sound.
     */
    protected static void sendMenuButton(AbstractContainerMenu menu, int id) {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a player or game mode, the click is dropped silently.
        if (minecraft.player == null || minecraft.gameMode == null) {
            return;
        }
        // The client menu validates and applies the id first; only an accepted id is sent to the
        // server with the container id, and only then does the sound play.
        if (menu.clickMenuButton(minecraft.player, id)) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
            playClickSound();
        }
    }

    public static void playClickSound() {
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
    }

    /**
     * Same half-open bounds as isMouseOver, so touching cells never both claim the same pixel.
     */
    protected static boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
}
