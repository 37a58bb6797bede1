/*
 * Builds the machine's side configuration tab as a grid of face buttons, using the block's sprite
 * for each face, tinted by the mode the menu reports for that side. Drawing, hit testing and
 * tooltip anchoring all walk the same LAYOUT table through buttonX and buttonY, so each cell's
 * position is defined in one place. A click becomes a menu button id from AutoMachineMenu and goes
 * through sendMenuButton, which applies it to the menu; the tab keeps no mode state and reads the
 * new mode back on the next frame. The menu's translocation upgrade slots are read on every draw
 * and tooltip to decide whether a face is dimmed or annotated.
 */
package privario.bac.client.screen.widget;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import privario.bac.item.MultiTranslocationUpgradeItem;
import privario.bac.machine.AutoMachineMenu;
import privario.bac.sideconfig.RelativeSide;
import privario.bac.sideconfig.SideMode;
import privario.bac.upgrade.UpgradeSlotType;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The side configuration of the machine, laid out as a 3x3 grid of face buttons: top above,
 * bottom below, and left, front and right in the middle row, with back in the bottom-right corner.
 *
 * <p>Each button shows the block's sprite for that face, tinted in the colour of its current mode
 * and dimmed where installed upgrades take over everything the mode would do.
 *
 * <p>Left click cycles forward, right click backward, shift + either resets.
 */
public class SideConfigTab extends SideTab {

    /**
     * Passed to SideTab, which shows it in the open header and the closed tooltip; its rendered
     * width can widen the expanded panel.
     */
    private static final Component TITLE = Component.translatable("gui.better_auto_crafter.side_config");

    /**
     * Panel colours in the order the Palette record takes them: outline, fill, highlight, shadow.
     */
    private static final Palette PALETTE = new Palette(
            0xFF0F1B2A, 0xFF3C6C9E, 0xFF6F9DCC, 0xFF2A4D73
    );

    /**
     * Drawn at 16x16 in the header by renderIcon, whether the tab is open or closed.
     */
    private static final ResourceLocation ICON = ResourceLocation.fromNamespaceAndPath(
            "better_auto_crafter", "icon/side_config"
    );

    /** Side length of one face button, the size of a vanilla slot. */
    private static final int BUTTON_SIZE = 18;

    /**
     * Pixels left empty between neighbouring buttons; a mouse over a gap finds no side.
     */
    private static final int BUTTON_GAP = 2;

    /**
     * Three buttons and two gaps, 3 * 18 + 2 * 2 = 58 pixels, used for the grid's width and as the
     * content height handed to SideTab.
     */
    private static final int GRID_SIZE = 3 * BUTTON_SIZE + 2 * BUTTON_GAP;

    /** The grid plus room on either side. */
    public static final int CONTENT_WIDTH = GRID_SIZE + 16;

    /** Where a side sits in the 3x3 block, as a miniature of the machine. */
    private static final RelativeSide[][] LAYOUT = {
            {null, RelativeSide.TOP, null},
            {RelativeSide.LEFT, RelativeSide.FRONT, RelativeSide.RIGHT},
            {null, RelativeSide.BOTTOM, RelativeSide.BACK},
    };

    // Inset shading of a face button.
    private static final int WELL_DARK = 0xFF1C324A;
    private static final int WELL_LIGHT = 0xFF8FB6DD;
    private static final int WELL_FILL = 0xFF2E5277;

    /**
     * Drawn last over a hovered face, so it lightens the face on top of any tint or dimming.
     */
    private static final int HOVER_OVERLAY = 0x80FFFFFF;

    /** Dims a face whose mode is entirely taken over by installed upgrades. */
    private static final int UNUSED_OVERLAY = 0xA0202020;

    /**
     * Supplies each side's mode and the upgrade slots, and receives the button ids that clicks
     * produce.
     */
    private final AutoMachineMenu menu;
    /**
     * Supplies the tab description and each mode's description line, looked up by key.
     */
    private final MachineText text;

    /** The block's own facing — the relative sides are relative to this. */
    private final Direction facing;

    /** The block's sprite for each relative face. */
    private final Map<RelativeSide, TextureAtlasSprite> faceSprites = new EnumMap<>(RelativeSide.class);

    /**
     * The content is 74 wide (58 + 16) and 58 high; SideTab adds padding and the header, so the
     * panel opens to at least 90 by 90.
     */
    public SideConfigTab(AutoMachineMenu menu, MachineText text, BlockState state, Direction facing, Font font) {
        super(TITLE, text.get("side_config.description"), PALETTE, font, CONTENT_WIDTH, GRID_SIZE);
        this.menu = menu;
        this.text = text;
        this.facing = facing;
        // Sprites are copied in once from the state and facing given here, so later changes to the
        // block are not reflected in this tab.
        this.faceSprites.putAll(FaceSprites.of(state, facing));
    }

    @Override
    protected void renderIcon(GuiGraphics graphics, int x, int y) {
        graphics.blitSprite(ICON, x, y, ICON_SIZE, ICON_SIZE);
    }

    private int buttonX(int column) {
        // Centres the grid in the expanded panel, not the animating one. For a panel 90 wide, the
        // first column starts at x + (90 - 58) / 2 = x + 16, and each later column is 20 further
        // right.
        return x + (expandedWidth() - GRID_SIZE) / 2 + column * (BUTTON_SIZE + BUTTON_GAP);
    }

    private int buttonY(int row) {
        // Rows begin directly under the header at contentTop and step 20 pixels, so the grid's top
        // is flush with the content area.
        return contentTop() + row * (BUTTON_SIZE + BUTTON_GAP);
    }

    /** The side under the mouse, or {@code null} between the grid's cells. */
    @Nullable
    private RelativeSide sideAt(double mouseX, double mouseY) {
        // Null cells are skipped. Because isInside excludes the right and bottom edges, a point at
        // offset 18 or 19 within a step falls in a gap and gives null.
        for (int row = 0; row < LAYOUT.length; row++) {
            for (int column = 0; column < LAYOUT[row].length; column++) {
                RelativeSide side = LAYOUT[row][column];
                if (side != null && isInside(mouseX, mouseY, buttonX(column), buttonY(row), BUTTON_SIZE, BUTTON_SIZE)) {
                    return side;
                }
            }
        }
        return null;
    }

    @Override
    protected void renderContent(GuiGraphics graphics, Font font, int mouseX, int mouseY) {
        // Resolved once per frame, so at most one button gets the hover overlay.
        RelativeSide hovered = sideAt(mouseX, mouseY);
        for (int row = 0; row < LAYOUT.length; row++) {
            for (int column = 0; column < LAYOUT[row].length; column++) {
                RelativeSide side = LAYOUT[row][column];
                if (side != null) {
                    drawFaceButton(graphics, side, buttonX(column), buttonY(row), side == hovered);
                }
            }
        }
    }

    /** Draws one face button: a slot-like well with the face's sprite, tinted by its mode. */
    private void drawFaceButton(GuiGraphics graphics, RelativeSide side, int bx, int by, boolean hovered) {
        // Inset shading, one edge at a time.
        graphics.fill(bx, by, bx + BUTTON_SIZE - 1, by + 1, WELL_DARK);
        graphics.fill(bx, by + 1, bx + 1, by + BUTTON_SIZE - 1, WELL_DARK);
        graphics.fill(bx + 1, by + BUTTON_SIZE - 1, bx + BUTTON_SIZE, by + BUTTON_SIZE, WELL_LIGHT);
        graphics.fill(bx + BUTTON_SIZE - 1, by + 1, bx + BUTTON_SIZE, by + BUTTON_SIZE - 1, WELL_LIGHT);
        // The top-right and bottom-left corner pixels are drawn by none of the edge fills, so the
        // panel colour shows there, as in SlotWidgets.drawSlot.
        graphics.fill(bx + 1, by + 1, bx + BUTTON_SIZE - 1, by + BUTTON_SIZE - 1, WELL_FILL);

        // The icon area sits inside the 1-pixel border and spans 16 pixels, leaving the border's
        // last row and column visible.
        int ix = bx + 1, iy = by + 1;
        graphics.blit(ix, iy, 0, ICON_SIZE, ICON_SIZE, this.faceSprites.get(side));

        // Tint the face by the colour of the mode it carries.
        SideMode mode = this.menu.getSideMode(side);
        // A side in NONE shows its plain sprite with no tint or outline.
        if (mode != SideMode.NONE) {
            // ORs an alpha byte onto the mode colour: 0xFF gives the opaque 1-pixel outline drawn
            // below, and 0x70 gives the translucent wash over the whole sprite.
            int base = 0xFF000000 | mode.getColor();
            graphics.fill(ix, iy, ix + ICON_SIZE, iy + ICON_SIZE, 0x70000000 | mode.getColor());
            graphics.fill(ix, iy, ix + ICON_SIZE, iy + 1, base);
            graphics.fill(ix, iy + ICON_SIZE - 1, ix + ICON_SIZE, iy + ICON_SIZE, base);
            graphics.fill(ix, iy + 1, ix + 1, iy + ICON_SIZE - 1, base);
            graphics.fill(ix + ICON_SIZE - 1, iy + 1, ix + ICON_SIZE, iy + ICON_SIZE - 1, base);
        }

        // Dim the face when every role of its mode is taken over by an installed upgrade.
        if (mode != SideMode.NONE && (!mode.canInput() || replacingUpgrade(UpgradeSlotType.TRANSLOCATION_PULL) != null)
                && (!mode.canOutput() || replacingUpgrade(UpgradeSlotType.TRANSLOCATION_PUSH) != null)) {
            // Worked cases: a mode that only inputs is dimmed once the pull slot holds a
            // multi-translocation upgrade, and a mode that both inputs and outputs needs both
            // slots filled. A non-NONE mode that neither inputs nor outputs passes both tests and
            // is always dimmed. This is drawn after the tint, so it darkens the tint too.
            graphics.fill(ix, iy, ix + ICON_SIZE, iy + ICON_SIZE, UNUSED_OVERLAY);
        }
        if (hovered) {
            // Drawn last, over the tint and any dimming.
            graphics.fill(ix, iy, ix + ICON_SIZE, iy + ICON_SIZE, HOVER_OVERLAY);
        }
    }

    /**
     * The stack installed in the given upgrade slot if it is a multi-translocation upgrade, which
     * replaces the side configuration for that direction; otherwise {@code null}.
     */
    @Nullable
    private ItemStack replacingUpgrade(UpgradeSlotType type) {
        // An empty slot's stack is not a MultiTranslocationUpgradeItem, so it yields null, the
        // same as any other upgrade.
        ItemStack installed = this.menu.getUpgradeSlot(type).getItem();
        return installed.getItem() instanceof MultiTranslocationUpgradeItem ? installed : null;
    }

    /** Where the side's button sits on the screen, used to anchor its tooltip. */
    private ScreenRectangle buttonRect(RelativeSide side) {
        // The reverse of sideAt: finds the cell holding the side and builds its rectangle from the
        // same buttonX and buttonY.
        for (int row = 0; row < LAYOUT.length; row++) {
            for (int column = 0; column < LAYOUT[row].length; column++) {
                if (LAYOUT[row][column] == side) {
                    return new ScreenRectangle(buttonX(column), buttonY(row), BUTTON_SIZE, BUTTON_SIZE);
                }
            }
        }
        // Reached only for a side absent from LAYOUT; getContentTooltip passes only sides that
        // sideAt returned from LAYOUT.
        throw new IllegalArgumentException("Side not in layout: " + side);
    }

    @Override
    @Nullable
    protected Hover getContentTooltip(int mouseX, int mouseY) {
        // Over a gap or an empty corner there is no tooltip, and SideTab draws nothing.
        RelativeSide side = sideAt(mouseX, mouseY);
        if (side == null) {
            return null;
        }
        SideMode current = this.menu.getSideMode(side);
        // Turns the relative side into a world direction using the block's facing, so the first
        // line names both, for example the left face and the world direction it points to.
        Direction world = side.toDirection(this.facing);
        // Built as a mutable list, because upgrade and hint lines are appended below.
        List<Component> lines = new ArrayList<>(List.of(
                Component.translatable(
                        "gui.better_auto_crafter.side_config.face",
                        side.getDisplayName(),
                        Component.translatable(
                                "gui.better_auto_crafter.direction." + world.getSerializedName()
                        )
                ),
                current.getDisplayName().copy().withStyle(style -> style.withColor(current.getColor())),
                this.text.get("side_mode." + current.getSerializedName() + ".desc").withStyle(ChatFormatting.GRAY)
        ));
        // The replacement line appears only when the mode actually uses that direction, the same
        // rule that decides dimming.
        ItemStack input = replacingUpgrade(UpgradeSlotType.TRANSLOCATION_PULL);
        if (current.canInput() && input != null) {
            lines.add(Component.translatable(
                    "gui.better_auto_crafter.side_config.replaced.input",
                    input.getHoverName()
            ).withStyle(ChatFormatting.GOLD));
        }
        ItemStack output = replacingUpgrade(UpgradeSlotType.TRANSLOCATION_PUSH);
        if (current.canOutput() && output != null) {
            lines.add(Component.translatable(
                    "gui.better_auto_crafter.side_config.replaced.output",
                    output.getHoverName()
            ).withStyle(ChatFormatting.GOLD));
        }
        // The three control hints always come last, after any upgrade lines.
        lines.add(Component.translatable("gui.better_auto_crafter.side_config.hint.next").withStyle(ChatFormatting.DARK_GRAY));
        lines.add(Component.translatable("gui.better_auto_crafter.side_config.hint.previous").withStyle(ChatFormatting.DARK_GRAY));
        lines.add(Component.translatable("gui.better_auto_crafter.side_config.hint.reset").withStyle(ChatFormatting.DARK_GRAY));
        // Anchored to the button rather than the cursor, so the tooltip sits just below or above
        // the hovered face.
        return new Hover(lines, buttonRect(side));
    }

    @Override
    protected boolean contentClicked(double mouseX, double mouseY, int button) {
        RelativeSide side = sideAt(mouseX, mouseY);
        // Returns true even for a miss or for other buttons, so SideTab reports CONSUMED and a
        // click on the content never reaches the screen behind it; a middle click does nothing.
        if (side == null || (button != InputConstants.MOUSE_BUTTON_LEFT && button != InputConstants.MOUSE_BUTTON_RIGHT)) {
            return true;
        }

        int id;
        // Shift is checked before the button, so shift with either button resets.
        if (Screen.hasShiftDown()) {
            id = AutoMachineMenu.resetModeButton(side);
        } else if (button == InputConstants.MOUSE_BUTTON_RIGHT) {
            id = AutoMachineMenu.previousModeButton(side);
        } else {
            id = AutoMachineMenu.nextModeButton(side);
        }
        // The menu applies the id first; if it rejects the id, nothing is sent and no sound plays.
        sendMenuButton(this.menu, id);
        return true;
    }
}
