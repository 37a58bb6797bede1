/* Stand-in for Refined Storage's ItemResource: an item with its components, without a count. */
package com.refinedmods.refinedstorage.common.support.resource;

import net.minecraft.world.item.ItemStack;

public final class ItemResource {
    private final ItemStack stack;

    private ItemResource(ItemStack stack) {
        this.stack = stack;
    }

    public static ItemResource ofItemStack(ItemStack stack) {
        return new ItemResource(stack.copyWithCount(1));
    }

    public boolean matches(ItemStack other) {
        return !other.isEmpty() && ItemStack.isSameItemSameComponents(stack, other);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemResource other && ItemStack.isSameItemSameComponents(stack, other.stack);
    }

    @Override
    public int hashCode() {
        // Only the item is hashed here, while Refined Storage's record also hashes the components.
        return stack.getItem().hashCode();
    }
}
