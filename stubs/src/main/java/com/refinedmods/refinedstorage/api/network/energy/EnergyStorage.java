/* Stand-in for Refined Storage's energy storage: stored energy up to a capacity, or endless for creative controllers. */
package com.refinedmods.refinedstorage.api.network.energy;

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
}
