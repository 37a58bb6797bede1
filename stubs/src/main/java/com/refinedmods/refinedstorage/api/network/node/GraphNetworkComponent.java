/* Stand-in for Refined Storage's GraphNetworkComponent: the node containers that make up a network. */
package com.refinedmods.refinedstorage.api.network.node;

import java.util.Collections;
import java.util.Set;

import com.refinedmods.refinedstorage.api.network.node.container.NetworkNodeContainer;

public final class GraphNetworkComponent {
    private final Set<NetworkNodeContainer> containers;

    public GraphNetworkComponent(Set<NetworkNodeContainer> containers) {
        this.containers = Collections.unmodifiableSet(containers);
    }

    public Set<NetworkNodeContainer> getContainers() {
        return containers;
    }
}
