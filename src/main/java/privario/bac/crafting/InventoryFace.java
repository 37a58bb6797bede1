package privario.bac.crafting;

import privario.bac.sideconfig.RelativeSide;

import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * A connected inventory and the side of the crafter it was found on, which
 * transfer priorities sort by. The side may be null.
 */
public record InventoryFace(@Nullable RelativeSide side, IItemHandler handler) {
    @Nullable
    public RelativeSide side() {
        return side;
    }
}
