/* Stand-in for Refined Storage's energy storage: stored energy up to a capacity, or endless for creative controllers. */
package com.refinedmods.refinedstorage.api.network.energy;

import com.refinedmods.refinedstorage.api.core.Action;

public final class EnergyStorage {
    private final long capacity;
    private final boolean infinite;
    private long stored;

    public EnergyStorage(long capacity, boolean infinite) {
        this.capacity = capacity;
        this.infinite = infinite;
    }

    public long getStored() {
        return infinite ? capacity : stored;
    }

    public long receive(long amount, Action action) {
        long received = infinite ? 0 : Math.min(amount, capacity - stored);
        if (action == Action.EXECUTE) {
            stored += received;
        }
        return received;
    }
}
