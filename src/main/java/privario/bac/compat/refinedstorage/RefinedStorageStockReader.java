/*
 * Reads item stock from a Refined Storage controller for stock checks. canLink accepts any
 * controller block, and read resolves the controller block entity at that position. read returns a
 * missing reading when no controller entity is there, and an offline reading when there is no
 * network, no stored energy or no storage component. Otherwise it returns an active reading whose
 * counter queries the network storage on each call and rescans external storages when the count is
 * short.
 */
package privario.bac.compat.refinedstorage;

import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.api.network.impl.node.externalstorage.ExternalStorageNetworkNode;
import com.refinedmods.refinedstorage.api.network.node.GraphNetworkComponent;
import com.refinedmods.refinedstorage.api.network.node.container.NetworkNodeContainer;
import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;
import com.refinedmods.refinedstorage.common.controller.AbstractControllerBlock;
import com.refinedmods.refinedstorage.common.controller.ControllerBlockEntity;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import privario.bac.stock.StockReader;
import privario.bac.stock.StockReading;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class RefinedStorageStockReader implements StockReader {
    @Override
    public boolean canLink(Level level, BlockPos pos) {
        return level.getBlockState(pos).getBlock() instanceof AbstractControllerBlock;
    }

    @Override
    public Component getTargetDescription() {
        return Component.translatable("item.better_auto_crafter.refined_storage_link_upgrade.target");
    }

    @Override
    public StockReading read(ServerLevel level, BlockPos pos) {
        if (!(level.getBlockEntity(pos) instanceof ControllerBlockEntity controller)) {
            return StockReading.missing();
        }

        Network network = controller.getNetworkForItem();
        // Stored energy of zero or below counts as offline even when a network exists.
        if (network == null || controller.getEnergyStorage().getStored() <= 0) {
            return StockReading.offline();
        }

        StorageNetworkComponent storage = network.getComponent(StorageNetworkComponent.class);
        if (storage == null) {
            return StockReading.offline();
        }

        // The counter keeps the storage and network, so each call reads live counts. Example: with
        // a limit of 64 and a count of 10, a rescan runs; if any node reports a change the count
        // is read again, otherwise 10 is returned.
        return StockReading.active((item, limit) -> {
            ItemResource resource = ItemResource.ofItemStack(item);
            long amount = storage.get(resource);

            // External storages may be stale; rescan them and re-read if the count falls short
            if (amount < limit && rescanExternalStorages(network)) {
                amount = storage.get(resource);
            }

            return amount;
        });
    }

    /**
     * Returns false when there is no graph component or no external storage node reports a change.
     */
    private static boolean rescanExternalStorages(Network network) {
        GraphNetworkComponent graph = network.getComponent(GraphNetworkComponent.class);
        if (graph == null) {
            return false;
        }

        boolean changed = false;
        for (NetworkNodeContainer container : graph.getContainers()) {
            if (container.getNode() instanceof ExternalStorageNetworkNode externalStorage) {
                // Using |= rather than a short-circuit OR makes every external node detect
                // changes, even after one has reported a change.
                changed |= externalStorage.detectChanges();
            }
        }

        return changed;
    }
}
