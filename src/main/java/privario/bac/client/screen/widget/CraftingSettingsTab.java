/*
 * Side tab with a two-column grid of buttons for the crafter's settings: match NBT, redstone mode,
 * input priority and output priority. Each button's icon shows the menu's current value. Drawing,
 * hit testing and tooltips all place buttons through buttonRect, so they share one layout. Values
 * are read from the menu every frame, and a click changes no local state: it only sends a menu
 * button id, with a left click for next or toggle and a right click for previous. Each tooltip
 * shows the label, the value in colour, an explanation and a click hint.
 */
package privario.bac.client.screen.widget;

import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import privario.bac.machine.RedstoneMode;
import privario.bac.machine.TransferPriority;
import privario.bac.item.MultiTranslocationUpgradeItem;
import privario.bac.menu.BetterAutoCrafterMenu;
import privario.bac.sideconfig.RelativeSide;
import privario.bac.sideconfig.SideMode;
import privario.bac.upgrade.UpgradeSlotType;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

public class CraftingSettingsTab extends SideTab {
    private static final Component TITLE = Component.translatable("gui.better_auto_crafter.crafting_settings");
    private static final Component DESCRIPTION = Component.translatable("gui.better_auto_crafter.crafting_settings.description");

    private static final Palette PALETTE = new Palette(0xFF2A0E0C, 0xFF9A3B33, 0xFFC9675E, 0xFF6B241F);

    private static final int BUTTON_SIZE = 22;
    private static final int BUTTON_GAP = 4;
    private static final int COLUMNS = 2;
    /**
     * Two buttons plus one gap: 2 * 22 + 4 = 48 px.
     */
    private static final int GRID_WIDTH = COLUMNS * BUTTON_SIZE + BUTTON_GAP;
    /**
     * (22 - 16) / 2 = 3 px, which centres a 16 px item icon in a button.
     */
    private static final int ICON_INSET = (BUTTON_SIZE - 16) / 2;

    private static final int BUTTON_OUTLINE = 0xFF2A0E0C;
    private static final int BUTTON_FILL = 0xFF6E2721;
    private static final int BUTTON_FILL_HOVER = 0xFF8A352E;
    private static final int BUTTON_HIGHLIGHT = 0xFFA14F47;
    private static final int BUTTON_SHADOW = 0xFF4E1A16;

    /**
     * These are RGB values with no alpha, used as text style colours in tooltips.
     */
    private static final int ON_COLOR = 0x8CF08C;
    private static final int OFF_COLOR = 0xFF9C94;

    private static final int NET_CELL = 0xFF2B1210;
    private static final long ROUND_ROBIN_STEP_MS = 400L;
    /**
     * Raises the dimming and cross fills so they draw over the item rendered just before them.
     */
    private static final float OVERLAY_Z = 200f;

    /** One setting per button. */
    private enum Setting {
        MATCH_NBT("match_nbt"),
        REDSTONE("redstone_mode"),
        INPUT_PRIORITY("input_priority"),
        OUTPUT_PRIORITY("output_priority");

        private final String key;

        Setting(String key) {
            this.key = key;
        }

        Component label() {
            return Component.translatable("gui.better_auto_crafter.setting." + this.key);
        }
    }

    /**
     * Rounds up: (4 + 2 - 1) / 2 = 2 rows for four settings.
     */
    private static final int ROWS = (Setting.values().length + COLUMNS - 1) / COLUMNS;

    /**
     * Unfolded cube on a 3x3 grid, with FRONT in the centre and BACK at the bottom right; null
     * cells stay empty.
     */
    private static final RelativeSide[][] NET_LAYOUT = {
            {null, RelativeSide.TOP, null},
            {RelativeSide.LEFT, RelativeSide.FRONT, RelativeSide.RIGHT},
            {null, RelativeSide.BOTTOM, RelativeSide.BACK}
    };

    private final BetterAutoCrafterMenu menu;
    /**
     * The icon stacks are created once per tab and reused on every frame.
     */
    private final ItemStack nameTag = new ItemStack(Items.NAME_TAG);
    private final ItemStack barrier = new ItemStack(Items.BARRIER);
    private final ItemStack repeater = new ItemStack(Items.REPEATER);
    private final ItemStack redstone = new ItemStack(Items.REDSTONE);
    private final ItemStack redstoneTorch = new ItemStack(Items.REDSTONE_TORCH);
    private final ItemStack comparator = new ItemStack(Items.COMPARATOR);

    public CraftingSettingsTab(BetterAutoCrafterMenu menu, Font font) {
        // Content height is rows of buttons plus the gaps between them: 2 * 22 + 4 * 1 = 48.
        super(TITLE, DESCRIPTION, PALETTE, font, SideConfigTab.CONTENT_WIDTH,
                ROWS * BUTTON_SIZE + BUTTON_GAP * (ROWS - 1));
        this.menu = menu;
    }

    @Override
    protected void renderIcon(GuiGraphics graphics, int x, int y) {
        graphics.renderFakeItem(this.comparator, x, y);
    }

    /**
     * Example: OUTPUT_PRIORITY has ordinal 3, so column 1 and row 1, and its rectangle starts 26
     * px right of the centred grid's left edge and 26 px below contentTop.
     */
    private ScreenRectangle buttonRect(Setting setting) {
        int column = setting.ordinal() % COLUMNS;
        int row = setting.ordinal() / COLUMNS;
        int left = this.x + (expandedWidth() - GRID_WIDTH) / 2 + column * (BUTTON_SIZE + BUTTON_GAP);
        int top = this.contentTop() + row * (BUTTON_SIZE + BUTTON_GAP);
        return new ScreenRectangle(left, top, BUTTON_SIZE, BUTTON_SIZE);
    }

    /**
     * Returns null when the pointer is outside every button, including the gaps between them.
     */
    @Nullable
    private Setting settingAt(double mouseX, double mouseY) {
        for (Setting setting : Setting.values()) {
            ScreenRectangle rect = buttonRect(setting);
            if (isInside(mouseX, mouseY, rect.left(), rect.top(), rect.width(), rect.height())) {
                return setting;
            }
        }
        return null;
    }

    @Override
    protected void renderContent(GuiGraphics graphics, Font font, int mouseX, int mouseY) {
        Setting hovered = settingAt(mouseX, mouseY);

        for (Setting setting : Setting.values()) {
            ScreenRectangle rect = buttonRect(setting);
            drawButtonBackground(graphics, rect, setting == hovered);

            int iconX = rect.left() + ICON_INSET;
            int iconY = rect.top() + ICON_INSET;
            switch (setting) {
                case MATCH_NBT -> drawMatchNbtIcon(graphics, iconX, iconY);
                case REDSTONE -> graphics.renderFakeItem(redstoneIcon(this.menu.getRedstoneMode()), iconX, iconY);
                case INPUT_PRIORITY ->
                        drawPriorityIcon(graphics, iconX, iconY, this.menu.getInputPriority(), SideMode.INPUT);
                case OUTPUT_PRIORITY ->
                        drawPriorityIcon(graphics, iconX, iconY, this.menu.getOutputPriority(), SideMode.OUTPUT);
            }
        }
    }

    /** Bevelled button: outline, fill, light top-left edge and dark bottom-right edge. */
    private static void drawButtonBackground(GuiGraphics graphics, ScreenRectangle rect, boolean hovered) {
        int left = rect.left();
        int top = rect.top();
        int right = rect.right();
        int bottom = rect.bottom();

        graphics.fill(left, top, right, bottom, BUTTON_OUTLINE);
        // Inset by 1 px, which leaves a 1 px outline ring around the fill.
        graphics.fill(left + 1, top + 1, right - 1, bottom - 1, hovered ? BUTTON_FILL_HOVER : BUTTON_FILL);

        graphics.fill(left + 1, top + 1, right - 1, top + 2, BUTTON_HIGHLIGHT);
        graphics.fill(left + 1, top + 2, left + 2, bottom - 1, BUTTON_HIGHLIGHT);

        // The shadow starts at left + 2 and top + 2, so it does not overwrite the highlight's
        // top-left corner.
        graphics.fill(left + 2, bottom - 2, right - 1, bottom - 1, BUTTON_SHADOW);
        graphics.fill(right - 2, top + 2, right - 1, bottom - 2, BUTTON_SHADOW);
    }

    /** Name tag icon, dimmed and crossed out while Match NBT is off. */
    private void drawMatchNbtIcon(GuiGraphics graphics, int x, int y) {
        graphics.renderFakeItem(this.nameTag, x, y);
        if (this.menu.isMatchNbt()) {
            return;
        }

        // The push and pop keep the z translation local to this overlay.
        graphics.pose().pushPose();
        graphics.pose().translate(0f, 0f, OVERLAY_Z);
        // Semi-transparent black that dims the name tag.
        graphics.fill(x, y, x + 16, y + 16, 0x60000000);
        int cross = 0xFFE53935;
        // Two diagonals, each 2 px wide per row. For i = 2 the second stroke covers x + 12 to x +
        // 14, and for i = 13 it covers x + 1 to x + 3.
        for (int i = 2; i < 14; i++) {
            graphics.fill(x + i, y + i, x + i + 2, y + i + 1, cross);
            graphics.fill(x + (15 - i - 1), y + i, x + (15 - i + 1), y + i + 1, cross);
        }
        graphics.pose().popPose();
    }

    /**
     * The switch expression must cover every RedstoneMode constant to compile.
     */
    private ItemStack redstoneIcon(RedstoneMode mode) {
        return switch (mode) {
            case OFF -> this.barrier;
            case ON_POWERED -> this.repeater;
            case CONSTANT -> this.redstone;
            case INVERTED -> this.redstoneTorch;
        };
    }

    /**
     * A tiny net of the crafter's six faces, the preferred side lit in the side mode's color.
     * Without a preferred side (round robin) the lit side moves on every
     * {@link #ROUND_ROBIN_STEP_MS} and the other sides are drawn half transparent.
     */
    private static void drawPriorityIcon(GuiGraphics graphics, int x, int y, TransferPriority priority,
            SideMode mode) {
        int color = mode.getColor();

        // A null preferred side means round robin.
        RelativeSide lit = priority.getPreferredSide();
        boolean roundRobin = lit == null;
        if (roundRobin) {
            RelativeSide[] sides = RelativeSide.values();
            // Example: at 1000 ms, 1000 / 400 = 2, so sides[2 % length] is lit. The modulo runs on
            // the long before the cast, so the index stays in range.
            lit = sides[(int) ((Util.getMillis() / ROUND_ROBIN_STEP_MS) % sides.length)];
        }

        // Cells are 4 px with a 1 px gap. The net spans 3 * 5 - 1 = 14 px, so offset = (16 - 14) /
        // 2 = 1 centres it in the 16 px icon.
        int cell = 4;
        int step = cell + 1;
        int offset = (16 - (step * 3 - 1)) / 2;
        for (int row = 0; row < NET_LAYOUT.length; row++) {
            for (int column = 0; column < NET_LAYOUT[row].length; column++) {
                RelativeSide side = NET_LAYOUT[row][column];
                if (side == null) {
                    continue;
                }
                int cellX = x + offset + column * step;
                int cellY = y + offset + row * step;
                int fill;
                if (side == lit) {
                    // ORs an alpha byte onto the mode colour: full opacity for the lit face, and
                    // 0x80 (half) for the other faces in round robin.
                    fill = 0xFF000000 | color;
                } else if (roundRobin) {
                    fill = 0x80000000 | color;
                } else {
                    fill = NET_CELL;
                }
                graphics.fill(cellX, cellY, cellX + cell, cellY + cell, fill);
            }
        }
    }

    /**
     * Each tooltip value is read straight from the menu's current state.
     */
    private Component value(Setting setting) {
        return switch (setting) {
            case MATCH_NBT -> Component.translatable(this.menu.isMatchNbt() ? "options.on" : "options.off");
            case REDSTONE -> this.menu.getRedstoneMode().getDisplayName();
            case INPUT_PRIORITY -> this.menu.getInputPriority().getDisplayName();
            case OUTPUT_PRIORITY -> this.menu.getOutputPriority().getDisplayName();
        };
    }

    private int valueColor(Setting setting) {
        return switch (setting) {
            case MATCH_NBT -> this.menu.isMatchNbt() ? ON_COLOR : OFF_COLOR;
            // Only OFF is coloured as off; every other mode uses white.
            case REDSTONE -> this.menu.getRedstoneMode() == RedstoneMode.OFF ? OFF_COLOR : 0xFFFFFF;
            case INPUT_PRIORITY -> SideMode.INPUT.getColor();
            case OUTPUT_PRIORITY -> SideMode.OUTPUT.getColor();
        };
    }

    /**
     * Translation keys are built from the current state, for example the serialized redstone mode
     * name followed by ".desc".
     */
    private Component explanation(Setting setting) {
        return switch (setting) {
            case MATCH_NBT -> Component.translatable(
                    "gui.better_auto_crafter.setting.match_nbt." + (this.menu.isMatchNbt() ? "on" : "off"));
            case REDSTONE -> Component.translatable("gui.better_auto_crafter.redstone_mode." + this.menu.getRedstoneMode().getSerializedName() + ".desc");
            case INPUT_PRIORITY -> priorityExplanation(this.menu.getInputPriority(), "input",
                    UpgradeSlotType.TRANSLOCATION_PULL);
            case OUTPUT_PRIORITY -> priorityExplanation(this.menu.getOutputPriority(), "output",
                    UpgradeSlotType.TRANSLOCATION_PUSH);
        };
    }

    /**
     * When the matching pull or push upgrade slot holds a MultiTranslocationUpgradeItem, the text
     * uses the "linked" key, either round robin or in order. Otherwise it uses round robin, or the
     * "face" key with the priority's display name as its argument.
     */
    private Component priorityExplanation(TransferPriority priority, String direction, UpgradeSlotType upgradeSlot) {
        if (this.menu.getUpgradeSlot(upgradeSlot).getItem().getItem() instanceof MultiTranslocationUpgradeItem) {
            return Component.translatable("gui.better_auto_crafter.priority." + direction + ".linked."
                    + (priority.getPreferredSide() == null ? "round_robin" : "in_order"));
        }
        return priority.getPreferredSide() == null
                ? Component.translatable("gui.better_auto_crafter.priority." + direction + ".round_robin")
                : Component.translatable("gui.better_auto_crafter.priority." + direction + ".face",
                priority.getDisplayName());
    }

    @Override
    @Nullable
    protected SideTab.Hover getContentTooltip(int mouseX, int mouseY) {
        Setting setting = settingAt(mouseX, mouseY);
        if (setting == null) {
            return null;
        }
        // copy() gives a mutable component, so the value can be styled with its colour.
        Component title = Component.translatable("gui.better_auto_crafter.setting.with_value", setting.label(),
                value(setting).copy().withStyle(style -> style.withColor(valueColor(setting))));

        Component hint = Component.translatable(setting == Setting.MATCH_NBT
                ? ("gui.better_auto_crafter.setting.hint.toggle")
                : ("gui.better_auto_crafter.setting.hint.cycle"));

        // The button's rectangle is passed with the lines as the hover area.
        return new Hover(List.of(
                title,
                explanation(setting).copy().withStyle(ChatFormatting.GRAY),
                hint.copy().withStyle(ChatFormatting.DARK_GRAY)), buttonRect(setting));
    }

    @Override
    protected boolean contentClicked(double mouseX, double mouseY, int button) {
        Setting setting = settingAt(mouseX, mouseY);
        // Clicks on gaps, or with mouse buttons other than left and right, still return true
        // without sending anything.
        if (setting == null || (button != InputConstants.MOUSE_BUTTON_LEFT && button != InputConstants.MOUSE_BUTTON_RIGHT)) {
            return true;
        }

        // Right click steps backwards through the cycling settings.
        boolean previous = (button == InputConstants.MOUSE_BUTTON_RIGHT);
        int buttonId = switch (setting) {
            // Match NBT has a single toggle id, so left and right clicks act the same.
            case MATCH_NBT -> BetterAutoCrafterMenu.BUTTON_TOGGLE_MATCH_NBT;
            case REDSTONE -> previous
                    ? BetterAutoCrafterMenu.BUTTON_REDSTONE_MODE_PREVIOUS
                    : BetterAutoCrafterMenu.BUTTON_REDSTONE_MODE_NEXT;
            case INPUT_PRIORITY -> previous
                    ? BetterAutoCrafterMenu.BUTTON_INPUT_PRIORITY_PREVIOUS
                    : BetterAutoCrafterMenu.BUTTON_INPUT_PRIORITY_NEXT;
            case OUTPUT_PRIORITY -> previous
                    ? BetterAutoCrafterMenu.BUTTON_OUTPUT_PRIORITY_PREVIOUS
                    : BetterAutoCrafterMenu.BUTTON_OUTPUT_PRIORITY_NEXT;
        };

        // The new value is not set here; the next frame shows it through the menu getters.
        sendMenuButton(this.menu, buttonId);
        return true;
    }
}
