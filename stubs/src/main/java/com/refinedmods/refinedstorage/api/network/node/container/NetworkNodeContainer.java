/* Stand-in for Refined Storage's NetworkNodeContainer: a block entity holding a network node, connecting to neighbouring containers. */
package com.refinedmods.refinedstorage.api.network.node.container;

import com.refinedmods.refinedstorage.api.network.node.NetworkNode;

import net.minecraft.core.Direction;

public interface NetworkNodeContainer {
    NetworkNode getNode();

    default boolean canConnect(Direction side) {
        return true;
    }
}
