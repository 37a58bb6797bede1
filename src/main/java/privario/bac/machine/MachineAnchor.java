/*
 * Bundles a server level, a block position and a facing direction into one immutable value.
 */
package privario.bac.machine;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

public record MachineAnchor(ServerLevel level, BlockPos pos, Direction facing) {

}
