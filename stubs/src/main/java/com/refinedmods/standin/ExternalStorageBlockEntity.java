/* Stand-in for Refined Storage's external storage block entity: its node reads the inventory in front of it. */
package com.refinedmods.standin;

import com.refinedmods.refinedstorage.api.network.impl.node.externalstorage.ExternalStorageNetworkNode;
import com.refinedmods.refinedstorage.api.network.node.NetworkNode;
import com.refinedmods.refinedstorage.api.network.node.container.NetworkNodeContainer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

public class ExternalStorageBlockEntity extends BlockEntity implements NetworkNodeContainer {
    private final ExternalStorageNetworkNode node = new ExternalStorageNetworkNode(this::facedInventory);

    public ExternalStorageBlockEntity(BlockPos pos, BlockState state) {
        super(RefinedStorageStandIn.EXTERNAL_STORAGE_TYPE.get(), pos, state);
    }

    @Override
    public NetworkNode getNode() {
        return node;
    }

    @Override
    public boolean canConnect(Direction side) {
        return side != facing();
    }

    private Direction facing() {
        return getBlockState().getValue(ExternalStorageBlock.DIRECTION);
    }

    private IItemHandler facedInventory() {
        Direction facing = facing();
        return level == null ? null
                : level.getCapability(Capabilities.ItemHandler.BLOCK, getBlockPos().relative(facing), facing.getOpposite());
    }
}
