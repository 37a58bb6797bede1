package privario.bac.crafting;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

/**
 * The crafter's level, position and facing, from which its neighbouring
 * inventories are looked up.
 */
public record CraftingAnchor(ServerLevel level, BlockPos pos, Direction facing) {
}
