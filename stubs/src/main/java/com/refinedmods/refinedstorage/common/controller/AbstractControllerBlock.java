/* Stand-in for Refined Storage's controller block: holds the controller block entity, creative or not. */
package com.refinedmods.refinedstorage.common.controller;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AbstractControllerBlock extends BaseEntityBlock {
    private final boolean creative;

    protected AbstractControllerBlock(Properties properties, boolean creative) {
        super(properties);
        this.creative = creative;
    }

    public boolean isCreative() {
        return creative;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ControllerBlockEntity(pos, state);
    }
}
