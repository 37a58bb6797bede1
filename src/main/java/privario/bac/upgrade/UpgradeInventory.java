/*
 * Holds one stack per `UpgradeSlotType`, indexed by ordinal. Validity and limits come from the
 * slot type and the supplied limit function, and every change runs the owner's callback. Loading
 * reshapes a save made with a different slot count back to the current size, keeping overflow
 * stacks until `takeOrphans` collects them.
 */
package privario.bac.upgrade;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;

/**
 * Upgrade stacks keyed by {@link UpgradeSlotType}. Enforces per-slot item rules
 * and per-slot limits, and notifies via onChanged on every change.
 */
public class UpgradeInventory extends ItemStackHandler {
    private final Runnable onChanged;
    private final ToIntFunction<UpgradeSlotType> limits;

    // Items found in serialized NBT slots beyond the known count.
    private final List<ItemStack> orphans = new ArrayList<>();

    /**
     * `limits` decides each slot's cap, independently of the item's own stack size. `onChanged`
     * fires on every content change.
     */
    public UpgradeInventory(Runnable onChanged, ToIntFunction<UpgradeSlotType> limits) {
        super(UpgradeSlotType.COUNT);
        this.onChanged = onChanged;
        this.limits = limits;
    }

    /** Returns the live stack in a typed slot (mutating it mutates this inventory). */
    public ItemStack get(UpgradeSlotType type) {
        return getStackInSlot(type.ordinal());
    }

    @Override
    public boolean isItemValid(int slot, @NotNull ItemStack stack) {
        // Reject out-of-range slots.
        return slot >= 0 && slot < UpgradeSlotType.COUNT && UpgradeSlotType.byIndex(slot).accepts(stack);
    }

    @Override
    public int getSlotLimit(int slot) {
        // Out-of-range slots get a limit of 0, so nothing can be inserted there.
        return slot >= 0 && slot < UpgradeSlotType.COUNT ? limits.applyAsInt(UpgradeSlotType.byIndex(slot)) : 0;
    }

    @Override
    protected void onContentsChanged(int slot) {
        onChanged.run();
    }

    @Override
    public void deserializeNBT(HolderLookup.@NotNull Provider provider, @NotNull CompoundTag nbt) {
        // The parent sizes the list to the saved slot count, which may differ from `COUNT`.
        super.deserializeNBT(provider, nbt);
        if (stacks.size() == UpgradeSlotType.COUNT) return;
        // Saved slot count differs from the current one: resize and keep stacks by index.
        List<ItemStack> loaded = new ArrayList<>(stacks);
        setSize(UpgradeSlotType.COUNT);
        for (int i = 0; i < loaded.size(); i++) {
            if (i < UpgradeSlotType.COUNT) {
                stacks.set(i, loaded.get(i));
            } else if (!loaded.get(i).isEmpty()) {
                // Orphans accumulate across loads until taken.
                orphans.add(loaded.get(i)); // extra slot: kept for takeOrphans
            }
        }
    }

    /** Items left over from a layout mismatch on load; returns and clears them. */
    public List<ItemStack> takeOrphans() {
        // A snapshot is returned so clearing the internal list does not empty what the caller
        // holds.
        List<ItemStack> taken = List.copyOf(orphans);
        orphans.clear();
        return taken;
    }
}
