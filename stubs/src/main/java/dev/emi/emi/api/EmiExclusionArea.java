/* Stand-in for EMI's EmiExclusionArea: reports the screen areas EMI must keep clear. */
package dev.emi.emi.api;

import java.util.function.Consumer;

import dev.emi.emi.api.widget.Bounds;
import net.minecraft.client.gui.screens.Screen;

public interface EmiExclusionArea<T extends Screen> {
    void addExclusionArea(T screen, Consumer<Bounds> consumer);
}
