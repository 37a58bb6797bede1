/*
 * Computes the upgrade tab's grid size and per-slot pixel positions from the columns and rows
 * declared on `UpgradeSlotType`. The grid sits left of the main panel (negative x), below the tab
 * header.
 */
package privario.bac.upgrade;

import java.util.Arrays;

/**
 * Shared geometry of the installed-upgrades tab, derived from the
 * CURRENT {@link UpgradeSlotType} set so adding/removing/repositioning an upgrade never touches the screen code.
 */
public final class UpgradeLayout {
    private UpgradeLayout() {}

    /**
     * The highest index plus one. With columns 0–2 and rows 0–1 this gives a 3×2 grid of 54×36
     * pixels.
     */
    public static final int COLUMNS = Arrays.stream(UpgradeSlotType.values())
            .mapToInt(UpgradeSlotType::getColumn).max().orElse(0) + 1;
    public static final int ROWS = Arrays.stream(UpgradeSlotType.values())
            .mapToInt(UpgradeSlotType::getRow).max().orElse(0) + 1;
    public static final int SLOT_SIZE = 18;

    public static final int TAB_TOP = 4;
    public static final int TAB_HEADER_HEIGHT = 24;
    public static final int TAB_PADDING = 8;

    public static final int GRID_WIDTH = COLUMNS * SLOT_SIZE;
    public static final int GRID_HEIGHT = ROWS * SLOT_SIZE;

    /** Grid left edge (screen-relative): left of the main panel, past the tab padding. */
    public static final int GRID_LEFT = -TAB_PADDING - GRID_WIDTH;

    public static final int GRID_TOP = TAB_TOP + TAB_HEADER_HEIGHT;

    /** Menu slot x position for a type. */
    public static int slotX(UpgradeSlotType type) {
        // The +1 places the 16-pixel item inside its 18-pixel cell. For SPEED (column 2): -62 + 36
        // + 1 = -25.
        return GRID_LEFT + type.getColumn() * SLOT_SIZE + 1;
    }

    /** Menu slot y position for a type. */
    public static int slotY(UpgradeSlotType type) {
        return GRID_TOP + type.getRow() * SLOT_SIZE + 1;
    }
}
