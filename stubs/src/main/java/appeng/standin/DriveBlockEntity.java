/* Stand-in for AE2's ME drive: ten slots of storage cells whose items belong to the drive's grid. */
package appeng.standin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

public class DriveBlockEntity extends NodeBlockEntity {
    private final ItemStackHandler cells = new ItemStackHandler(10) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return stack.getItem() instanceof StorageCellItem;
        }

        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };

    public DriveBlockEntity(BlockPos pos, BlockState state) {
        super(Ae2StandIn.DRIVE_TYPE.get(), pos, state, false);
    }

    public ItemStackHandler getCells() {
        return cells;
    }

    @Override
    List<ItemStack> cellStacks() {
        List<ItemStack> stacks = new ArrayList<>();
        for (int slot = 0; slot < cells.getSlots(); slot++) {
            if (!cells.getStackInSlot(slot).isEmpty()) {
                stacks.add(cells.getStackInSlot(slot));
            }
        }
        return stacks;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("cells", cells.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        cells.deserializeNBT(registries, tag.getCompound("cells"));
    }
}
