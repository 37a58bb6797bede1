/*
 * The Brewer's block. It gives AutoMachineBlock its block entity type, two int sound values and
 * its codec, and creates a BetterAutoBrewerBlockEntity for each placed block.
 */
package privario.bac.block;

import com.mojang.serialization.MapCodec;

import privario.bac.block.entity.BetterAutoBrewerBlockEntity;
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

/** The Better Auto Brewer's block; its logic is in {@link BetterAutoBrewerBlockEntity}. */
public class BetterAutoBrewerBlock extends AutoMachineBlock
{
    /**
     * simpleCodec rebuilds the block from its properties through the constructor; codec() returns
     * this instance.
     */
    public static final MapCodec<BetterAutoBrewerBlock> CODEC = simpleCodec(BetterAutoBrewerBlock::new);

    public BetterAutoBrewerBlock(BlockBehaviour.Properties properties)
    {
        super(properties);
    }

    @Override
    protected BlockEntityType<? extends AutoMachineBlockEntity> getBlockEntityType()
    {
        return ModBlockEntities.BETTER_AUTO_BREWER.get();
    }

    @Override
    protected int getSuccessSound()
    {
        // The success value differs from the Smelter's, while both machines return the same fail
        // value.
        return 1035;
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

    /**
     * The entity's own constructor uses BETTER_AUTO_BREWER, which matches what getBlockEntityType
     * returns.
     */
    @Override
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state)
    {
        return new BetterAutoBrewerBlockEntity(pos, state);
    }
}
