package privario.bac.compat.ae2;

import appeng.api.ids.AEBlockIds;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.KeyCounter;

import privario.bac.stock.StockReader;
import privario.bac.stock.StockReading;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Reads item stock from an AE2 network through its controller. */
public class Ae2StockReader implements StockReader {

    @Override
    public boolean canLink(Level level, BlockPos pos) {
        return level.getBlockState(pos).getBlockHolder().is(AEBlockIds.CONTROLLER);
    }

    @Override
    public Component getTargetDescription() {
        return Component.translatable("item.better_auto_crafter.me_storage_link_upgrade.target");
    }

    @Override
    public StockReading read(ServerLevel level, BlockPos pos) {
        if (!canLink(level, pos)) {
            // No controller at the linked position.
            return StockReading.missing();
        }
        IGridNode node = findNode(GridHelper.getNodeHost(level, pos));
        if (node == null || !node.isActive()) {
            // No grid node, or the network is not active.
            return StockReading.offline();
        }
        KeyCounter contents = node.getGrid().getStorageService().getCachedInventory();
        return StockReading.active((stack, limit) -> {
            // Stacks without an AE2 key count as zero.
            AEItemKey key = AEItemKey.of(stack);
            return key == null ? 0L : contents.get(key);
        });
    }

    /** The first grid node the host exposes on any side. */
    @Nullable
    private static IGridNode findNode(@Nullable IInWorldGridNodeHost host) {
        if (host == null) {
            return null;
        }
        for (Direction side : Direction.values()) {
            IGridNode node = host.getGridNode(side);
            if (node != null) {
                return node;
            }
        }
        return null;
    }
}
