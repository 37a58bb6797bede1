/* Stand-in for Refined Storage's controller block entity: stores the network's energy and finds the network of node containers connected to it. */
package com.refinedmods.refinedstorage.common.controller;

import java.util.ArrayDeque;
import java.util.LinkedHashSet;
import java.util.Set;

import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.api.network.energy.EnergyStorage;
import com.refinedmods.refinedstorage.api.network.impl.node.controller.ControllerNetworkNode;
import com.refinedmods.refinedstorage.api.network.node.NetworkNode;
import com.refinedmods.refinedstorage.api.network.node.container.NetworkNodeContainer;
import com.refinedmods.standin.RefinedStorageStandIn;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class ControllerBlockEntity extends BlockEntity implements NetworkNodeContainer {
    /**
     * The capacity is fixed here, while Refined Storage reads the controller's energy capacity
     * from its config.
     */
    private static final long CAPACITY = 1000;

    private final ControllerNetworkNode node;

    public ControllerBlockEntity(BlockPos pos, BlockState state) {
        super(RefinedStorageStandIn.CONTROLLER_TYPE.get(), pos, state);
        boolean creative = state.getBlock() instanceof AbstractControllerBlock block && block.isCreative();
        this.node = new ControllerNetworkNode(new EnergyStorage(creative ? Long.MAX_VALUE : CAPACITY, creative));
    }

    @Override
    public NetworkNode getNode() {
        return node;
    }

    public EnergyStorage getEnergyStorage() {
        return node.getEnergyStorage();
    }

    @Nullable
    public Network getNetworkForItem() {
        if (level == null) {
            return null;
        }
        Set<NetworkNodeContainer> members = new LinkedHashSet<>();
        members.add(this);
        var queue = new ArrayDeque<BlockEntity>();
        queue.add(this);
        while (!queue.isEmpty()) {
            BlockEntity current = queue.poll();
            for (Direction side : Direction.values()) {
                if (((NetworkNodeContainer) current).canConnect(side)
                        && level.getBlockEntity(current.getBlockPos().relative(side)) instanceof NetworkNodeContainer next
                        && next.canConnect(side.getOpposite()) && members.add(next)) {
                    queue.add((BlockEntity) next);
                }
            }
        }
        return new Network(members);
    }
}
