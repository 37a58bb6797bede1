/* Stand-in for NeoForge's InvWrapper: a vanilla Container seen as an item handler. */
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

/**
 * Unlike NeoForge's InvWrapper, this stub has no getInv accessor for reaching the wrapped
 * container.
 */
public class InvWrapper implements IItemHandlerModifiable {
    private final Container inv;

    public InvWrapper(Container inv) {
        this.inv = inv;
    }

    @Override
    public int getSlots() {
        return inv.getContainerSize();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return inv.getItem(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        ItemStack existing = inv.getItem(slot);
        int room;
        if (existing.isEmpty()) {
            room = Math.min(stack.getMaxStackSize(), getSlotLimit(slot));
        } else {
            if (existing.getCount() >= Math.min(existing.getMaxStackSize(), getSlotLimit(slot)) || !ItemStack.isSameItemSameComponents(stack, existing)) {
                return stack;
            }
            room = Math.min(stack.getMaxStackSize(), getSlotLimit(slot)) - existing.getCount();
        }
        if (!inv.canPlaceItem(slot, stack)) {
            return stack;
        }
        int moved = Math.min(room, stack.getCount());
        if (moved <= 0) {
            return stack;
        }
        if (!simulate) {
            inv.setItem(slot, stack.copyWithCount(existing.getCount() + moved));
            inv.setChanged();
        }
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount == 0) {
            return ItemStack.EMPTY;
        }
        ItemStack existing = inv.getItem(slot);
        if (existing.isEmpty()) {
            return ItemStack.EMPTY;
        }
        if (simulate) {
            return existing.copyWithCount(Math.min(existing.getCount(), amount));
        }
        ItemStack removed = inv.removeItem(slot, Math.min(existing.getCount(), amount));
        inv.setChanged();
        return removed;
    }

    @Override
    public int getSlotLimit(int slot) {
        return inv.getMaxStackSize();
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return inv.canPlaceItem(slot, stack);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        inv.setItem(slot, stack);
    }
}
