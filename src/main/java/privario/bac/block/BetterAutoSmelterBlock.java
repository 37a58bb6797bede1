/*
 * The Smelter's block. It gives AutoMachineBlock its block entity type, two int sound values and
 * its codec, and creates a BetterAutoSmelterBlockEntity for each placed block.
 */
package privario.bac.block;

import com.mojang.serialization.MapCodec;

import privario.bac.block.entity.BetterAutoSmelterBlockEntity;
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

/** The Better Auto Smelter's block; its logic is in {@link BetterAutoSmelterBlockEntity}. */
public class BetterAutoSmelterBlock extends AutoMachineBlock
{
    /**
     * simpleCodec rebuilds the block from its properties through the constructor; codec() returns
     * this instance.
     */
    public static final MapCodec<BetterAutoSmelterBlock> CODEC = simpleCodec(BetterAutoSmelterBlock::new);

    public BetterAutoSmelterBlock(BlockBehaviour.Properties properties)
    {
        super(properties);
    }

    @Override
    protected BlockEntityType<? extends AutoMachineBlockEntity> getBlockEntityType()
    {
        return ModBlockEntities.BETTER_AUTO_SMELTER.get();
    }

    @Override
    protected int getSuccessSound()
    {
        // The success value differs from the Brewer's, while the fail value is shared with it.
        return 1000;
    }

    @Override
    protected int getFailSound()
    {
        return 1001;
    }

    @Override
    protected @NotNull MapCodec<? extends BaseEntityBlock> codec()
    {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state)
    {
        // Creates one new BetterAutoSmelterBlockEntity for every placed Smelter block.
        return new BetterAutoSmelterBlockEntity(pos, state);
    }
}
