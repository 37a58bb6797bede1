/*
 * Defines a machine block that inherits its behaviour from the shared automatic-machine block and
 * only supplies its own pieces: the registered block entity type, a new block entity for each
 * placed block, two fixed sound codes and its codec.
 */
package privario.bac.block;

import com.mojang.serialization.MapCodec;

import privario.bac.block.entity.BetterAutoMoverBlockEntity;
import privario.bac.machine.AutoMachineBlock;
import privario.bac.machine.AutoMachineBlockEntity;
import privario.bac.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public class BetterAutoMoverBlock extends AutoMachineBlock {
    /**
     * Builds a codec that recreates the block from its Properties through the one-argument
     * constructor; codec() returns this shared instance.
     */
    public static final MapCodec<BetterAutoMoverBlock> CODEC = simpleCodec(BetterAutoMoverBlock::new);

    public BetterAutoMoverBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected BlockEntityType<? extends AutoMachineBlockEntity> getBlockEntityType() {
        // Reads the type from the registry holder at call time, so registration must have finished
        // before this is called.
        return ModBlockEntities.BETTER_AUTO_MOVER.get();
    }

    @Override
    protected int getSuccessSound() {
        return 1000;
    }

    @Override
    protected int getFailSound() {
        // Differs from the success code, so the two outcomes give different values.
        return 1001;
    }

    @NotNull
    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new BetterAutoMoverBlockEntity(pos, state);
    }
}
