/* Stand-in for Refined Storage's controller node: the energy store of a network. */
package com.refinedmods.refinedstorage.api.network.impl.node.controller;

import com.refinedmods.refinedstorage.api.network.energy.EnergyStorage;
import com.refinedmods.refinedstorage.api.network.node.NetworkNode;

public final class ControllerNetworkNode extends NetworkNode {
    private final EnergyStorage energyStorage;

    public ControllerNetworkNode(EnergyStorage energyStorage) {
        this.energyStorage = energyStorage;
    }

    public EnergyStorage getEnergyStorage() {
        return energyStorage;
    }
}
