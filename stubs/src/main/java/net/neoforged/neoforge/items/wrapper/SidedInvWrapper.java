/* Stand-in for NeoForge's SidedInvWrapper: the slots a WorldlyContainer offers on one face, seen as an item handler. */
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;

public class SidedInvWrapper extends InvWrapper {
    private final WorldlyContainer inv;
    private final Direction side;

    public SidedInvWrapper(WorldlyContainer inv, Direction side) {
        super(inv);
        this.inv = inv;
        this.side = side;
    }

    /**
     * NeoForge declares this face-slot lookup as a public static method that takes the container,
     * slot and side; here it is private and reads this wrapper's own fields.
     */
    private int getSlot(int slot) {
        int[] slots = inv.getSlotsForFace(side);
        return slot >= 0 && slot < slots.length ? slots[slot] : -1;
    }

    @Override
    public int getSlots() {
        return inv.getSlotsForFace(side).length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        int real = getSlot(slot);
        return real == -1 ? ItemStack.EMPTY : inv.getItem(real);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        int real = getSlot(slot);
        if (real == -1 || !inv.canPlaceItemThroughFace(real, stack, side)) {
            return stack;
        }
        return super.insertItem(real, stack, simulate);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        int real = getSlot(slot);
        if (amount == 0 || real == -1 || inv.getItem(real).isEmpty() || !inv.canTakeItemThroughFace(real, inv.getItem(real), side)) {
            return ItemStack.EMPTY;
        }
        return super.extractItem(real, amount, simulate);
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        int real = getSlot(slot);
        return real != -1 && inv.canPlaceItem(real, stack);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        int real = getSlot(slot);
        if (real != -1) {
            inv.setItem(real, stack);
        }
    }
}
