package privario.bac.machine;

/**
 * Where a machine screen's slot grid and player inventory stand, and how large the screen is.
 *
 * <p>The grid sits centered at the top; the 162 pixel wide player inventory sits centered below it.
 */
public record MachineLayout(
    int width,
    int height,
    int gridColumns,
    int gridRows,
    int gridLeft,
    int gridTop,
    int inventoryLeft,
    int inventoryTop
) {

    public static final int SLOT_SIZE = 18;

    private static final int MIN_WIDTH = 176;
    private static final int MIN_INVENTORY_TOP = 84;
    private static final int GRID_TOP = 17;
    private static final int LABEL_SPACE = 13;
    private static final int INVENTORY_HEIGHT = 82;
    private static final int SIDE_BORDER = 7;
    private static final int INVENTORY_WIDTH = 162;

    public static MachineLayout centered(int columns, int rows) {
        return centered(columns, rows, SIDE_BORDER);
    }

    /**
     * @param sideSpace the space requested left and right of the grid — never below the default
     *                  border.
     */
    public static MachineLayout centered(int columns, int rows, int sideSpace) {
        int width = Math.max(MIN_WIDTH, columns * SLOT_SIZE + Math.max(SIDE_BORDER, sideSpace) * 2);
        int inventoryTop = Math.max(MIN_INVENTORY_TOP, GRID_TOP + rows * SLOT_SIZE + LABEL_SPACE);
        return new MachineLayout(
            width,
            inventoryTop + INVENTORY_HEIGHT,
            columns,
            rows,
            (width - columns * SLOT_SIZE) / 2 + 1,
            GRID_TOP,
            (width - INVENTORY_WIDTH) / 2 + 1,
            inventoryTop
        );
    }

    public int gridSize() {
        return gridColumns * gridRows;
    }

    /** Screen position of a machine's grid slot, filled row by row. */
    public int gridSlotX(int index) {
        return gridLeft + (index % gridColumns) * SLOT_SIZE;
    }

    public int gridSlotY(int index) {
        return gridTop + (index / gridColumns) * SLOT_SIZE;
    }

    public int hotbarTop() {
        return inventoryTop + 58;
    }

    public int inventoryLabelY() {
        return inventoryTop - 12;
    }
}
