/* Stand-in for NeoForge's Capabilities: the item handler block capability, answered by default for vanilla Container block entities. */
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.InvWrapper;
import net.neoforged.neoforge.items.wrapper.SidedInvWrapper;

import org.jetbrains.annotations.Nullable;

public final class Capabilities {
    public static final class ItemHandler {
        public static final BlockCapability<IItemHandler, Direction> BLOCK =
                new BlockCapability<>(ResourceLocation.fromNamespaceAndPath("neoforge", "item_handler"), Capabilities::vanillaItemHandler);
    }

    @Nullable
    private static IItemHandler vanillaItemHandler(Level level, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, @Nullable Direction side) {
        if (!(blockEntity instanceof Container container)) {
            return null;
        }
        if (state.getBlock() instanceof ChestBlock chest) {
            // A double chest answers as one container, as the chest block combines it.
            Container chestContainer = ChestBlock.getContainer(chest, state, level, pos, true);
            return chestContainer == null ? null : new InvWrapper(chestContainer);
        }
        return container instanceof WorldlyContainer worldly && side != null ? new SidedInvWrapper(worldly, side) : new InvWrapper(container);
    }
}
