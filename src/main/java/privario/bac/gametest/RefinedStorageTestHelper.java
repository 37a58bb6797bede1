/*
 * Takes items out of a Refined Storage network for gametests: it finds the controller block entity
 * at a position and asks its network's storage component to extract.
 */
package privario.bac.gametest;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.common.controller.ControllerBlockEntity;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

final class RefinedStorageTestHelper {
    private RefinedStorageTestHelper() {}

    static long extractThroughNetwork(
        ServerLevel level, BlockPos controllerPos, ItemStack stack, long amount) {
        // The block at controllerPos must be a controller; any other block entity makes this cast
        // throw.
        ControllerBlockEntity controller = (ControllerBlockEntity) level.getBlockEntity(controllerPos);
        StorageNetworkComponent storage = controller.getNetworkForItem()
            .getComponent(StorageNetworkComponent.class);
        // Action.EXECUTE really removes the items instead of simulating, and the count returned
        // may be less than amount.
        return storage.extract(ItemResource.ofItemStack(stack), amount, Action.EXECUTE, Actor.EMPTY);
    }
}
