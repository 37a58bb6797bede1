/*
 * Builds the content of a settings side tab: a grid of 22-pixel buttons, one per Setting, whose
 * icons and tooltips are read from the menu's current state every frame. A click on a button
 * becomes a menu button id that is handed to sendMenuButton. This class stores no setting values
 * itself, so the buttons change only when the menu reports new values. SideTab supplies the panel
 * position, content top, hit testing and tooltip display through the overridden renderIcon,
 * renderContent, getContentTooltip and contentClicked hooks.
 */
package privario.bac.client.screen.widget;

import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import privario.bac.item.MultiTranslocationUpgradeItem;
import privario.bac.machine.AutoMachineMenu;
import privario.bac.machine.RedstoneMode;
import privario.bac.machine.TransferPriority;
import privario.bac.sideconfig.RelativeSide;
import privario.bac.sideconfig.SideMode;
import privario.bac.upgrade.UpgradeSlotType;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/// The machine settings side tab. Its panel shows every setting as a button in a two-column grid. Left-click cycles a
/// setting forward and right-click cycles it back; the match NBT setting toggles on either.
public class MachineSettingsTab extends SideTab {

    private static final SideTab.Palette PALETTE =
            new SideTab.Palette(0xFF2A0E0C, 0xFF9A3B33, 0xFFC9675E, 0xFF6B241F);

    private static final int BUTTON_SIZE = 22;
    private static final int BUTTON_GAP = 4;
    /// The grid is laid out as two columns; the setting count decides how many rows that makes.
    private static final int COLUMNS = 2;
    /**
     * Two 22-pixel columns with a 4-pixel gap make the grid 48 pixels wide, and an ICON_INSET of 3
     * centres a 16-pixel item in each button.
     */
    private static final int GRID_WIDTH = COLUMNS * BUTTON_SIZE + (COLUMNS - 1) * BUTTON_GAP;
    private static final int ICON_INSET = (BUTTON_SIZE - 16) / 2;

    private static final int BUTTON_OUTLINE = 0xFF2A0E0C;
    private static final int BUTTON_FILL = 0xFF6E2721;
    private static final int BUTTON_FILL_HOVER = 0xFF8A352E;
    private static final int BUTTON_HIGHLIGHT = 0xFFA14F47;
    private static final int BUTTON_SHADOW = 0xFF4E1A16;

    /**
     * Plain RGB with no alpha byte, used as text style colours in tooltips.
     */
    private static final int ON_COLOR = 0x8CF08C;
    private static final int OFF_COLOR = 0xFF9C94;
    private static final int NET_CELL = 0xFF2B1210;

    private static final ResourceLocation CROSSED_OUT =
            ResourceLocation.fromNamespaceAndPath("better_auto_crafter", "icon/crossed_out");

    /**
     * Round-robin priority icons light the next side every 400 milliseconds.
     */
    private static final long ROUND_ROBIN_STEP_MS = 400L;
    /**
     * Raised depth so overlays drawn after an item icon appear in front of it.
     */
    private static final float OVERLAY_Z = 200.0F;

    /**
     * A setting's ordinal fixes its grid cell, filling left to right and then top to bottom, so
     * reordering the constants moves the buttons. The key also forms each setting's translation
     * key.
     */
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
            return Component.translatable("gui.better_auto_crafter.setting." + key);
        }
    }

    /**
     * An unfolded cube seen from the front: each RelativeSide occupies one cell and null cells
     * stay empty. drawPriorityIcon reads it row by row.
     */
    private static final RelativeSide[][] NET_LAYOUT = {
            {null, RelativeSide.TOP, null},
            {RelativeSide.LEFT, RelativeSide.FRONT, RelativeSide.RIGHT},
            {null, RelativeSide.BOTTOM, RelativeSide.BACK},
    };

    private final AutoMachineMenu menu;
    private final MachineText text;

    /**
     * The icon stacks are made once and reused on every frame.
     */
    private final ItemStack nameTag = new ItemStack(Items.NAME_TAG);
    private final ItemStack barrier = new ItemStack(Items.BARRIER);
    private final ItemStack repeater = new ItemStack(Items.REPEATER);
    private final ItemStack redstone = new ItemStack(Items.REDSTONE);
    private final ItemStack redstoneTorch = new ItemStack(Items.REDSTONE_TORCH);
    private final ItemStack comparator = new ItemStack(Items.COMPARATOR);

    public MachineSettingsTab(AutoMachineMenu menu, MachineText text, Font font) {
        super(text.get("settings"), text.get("settings.description"), PALETTE, font,
                SideConfigTab.CONTENT_WIDTH, BUTTON_SIZE * rows() + BUTTON_GAP * (rows() - 1));
        this.menu = menu;
        this.text = text;
    }

    private static int rows() {
        // Ceiling division: 4 settings in 2 columns give 2 rows, and a fifth setting would add a
        // third row.
        return (Setting.values().length + COLUMNS - 1) / COLUMNS;
    }

    @Override
    protected void renderIcon(GuiGraphics graphics, int x, int y) {
        graphics.renderFakeItem(comparator, x, y);
    }

    private ScreenRectangle buttonRect(Setting setting) {
        int column = setting.ordinal() % COLUMNS;
        int row = setting.ordinal() / COLUMNS;
        // Centres the grid horizontally in the expanded panel. For example, OUTPUT_PRIORITY
        // (ordinal 3) sits in column 1, row 1, which is 26 pixels right of and 26 pixels below the
        // grid's top-left corner.
        int left = x + (expandedWidth() - GRID_WIDTH) / 2 + column * (BUTTON_SIZE + BUTTON_GAP);
        int top = contentTop() + row * (BUTTON_SIZE + BUTTON_GAP);
        return new ScreenRectangle(left, top, BUTTON_SIZE, BUTTON_SIZE);
    }

    private @Nullable Setting settingAt(double mouseX, double mouseY) {
        for (Setting setting : Setting.values()) {
            ScreenRectangle rect = buttonRect(setting);
            // Returns the first match; a point in a gap between buttons matches no setting.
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
                case REDSTONE -> graphics.renderFakeItem(redstoneIcon(menu.getRedstoneMode()), iconX, iconY);
                case INPUT_PRIORITY -> drawPriorityIcon(graphics, iconX, iconY, menu.getInputPriority(), SideMode.INPUT);
                case OUTPUT_PRIORITY -> drawPriorityIcon(graphics, iconX, iconY, menu.getOutputPriority(), SideMode.OUTPUT);
            }
        }
    }

    private static void drawButtonBackground(GuiGraphics graphics, ScreenRectangle rect, boolean hovered) {
        int left = rect.left();
        int top = rect.top();
        int right = rect.right();
        int bottom = rect.bottom();

        // Draws the outline first, then the inner fill, then a one-pixel highlight along the top
        // and left and a shadow along the bottom and right, which gives the button a raised bevel.
        graphics.fill(left, top, right, bottom, BUTTON_OUTLINE);
        graphics.fill(left + 1, top + 1, right - 1, bottom - 1, hovered ? BUTTON_FILL_HOVER : BUTTON_FILL);

        graphics.fill(left + 1, top + 1, right - 1, top + 2, BUTTON_HIGHLIGHT);
        graphics.fill(left + 1, top + 2, left + 2, bottom - 1, BUTTON_HIGHLIGHT);
        graphics.fill(left + 2, bottom - 2, right - 1, bottom - 1, BUTTON_SHADOW);
        graphics.fill(right - 2, top + 2, right - 1, bottom - 2, BUTTON_SHADOW);
    }

    private void drawMatchNbtIcon(GuiGraphics graphics, int x, int y) {
        graphics.renderFakeItem(nameTag, x, y);
        // An enabled setting shows the plain name tag; only the off state gets the dimming overlay
        // and the cross.
        if (menu.isMatchNbt()) {
            return;
        }

        graphics.pose().pushPose();
        // The overlay is pushed forward so it covers the item, which is itself drawn at a raised
        // depth.
        graphics.pose().translate(0, 0, OVERLAY_Z);
        graphics.fill(x, y, x + 16, y + 16, 0x60000000);
        graphics.blitSprite(CROSSED_OUT, x, y, 16, 16);
        graphics.pose().popPose();
    }

    private ItemStack redstoneIcon(RedstoneMode mode) {
        // The switch covers every RedstoneMode, so adding a mode fails to compile until it has an
        // icon here.
        return switch (mode) {
            case CONSTANT -> redstone;
            case ON_POWERED -> repeater;
            case INVERTED -> redstoneTorch;
            case OFF -> barrier;
        };
    }

    private static void drawPriorityIcon(GuiGraphics graphics, int x, int y, TransferPriority priority, SideMode mode) {
        int color = mode.getColor();
        RelativeSide lit = priority.getPreferredSide();
        // A null preferred side means round robin, and the lit cell then advances with the clock.
        // For example, 1000 ms gives step 2, which lights values()[2 % count].
        boolean roundRobin = lit == null;
        if (roundRobin) {
            RelativeSide[] sides = RelativeSide.values();
            lit = sides[(int) ((Util.getMillis() / ROUND_ROBIN_STEP_MS) % sides.length)];
        }

        int cell = 4;
        int step = cell + 1;
        // Three 4-pixel cells with 1-pixel gaps span 14 pixels, which leaves an offset of 1 to
        // centre the net in the 16-pixel icon area.
        int offset = (16 - (step * 3 - 1)) / 2;

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                RelativeSide side = NET_LAYOUT[row][column];
                if (side == null) {
                    continue;
                }
                int cellX = x + offset + column * step;
                int cellY = y + offset + row * step;
                int fill;
                // The preferred side is drawn at full alpha in the mode's colour. In round robin,
                // every other side shows that colour at half alpha; otherwise, unselected sides
                // use the dark cell colour.
                if (side == lit) {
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

    private Component value(Setting setting) {
        return switch (setting) {
            case MATCH_NBT -> Component.translatable(menu.isMatchNbt() ? "options.on" : "options.off");
            case REDSTONE -> menu.getRedstoneMode().getDisplayName();
            case INPUT_PRIORITY -> menu.getInputPriority().getDisplayName();
            case OUTPUT_PRIORITY -> menu.getOutputPriority().getDisplayName();
        };
    }

    private int valueColor(Setting setting) {
        return switch (setting) {
            case MATCH_NBT -> menu.isMatchNbt() ? ON_COLOR : OFF_COLOR;
            // Redstone text is white unless the mode is OFF, and the priorities take the colour of
            // their side mode.
            case REDSTONE -> menu.getRedstoneMode() == RedstoneMode.OFF ? OFF_COLOR : 0xFFFFFF;
            case INPUT_PRIORITY -> SideMode.INPUT.getColor();
            case OUTPUT_PRIORITY -> SideMode.OUTPUT.getColor();
        };
    }

    private Component explanation(Setting setting) {
        return switch (setting) {
            case MATCH_NBT -> text.get("setting.match_nbt." + (menu.isMatchNbt() ? "on" : "off"));
            case REDSTONE -> text.get("redstone_mode." + menu.getRedstoneMode().getSerializedName() + ".desc");
            case INPUT_PRIORITY ->
                    priorityExplanation(menu.getInputPriority(), "input", UpgradeSlotType.TRANSLOCATION_PULL);
            case OUTPUT_PRIORITY ->
                    priorityExplanation(menu.getOutputPriority(), "output", UpgradeSlotType.TRANSLOCATION_PUSH);
        };
    }

    /// With a multi translocation upgrade fitted in the matching slot, the priority is described in its linked form.
    private Component priorityExplanation(TransferPriority priority, String direction, UpgradeSlotType upgradeSlot) {
        // Input priority checks the pull upgrade slot and output priority checks the push slot.
        // Any other item, or an empty slot, keeps the single-face wording.
        if (!(menu.getUpgradeSlot(upgradeSlot).getItem().getItem() instanceof MultiTranslocationUpgradeItem)) {
            return priority.getPreferredSide() == null
                    ? text.get("priority." + direction + ".round_robin")
                    : text.get("priority." + direction + ".face", priority.getDisplayName());
        }

        String order = priority.getPreferredSide() == null ? "round_robin" : "in_order";
        return text.get("priority." + direction + ".linked." + order);
    }

    @Override
    protected SideTab.@Nullable Hover getContentTooltip(int mouseX, int mouseY) {
        Setting setting = settingAt(mouseX, mouseY);
        if (setting == null) {
            return null;
        }

        // The title is the setting name followed by its current value tinted with valueColor. The
        // explanation follows in gray and the click hint in dark gray, and the button rectangle is
        // returned with these lines.
        Component title = Component.translatable("gui.better_auto_crafter.setting.with_value", setting.label(),
                value(setting).copy().withStyle(style -> style.withColor(valueColor(setting))));
        // Match NBT has only two states, so its hint says toggle instead of cycle.
        Component hint = Component.translatable(setting == Setting.MATCH_NBT
                ? "gui.better_auto_crafter.setting.hint.toggle"
                : "gui.better_auto_crafter.setting.hint.cycle");

        return new SideTab.Hover(List.of(
                title,
                explanation(setting).copy().withStyle(ChatFormatting.GRAY),
                hint.copy().withStyle(ChatFormatting.DARK_GRAY)
        ), buttonRect(setting));
    }

    @Override
    protected boolean contentClicked(double mouseX, double mouseY, int button) {
        Setting setting = settingAt(mouseX, mouseY);
        // A click in the panel that misses every button, or that uses a mouse button other than
        // left (0) or right (1), still returns true, so the click is consumed and nothing changes.
        if (setting == null || (button != InputConstants.MOUSE_BUTTON_LEFT && button != InputConstants.MOUSE_BUTTON_RIGHT)) {
            return true;
        }

        boolean previous = button == InputConstants.MOUSE_BUTTON_RIGHT;
        // Right-click selects the PREVIOUS id and left-click the NEXT one; match NBT sends its
        // single toggle id either way.
        int id = switch (setting) {
            case MATCH_NBT -> AutoMachineMenu.BUTTON_TOGGLE_MATCH_NBT;
            case REDSTONE ->
                    previous ? AutoMachineMenu.BUTTON_REDSTONE_MODE_PREVIOUS : AutoMachineMenu.BUTTON_REDSTONE_MODE_NEXT;
            case INPUT_PRIORITY -> previous
                    ? AutoMachineMenu.BUTTON_INPUT_PRIORITY_PREVIOUS
                    : AutoMachineMenu.BUTTON_INPUT_PRIORITY_NEXT;
            case OUTPUT_PRIORITY -> previous
                    ? AutoMachineMenu.BUTTON_OUTPUT_PRIORITY_PREVIOUS
                    : AutoMachineMenu.BUTTON_OUTPUT_PRIORITY_NEXT;
        };
        sendMenuButton(menu, id);
        return true;
    }
}
