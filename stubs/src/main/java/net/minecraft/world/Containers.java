/* Stand-in for Minecraft's Containers: drops container contents and stacks into the level as item entities. */
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class Containers {
    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), container.getItem(i));
        }
    }

    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        double size = ItemEntity.SIZE;
        double spread = 1.0 - size;
        double dropX = Math.floor(x) + level.random.nextDouble() * spread + size / 2.0;
        double dropY = Math.floor(y) + level.random.nextDouble() * spread;
        double dropZ = Math.floor(z) + level.random.nextDouble() * spread + size / 2.0;
        while (!stack.isEmpty()) {
            // Drops start without the small random velocity Minecraft gives each item entity.
            level.addFreshEntity(new ItemEntity(level, dropX, dropY, dropZ, stack.split(level.random.nextInt(21) + 10)));
        }
    }

    public static void dropContentsOnDestroy(BlockState state, BlockState newState, Level level, BlockPos pos) {
        // Minecraft also updates comparator output here; this stub does not.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof Container container) {
            dropContents(level, pos, container);
        }
    }
}
