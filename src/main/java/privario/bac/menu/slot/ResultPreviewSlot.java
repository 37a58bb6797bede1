/*
 * Display-only slot that shows what a machine would make, such as the Crafter's result or the
 * Brewer's starter and potion. Nothing can be placed into it or taken from it; the machine menu
 * also drops clicks, drags and double-click gathering on it.
 */
package privario.bac.menu.slot;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * A slot over a preview container, refusing every insertion and removal.
 */
public class ResultPreviewSlot extends Slot {

    public ResultPreviewSlot(Container preview, int index, int x, int y) {
        super(preview, index, x, y);
    }

    @Override
    public boolean mayPlace(@NotNull ItemStack stack) {
        return false;
    }

    @Override
    public boolean mayPickup(@NotNull Player player) {
        return false;
    }
}
