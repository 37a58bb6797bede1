/* Stand-in for Refined Storage's Network: connected node containers with a graph and a storage component, powered by a controller with energy. */
package com.refinedmods.refinedstorage.api.network;

import java.util.Map;
import java.util.Set;

import com.refinedmods.refinedstorage.api.network.impl.node.controller.ControllerNetworkNode;
import com.refinedmods.refinedstorage.api.network.node.GraphNetworkComponent;
import com.refinedmods.refinedstorage.api.network.node.container.NetworkNodeContainer;
import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;

/**
 * In this stub, Network is a final class built directly from a set of node containers, whereas in
 * Refined Storage it is an interface.
 */
public final class Network {
    private final Map<Class<?>, Object> components;

    public Network(Set<NetworkNodeContainer> containers) {
        GraphNetworkComponent graph = new GraphNetworkComponent(containers);
        boolean powered = containers.stream().anyMatch(container -> container.getNode() instanceof ControllerNetworkNode
                controller && controller.getEnergyStorage().getStored() > 0);
        this.components = Map.of(GraphNetworkComponent.class, graph,
                StorageNetworkComponent.class, new StorageNetworkComponent(graph, powered));
    }

    public <T> T getComponent(Class<T> type) {
        return type.cast(components.get(type));
    }
}
