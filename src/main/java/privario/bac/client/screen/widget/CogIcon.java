/*
 * Draws a fixed 16×16 gear: a character grid and a symbol-to-color mapping go to PixelIcon once,
 * when the class loads, and render only shifts the resulting cells to the given corner.
 */
package privario.bac.client.screen.widget;

import net.minecraft.client.gui.GuiGraphics;

/** Settings gear pictured in pixel art. */
public final class CogIcon {
    /**
     * Matches the pattern's 16 rows of 16 characters, one unit per cell.
     */
    public static final int SIZE = 16;

    private static final PixelIcon ICON = new PixelIcon(new String[] {
            "......####......",
            "..##..#oo#..##..",
            ".#oo##oooo##--#.",
            ".#ooooooooo---#.",
            "..#oooo##o---#..",
            "..#ooo#..#---#..",
            "##ooo#....#---##",
            "#ooo-#....#-xxx#",
            "#oo--#....#xxxx#",
            "##---#....#xxx##",
            "..#---#..#xxx#..",
            "..#----##xxxx#..",
            ".#----xxxxxxxx#.",
            ".#--##xxxx##xx#.",
            "..##..#xx#..##..",
            "......####......"
    }, (symbol, x, y) -> switch (symbol) {
        case 'o' -> 0xFFEDEDED; // near-white
        case '#' -> 0xFF2E2E2E; // dark outline
        case 'x' -> 0xFF8C8C8C; // darker gray
        case '-' -> 0xFFBDBDBD; // light gray
        // Covers '.', and PixelIcon skips zero-colored cells entirely.
        default -> 0;           // transparent
    });

    private CogIcon() {
    }

    /**
     * The x and y values are the gear's top-left corner.
     */
    public static void render(GuiGraphics graphics, int x, int y) {
        ICON.render(graphics, x, y);
    }
}
