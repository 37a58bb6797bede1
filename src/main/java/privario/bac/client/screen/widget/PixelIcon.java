package privario.bac.client.screen.widget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Pixel art drawn as runs of equal cells; each row of the pattern is flattened into its
 * horizontal runs once and re-emitted with {@code fill()} calls.
 */
public final class PixelIcon {
    /** Maps a pattern character to a color; return 0 for transparent cells. */
    @FunctionalInterface
    public interface Palette {
        int color(char symbol, int x, int y);
    }

    private final List<int[]> runs = new ArrayList<>();

    public PixelIcon(String[] pattern, Palette palette) {
        for (int y = 0; y < pattern.length; y++) {
            String line = pattern[y];
            for (int x = 0; x < line.length(); ) {
                int color = palette.color(line.charAt(x), x, y);
                int start = x;
                while (x < line.length() && palette.color(line.charAt(x), x, y) == color) {
                    x++;
                }
                if (color != 0) {
                    runs.add(new int[]{start, y, x - start, color});
                }
            }
        }
    }

    public void render(GuiGraphics graphics, int x, int y) {
        for (int[] run : runs) {
            graphics.fill(x + run[0], y + run[1], x + run[0] + run[2], y + run[1] + 1, run[3]);
        }
    }
}
