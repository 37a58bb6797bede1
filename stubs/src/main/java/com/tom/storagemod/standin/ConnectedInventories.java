/* Stand-in for Tom's Simple Storage's connector network: the inventories touching the connector, and those touching them in turn within its range, read as one item handler. */
package com.tom.storagemod.standin;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

final class ConnectedInventories implements IItemHandler {
    /**
     * The range is fixed here, while Tom's Simple Storage reads the connector range from its
     * config.
     */
    private static final int RANGE = 16;
    private final List<IItemHandler> handlers;

    private ConnectedInventories(List<IItemHandler> handlers) {
        this.handlers = handlers;
    }

    static IItemHandler of(Level level, BlockPos connector, Block connectorBlock) {
        List<IItemHandler> found = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>(List.of(connector));
        ArrayDeque<BlockPos> queue = new ArrayDeque<>(List.of(connector));
        while (!queue.isEmpty()) {
            BlockPos from = queue.poll();
            for (Direction direction : Direction.values()) {
                BlockPos pos = from.relative(direction);
                if (connector.distManhattan(pos) > RANGE || !seen.add(pos)) continue;
                BlockState state = level.getBlockState(pos);
                if (state.getBlock() == connectorBlock) continue;
                IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, direction.getOpposite());
                if (handler == null) continue;
                // A double chest answers for both halves.
                if (state.getBlock() instanceof ChestBlock && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE)
                    seen.add(pos.relative(ChestBlock.getConnectedDirection(state)));
                found.add(handler);
                queue.add(pos);
            }
        }
        return new ConnectedInventories(found);
    }

    @Override
    public int getSlots() {
        return handlers.stream().mapToInt(IItemHandler::getSlots).sum();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return at(slot, ItemStack.EMPTY, IItemHandler::getStackInSlot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        return at(slot, stack, (handler, local) -> handler.insertItem(local, stack, simulate));
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        return at(slot, ItemStack.EMPTY, (handler, local) -> handler.extractItem(local, amount, simulate));
    }

    @Override
    public int getSlotLimit(int slot) {
        return at(slot, 0, IItemHandler::getSlotLimit);
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return at(slot, false, (handler, local) -> handler.isItemValid(local, stack));
    }

    // The answer of the connected inventory that holds the combined slot, asked with its own slot index.
    private <R> R at(int slot, R outside, BiFunction<IItemHandler, Integer, R> action) {
        for (IItemHandler handler : handlers) {
            if (slot >= 0 && slot < handler.getSlots()) return action.apply(handler, slot);
            slot -= handler.getSlots();
        }
        return outside;
    }
}
