/* Stand-in for Refined Storage's external storage block: faces the inventory it exposes to the network. */
package com.refinedmods.standin;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class ExternalStorageBlock extends BaseEntityBlock {
    public static final MapCodec<ExternalStorageBlock> CODEC = simpleCodec(ExternalStorageBlock::new);
    public static final DirectionProperty DIRECTION = DirectionProperty.create("direction");

    public ExternalStorageBlock(Properties properties) {
        super(properties);
        // Placement keeps this north default here, while Refined Storage turns the block as it is
        // placed.
        registerDefaultState(stateDefinition.any().setValue(DIRECTION, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(DIRECTION);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ExternalStorageBlockEntity(pos, state);
    }
}
