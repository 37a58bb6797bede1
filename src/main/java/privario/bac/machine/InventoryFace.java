/*
 * Immutable pairing of an item handler with the relative side it belongs to, which may be null.
 */
package privario.bac.machine;

import privario.bac.sideconfig.RelativeSide;

import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

public record InventoryFace(
        @Nullable RelativeSide side,
        IItemHandler handler
) {
}
