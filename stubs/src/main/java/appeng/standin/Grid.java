/* Stand-in for AE2's grid: its connected node hosts, powered by an energy source among them, storing items in the cells of its drives. */
package appeng.standin;

import java.util.Set;

import appeng.api.networking.IGrid;
import appeng.api.networking.storage.IStorageService;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;

import net.minecraft.world.item.ItemStack;

final class Grid implements IGrid, IStorageService {
    private final Set<NodeBlockEntity> members;

    Grid(Set<NodeBlockEntity> members) {
        this.members = members;
    }

    @Override
    public IStorageService getStorageService() {
        return this;
    }

    /**
     * Any power-source member powers the grid; unlike AE2, no energy is stored or drawn.
     */
    @Override
    public boolean isPowered() {
        return members.stream().anyMatch(NodeBlockEntity::isPowerSource);
    }

    /**
     * Summed anew on each call; AE2 returns a stored snapshot instead.
     */
    @Override
    public KeyCounter getCachedInventory() {
        KeyCounter total = new KeyCounter();
        if (isPowered()) {
            for (NodeBlockEntity member : members) {
                for (ItemStack cell : member.cellStacks()) {
                    total.addAll(StorageCellItem.contents(cell));
                }
            }
        }
        return total;
    }

    @Override
    public long insert(AEKey key, long amount, boolean simulate) {
        if (!(key instanceof AEItemKey item) || !isPowered()) {
            return 0;
        }
        long inserted = 0;
        for (NodeBlockEntity member : members) {
            for (ItemStack cell : member.cellStacks()) {
                if (inserted < amount) {
                    long added = StorageCellItem.insert(cell, item, amount - inserted, simulate);
                    if (added > 0 && !simulate) {
                        member.setChanged();
                    }
                    inserted += added;
                }
            }
        }
        return inserted;
    }
}
