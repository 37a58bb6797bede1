/* Stand-in for Refined Storage's external storage node: exposes a faced inventory to the network through a cache of its contents that detectChanges rescans. */
package com.refinedmods.refinedstorage.api.network.impl.node.externalstorage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.node.NetworkNode;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public final class ExternalStorageNetworkNode extends NetworkNode {
    private final Supplier<IItemHandler> source;
    private Map<ItemResource, Long> cache;

    public ExternalStorageNetworkNode(Supplier<IItemHandler> source) {
        this.source = source;
    }

    /**
     * Only item slots are counted here, while Refined Storage's external storage also exposes
     * fluid storages.
     */
    public boolean detectChanges() {
        Map<ItemResource, Long> scanned = new HashMap<>();
        IItemHandler handler = source.get();
        for (int slot = 0; handler != null && slot < handler.getSlots(); slot++) {
            ItemStack stack = handler.getStackInSlot(slot);
            if (!stack.isEmpty()) {
                scanned.merge(ItemResource.ofItemStack(stack), (long) stack.getCount(), Long::sum);
            }
        }
        boolean changed = !scanned.equals(cache == null ? Map.of() : cache);
        cache = scanned;
        return changed;
    }

    public long get(ItemResource resource) {
        if (cache == null) {
            detectChanges();
        }
        return cache.getOrDefault(resource, 0L);
    }

    public long extract(ItemResource resource, long amount, Action action) {
        IItemHandler handler = source.get();
        long extracted = 0;
        for (int slot = 0; handler != null && slot < handler.getSlots() && extracted < amount; slot++) {
            if (resource.matches(handler.getStackInSlot(slot))) {
                int wanted = (int) Math.min(amount - extracted, Integer.MAX_VALUE);
                extracted += handler.extractItem(slot, wanted, action == Action.SIMULATE).getCount();
            }
        }
        if (extracted > 0 && action == Action.EXECUTE) {
            detectChanges();
        }
        return extracted;
    }
}
