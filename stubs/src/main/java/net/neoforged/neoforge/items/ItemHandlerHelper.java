/* Stand-in for NeoForge's ItemHandlerHelper: inserting a stack into a handler, topping up matching stacks first. */
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class ItemHandlerHelper {
    public static ItemStack insertItemStacked(@Nullable IItemHandler handler, ItemStack stack, boolean simulate) {
        if (handler == null || stack.isEmpty()) {
            return stack;
        }
        if (stack.getMaxStackSize() > 1) {
            for (int i = 0; i < handler.getSlots() && !stack.isEmpty(); i++) {
                if (ItemStack.isSameItemSameComponents(handler.getStackInSlot(i), stack)) {
                    stack = handler.insertItem(i, stack, simulate);
                }
            }
            for (int i = 0; i < handler.getSlots() && !stack.isEmpty(); i++) {
                if (handler.getStackInSlot(i).isEmpty()) {
                    stack = handler.insertItem(i, stack, simulate);
                }
            }
            return stack;
        }
        for (int i = 0; i < handler.getSlots() && !stack.isEmpty(); i++) {
            stack = handler.insertItem(i, stack, simulate);
        }
        return stack;
    }
}
