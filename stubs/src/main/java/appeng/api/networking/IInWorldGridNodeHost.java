/* Stand-in for AE2's IInWorldGridNodeHost: a block entity exposing grid nodes per side. */
package appeng.api.networking;

import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

public interface IInWorldGridNodeHost {
    @Nullable
    IGridNode getGridNode(@Nullable Direction dir);
}
