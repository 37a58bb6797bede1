/* Stand-in for AE2's item storage cell: a byte budget holding item types and counts in the stack's data. */
package appeng.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class StorageCellItem extends Item {
    private static final long BYTES_PER_TYPE = 8;
    private static final long ITEMS_PER_BYTE = 8;
    private static final int MAX_TYPES = 63;

    private final long bytes;

    public StorageCellItem(long bytes, Properties properties) {
        super(properties);
        this.bytes = bytes;
    }

    static KeyCounter contents(ItemStack cell) {
        KeyCounter counter = new KeyCounter();
        for (ItemStack stack : cell.getOrDefault(Ae2StandIn.CELL_ITEMS.get(), List.<ItemStack>of())) {
            counter.add(AEItemKey.of(stack), stack.getCount());
        }
        return counter;
    }

    static long insert(ItemStack cell, AEItemKey key, long amount, boolean simulate) {
        if (!(cell.getItem() instanceof StorageCellItem type) || key.toStack(1).getItem() instanceof StorageCellItem) {
            return 0;
        }
        KeyCounter contents = contents(cell);
        long types = contents.asMap().size() + (contents.get(key) == 0 ? 1 : 0);
        if (types > MAX_TYPES) {
            return 0;
        }
        long stored = contents.asMap().values().stream().mapToLong(Long::longValue).sum();
        long added = Math.min(amount, Math.max(0, (type.bytes - types * BYTES_PER_TYPE) * ITEMS_PER_BYTE - stored));
        if (added > 0 && !simulate) {
            contents.add(key, added);
            cell.set(Ae2StandIn.CELL_ITEMS.get(), toStacks(contents));
        }
        return added;
    }

    private static List<ItemStack> toStacks(KeyCounter contents) {
        List<ItemStack> stacks = new ArrayList<>();
        for (Map.Entry<AEKey, Long> entry : contents.asMap().entrySet()) {
            AEItemKey key = (AEItemKey) entry.getKey();
            int max = key.toStack(1).getMaxStackSize();
            for (long left = entry.getValue(); left > 0; left -= max) {
                stacks.add(key.toStack((int) Math.min(left, max)));
            }
        }
        return List.copyOf(stacks);
    }
}
