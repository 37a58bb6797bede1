/*
 * An item handler whose slots follow a fixed list of upgrade slot types. Each slot accepts only
 * items its type can hold, capped at the type's limit, and every content change runs the given
 * callback. When saved data has a different slot count, stacks beyond the current slots are set
 * aside until takeOrphans collects them.
 */
package privario.bac.machine;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;

public class MachineUpgradeInventory extends ItemStackHandler {
    /**
     * Copied at construction; slot i always corresponds to types.get(i).
     */
    private final List<MachineUpgradeSlotType> types;
    private final Runnable onChanged;
    // Items loaded into slots that no longer exist, handed back by takeOrphans.
    private final List<ItemStack> orphans = new ArrayList<>();

    public MachineUpgradeInventory(List<MachineUpgradeSlotType> types, Runnable onChanged) {
        super(types.size());
        this.types = List.copyOf(types);
        this.onChanged = onChanged;
    }

    public List<MachineUpgradeSlotType> types() { return types; }

    public ItemStack get(MachineUpgradeSlotType type) {
        // Finds the slot by the type's first position in the list.
        return getStackInSlot(types.indexOf(type));
    }

    /**
     * Returns the first slot whose type accepts the stack, or -1; an empty stack always gives -1,
     * because canHold refuses it.
     */
    public int slotFor(ItemStack stack) {
        for (int i = 0; i < types.size(); ++i)
            if (types.get(i).canHold(stack))
                return i;
        return -1;
    }

    @Override
    public boolean isItemValid(int slot, @NotNull ItemStack stack) {
        // Out-of-range slots refuse every item.
        return slot >= 0 && slot < types.size() && types.get(slot).canHold(stack);
    }

    @Override
    public int getSlotLimit(int slot) {
        // Out-of-range slots get a limit of 0.
        return slot >= 0 && slot < types.size() ? types.get(slot).limit() : 0;
    }

    @Override
    protected void onContentsChanged(int slot) {
        this.onChanged.run();
    }

    @Override
    public void deserializeNBT(HolderLookup.@NotNull Provider provider, @NotNull CompoundTag nbt) {
        super.deserializeNBT(provider, nbt);
        // After the base load, stacks has the saved size; when that already matches the types,
        // there is nothing to reconcile.
        if (this.stacks.size() == this.types.size())
            return;
        // The saved slot count differs: slots that still exist keep their items, the rest go to orphans.
        List<ItemStack> loaded = new ArrayList<>(this.stacks);
        this.setSize(this.types.size());
        // Example: saved 4 slots, now 2; slots 0 and 1 are restored, and non-empty stacks from 2
        // and 3 become orphans. Saving fewer slots leaves the new ones empty.
        for (int i = 0; i < loaded.size(); ++i) {
            if (i < this.types.size())
                this.stacks.set(i, loaded.get(i));
            else if (!loaded.get(i).isEmpty())
                this.orphans.add(loaded.get(i));
        }
    }

    /**
     * Returns a snapshot and clears the list, so each orphan is handed out once.
     */
    public List<ItemStack> takeOrphans() {
        List<ItemStack> taken = List.copyOf(this.orphans);
        this.orphans.clear();
        return taken;
    }
}
