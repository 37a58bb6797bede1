/* Stand-in for Refined Storage's StorageNetworkComponent: the summed storages of a powered network. */
package com.refinedmods.refinedstorage.api.network.storage;

import java.util.List;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.impl.node.externalstorage.ExternalStorageNetworkNode;
import com.refinedmods.refinedstorage.api.network.node.GraphNetworkComponent;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

public final class StorageNetworkComponent {
    private final GraphNetworkComponent graph;
    private final boolean powered;

    public StorageNetworkComponent(GraphNetworkComponent graph, boolean powered) {
        this.graph = graph;
        this.powered = powered;
    }

    public long get(ItemResource resource) {
        return storages().stream().mapToLong(storage -> storage.get(resource)).sum();
    }

    public long extract(ItemResource resource, long amount, Action action, Actor actor) {
        long extracted = 0;
        for (ExternalStorageNetworkNode storage : storages()) {
            if (extracted < amount) {
                extracted += storage.extract(resource, amount - extracted, action);
            }
        }
        return extracted;
    }

    /**
     * Only external storage nodes count here, while Refined Storage's network storage also takes
     * in disks and other storages, ordered by priority.
     */
    private List<ExternalStorageNetworkNode> storages() {
        if (!powered) {
            return List.of();
        }
        return graph.getContainers().stream()
                .filter(container -> container.getNode() instanceof ExternalStorageNetworkNode)
                .map(container -> (ExternalStorageNetworkNode) container.getNode())
                .toList();
    }
}
