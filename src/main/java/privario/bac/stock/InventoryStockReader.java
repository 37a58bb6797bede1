package privario.bac.stock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Stock reader for any block that exposes a plain item inventory.
 */
public class InventoryStockReader implements StockReader {
    private static final Direction[] DIRECTIONS = Direction.values();

    @Override
    public boolean canLink(Level level, BlockPos pos) {
        return findHandler(level, pos) != null;
    }

    @Override
    public Component getTargetDescription() {
        return Component.translatable("item.better_auto_crafter.storage_link_upgrade.target");
    }

    @Override
    public StockReading read(ServerLevel level, BlockPos pos) {
        IItemHandler handler = findHandler(level, pos);
        return handler == null ? StockReading.missing() : StockReading.active((stack, limit) -> count(handler, stack, limit));
    }

    /**
     * Finds an {@link IItemHandler} exposed by the block at the position: the side-less one first,
     * then each face in turn.
     */
    @Nullable
    protected static IItemHandler findHandler(Level level, BlockPos pos) {
        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
        for (int i = 0; handler == null && i < DIRECTIONS.length; i++) {
            handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, DIRECTIONS[i]);
        }

        return handler;
    }

    /**
     * Counts items matching the given stack's item type and components, bailing out early once the
     * limit is reached.
     */
    public static long count(IItemHandler handler, ItemStack stack, long limit) {
        long count = 0;
        for (int i = 0; i < handler.getSlots() && count < limit; i++) {
            ItemStack inSlot = handler.getStackInSlot(i);
            if (ItemStack.isSameItemSameComponents(inSlot, stack)) {
                count += inSlot.getCount();
            }
        }

        return count;
    }
}
