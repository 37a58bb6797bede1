/*
 * Computes pixel boxes for a machine side tab with up to three stacked sections: option buttons,
 * channels (each an icon above a 3x3 side net), and a row of upgrade slots. The constructor
 * measures the sections once. It stores a shared content width, which is at least
 * UpgradeLayout.GRID_WIDTH, and the vertical offset where each section starts. The public box
 * methods then place items from those stored values. Each section is centred within the content
 * width. The content lies left of x = 0, with its right edge SECTION_GAP before it. A section with
 * no entries adds neither height nor gap.
 */
package privario.bac.machine;

import privario.bac.sideconfig.RelativeSide;
import privario.bac.upgrade.UpgradeLayout;

public final class MachineTabLayout {
    // Tab geometry.
    public static final int TAB_TOP = 30;
    private static final int TAB_GAP = 2;
    private static final int COLLAPSED_TAB = 24;
    /**
     * 30 + 24 = 54: content starts below the collapsed tab.
     */
    public static final int CONTENT_TOP = TAB_TOP + COLLAPSED_TAB;

    public static final int BUTTON_SIZE = 22;
    private static final int BUTTON_GAP = 4;

    // The 3x3 side selector.
    private static final int NET_SIZE = 44;
    public static final int FACE_SIZE = 14;
    private static final int FACE_GAP = 1;

    public static final int MAX_OPTION_COLUMNS = 2;
    public static final int MAX_CHANNEL_COLUMNS = 2;
    private static final int CHANNEL_GAP = 10;

    // A channel shows its icon, with the side net below it.
    public static final int ICON_SIZE = 16;
    private static final int ICON_GAP = 2;
    /**
     * 16 + 2 + 3 * 15 - 1 = 62; the gap after the last face row is dropped.
     */
    private static final int CHANNEL_HEIGHT = ICON_SIZE + ICON_GAP + 3 * (FACE_SIZE + FACE_GAP) - FACE_GAP;

    // One slot, one line: the slot itself with its setting beside it.
    public static final int SLOT_SIZE = 18;
    private static final int SETTING_GAP = 2;

    private static final int UPGRADE_GAP = 8;

    private static final int SECTION_GAP = 8;

    // Sides of the net, row by row; the middle row carries LEFT/FRONT/RIGHT.
    public static final RelativeSide[][] NET = {
            {null, RelativeSide.TOP, null},
            {RelativeSide.LEFT, RelativeSide.FRONT, RelativeSide.RIGHT},
            {null, RelativeSide.BOTTOM, RelativeSide.BACK},
    };

    /**
     * Position and size in pixels, in the same coordinates as contentLeft.
     */
    public record Box(int x, int y, int width, int height) {}

    private final MachineFeatures features;
    private final int contentWidth;
    private final int contentHeight;
    private final int optionsTop;
    private final int channelsTop;
    private final int upgradesTop;

    /**
     * Example with two options, three channels and no upgrades: the options take 1 * 26 - 4 = 22.
     * The channels start at 22 + 8 = 30 and take 2 * 70 - 8 = 132. That makes contentHeight 162,
     * and upgradesTop is also 162.
     */
    public MachineTabLayout(MachineFeatures features) {
        this.features = features;
        int width = UpgradeLayout.GRID_WIDTH;
        int top = 0;
        boolean firstSection = true;
        optionsTop = top;
        // firstSection records whether any section came before, so SECTION_GAP is only added
        // between sections.
        if (!features.options().isEmpty()) {
            width = Math.max(width, optionsWidth());
            top += rows(features.options().size(), MAX_OPTION_COLUMNS) * (BUTTON_SIZE + BUTTON_GAP) - BUTTON_GAP;
            firstSection = false;
        }
        if (!features.channels().isEmpty()) {
            if (!firstSection)
                top += SECTION_GAP;
            width = Math.max(width, channelsWidth());
            firstSection = false;
        }
        // channelsTop is set even when there are no channels; the height added below is then 0,
        // because rows(0, 2) is 0.
        channelsTop = top;
        // The trailing gap is only subtracted when at least one channel row exists; otherwise the
        // height would drop by 8.
        top += rows(features.channels().size(), MAX_CHANNEL_COLUMNS) * (CHANNEL_HEIGHT + SECTION_GAP) - (features.channels().isEmpty() ? 0 : SECTION_GAP);
        if (!features.upgradeSlots().isEmpty()) {
            if (!firstSection)
                top += SECTION_GAP;
            width = Math.max(width, upgradesWidth());
        }
        upgradesTop = top;
        // The upgrade row is one slot high; each setting sits beside its slot, not below it.
        top += features.upgradeSlots().isEmpty() ? 0 : SLOT_SIZE;
        contentWidth = width;
        contentHeight = top;
    }

    /**
     * Ceiling division: rows(3, 2) = (3 + 1) / 2 = 2, and rows(0, 2) = 0.
     */
    private static int rows(int count, int columns) {
        return (count + columns - 1) / columns;
    }

    private int optionsWidth() {
        // Fewer options than columns narrows the section: one option gives 22.
        int columns = Math.min(MAX_OPTION_COLUMNS, features.options().size());
        return columns * (BUTTON_SIZE + BUTTON_GAP) - BUTTON_GAP;
    }

    private int channelsWidth() {
        int columns = Math.min(MAX_CHANNEL_COLUMNS, features.channels().size());
        // Two or more channels give 2 * (44 + 10) - 10 = 98.
        return columns * (NET_SIZE + CHANNEL_GAP) - CHANNEL_GAP;
    }

    private int upgradeWidth(MachineUpgradeSlotType type) {
        // A configurable slot also holds its setting: 18 + 2 + 18 = 38.
        return type.configurable() ? SLOT_SIZE + SETTING_GAP + SLOT_SIZE : SLOT_SIZE;
    }

    /**
     * Example: one configurable slot and one plain slot give 38 + 8 + 18 + 8 - 8 = 64.
     */
    private int upgradesWidth() {
        int width = 0;
        for (var type : features.upgradeSlots())
            width += upgradeWidth(type) + UPGRADE_GAP;
        return width - UPGRADE_GAP;
    }

    public int contentWidth() { return contentWidth; }

    public int contentHeight() { return contentHeight; }

    /**
     * Negative, so the content lies left of x = 0.
     */
    private int contentLeft() { return -SECTION_GAP - contentWidth; }

    /**
     * Integer division rounds the centring offset down when the spare width is odd.
     */
    private int sectionLeft(int width) { return contentLeft() + (contentWidth - width) / 2; }

    public Box optionButton(int index) {
        // Rows fill left to right, MAX_OPTION_COLUMNS at a time; index 3 lands in column 1 of row
        // 1.
        int x = sectionLeft(optionsWidth()) + (index % MAX_OPTION_COLUMNS) * (BUTTON_SIZE + BUTTON_GAP);
        int y = CONTENT_TOP + optionsTop + (index / MAX_OPTION_COLUMNS) * (BUTTON_SIZE + BUTTON_GAP);
        return new Box(x, y, BUTTON_SIZE, BUTTON_SIZE);
    }

    private int channelLeft(int index) {
        int column = index % MAX_CHANNEL_COLUMNS;
        int row = index / MAX_CHANNEL_COLUMNS;
        // A partial last row is centred on its own width; with three channels, row 1 has min(2, 3
        // - 2) = 1 column, 44 wide.
        int rowColumns = Math.min(MAX_CHANNEL_COLUMNS, features.channels().size() - row * MAX_CHANNEL_COLUMNS);
        int rowWidth = rowColumns * (NET_SIZE + CHANNEL_GAP) - CHANNEL_GAP;
        return sectionLeft(rowWidth) + column * (NET_SIZE + CHANNEL_GAP);
    }

    private int channelTop(int index) {
        return CONTENT_TOP + channelsTop + (index / MAX_CHANNEL_COLUMNS) * (CHANNEL_HEIGHT + SECTION_GAP);
    }

    public Box channelIcon(int index) {
        // Centres the icon over the net: (44 - 16) / 2 = 14.
        return new Box(channelLeft(index) + (NET_SIZE - ICON_SIZE) / 2, channelTop(index), ICON_SIZE, ICON_SIZE);
    }

    /**
     * Three faces of 14 with gaps of 1 span 44, which equals NET_SIZE. Throws when the side is not
     * found among the NET cells.
     */
    public Box channelFace(int index, RelativeSide side) {
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 3; column++)
                if (NET[row][column] == side)
                    return new Box(channelLeft(index) + column * (FACE_SIZE + FACE_GAP), channelTop(index) + ICON_SIZE + ICON_GAP + row * (FACE_SIZE + FACE_GAP), FACE_SIZE, FACE_SIZE);
        throw new IllegalArgumentException("Side not in the net: " + side);
    }

    public Box upgradeSlot(int index) {
        int x = sectionLeft(upgradesWidth());
        // Each earlier slot moves x by its full width, so a configurable slot also pushes later
        // slots past its setting.
        for (int i = 0; i < index; ++i)
            x += upgradeWidth(features.upgradeSlots().get(i)) + UPGRADE_GAP;
        return new Box(x, CONTENT_TOP + upgradesTop, SLOT_SIZE, SLOT_SIZE);
    }

    /**
     * The setting box lies just right of its slot, in the space upgradeWidth reserves for
     * configurable types.
     */
    public Box upgradeSetting(int index) {
        Box upgradeSlot = upgradeSlot(index);
        return new Box(upgradeSlot.x() + SLOT_SIZE + SETTING_GAP, upgradeSlot.y(), SLOT_SIZE, SLOT_SIZE);
    }
}
