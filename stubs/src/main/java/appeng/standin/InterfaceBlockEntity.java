/* Stand-in for AE2's ME interface: items inserted into it go into its grid's storage. */
package appeng.standin;

import appeng.api.stacks.AEItemKey;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;

public class InterfaceBlockEntity extends NodeBlockEntity {
    private final IItemHandler networkInput = new IItemHandler() {
        @Override
        public int getSlots() {
            return 1;
        }

        // Slots always show empty and, below, extraction yields nothing; AE2's interface lets
        // pipes see and pull its stocked items.
        @Override
        public ItemStack getStackInSlot(int slot) {
            return ItemStack.EMPTY;
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            AEItemKey key = AEItemKey.of(stack);
            if (key == null) {
                return stack;
            }
            long inserted = grid().getStorageService().insert(key, stack.getCount(), simulate);
            return inserted == 0 ? stack : stack.copyWithCount(stack.getCount() - (int) inserted);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return ItemStack.EMPTY;
        }

        @Override
        public int getSlotLimit(int slot) {
            return 64;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return true;
        }
    };

    public InterfaceBlockEntity(BlockPos pos, BlockState state) {
        super(Ae2StandIn.INTERFACE_TYPE.get(), pos, state, false);
    }

    public IItemHandler getNetworkInput() {
        return networkInput;
    }
}
