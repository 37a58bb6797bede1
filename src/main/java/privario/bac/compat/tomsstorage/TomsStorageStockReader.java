/*
 * Reads stock through a Tom's Storage inventory connector, which is matched by its registry id,
 * and counts items with the inherited inventory helpers.
 */
package privario.bac.compat.tomsstorage;

import privario.bac.stock.InventoryStockReader;
import privario.bac.stock.StockReading;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.IItemHandler;

public class TomsStorageStockReader extends InventoryStockReader {
    /**
     * Compared against the block's holder, so only this exact registered block can be linked.
     */
    private static final ResourceLocation CONNECTOR = ResourceLocation.fromNamespaceAndPath("toms_storage", "inventory_connector");

    @Override
    public boolean canLink(Level level, BlockPos pos) {
        return level.getBlockState(pos).getBlockHolder().is(CONNECTOR);
    }

    @Override
    public Component getTargetDescription() {
        return Component.translatable("item.better_auto_crafter.toms_storage_link_upgrade.target");
    }

    @Override
    public StockReading read(ServerLevel level, BlockPos pos) {
        // The block is checked again because it may have been replaced after linking, which gives
        // a missing reading.
        if (!canLink(level, pos)) {
            return StockReading.missing();
        }

        IItemHandler network = findHandler(level, pos);
        // No item handler at the connector means an offline reading. Otherwise counting is
        // delegated to count with the item and limit.
        return network == null ? StockReading.offline() : StockReading.active((item, limit) -> count(network, item, limit));
    }
}
