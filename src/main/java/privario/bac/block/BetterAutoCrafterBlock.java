/*
 * The Crafter's block. It gives AutoMachineBlock its block entity type, the vanilla Crafter's two
 * level events as its sounds and its codec, and creates a BetterAutoCrafterBlockEntity for each
 * placed block.
 */
package privario.bac.block;

import com.mojang.serialization.MapCodec;

import privario.bac.block.entity.BetterAutoCrafterBlockEntity;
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

/** The Better Auto Crafter's block; its logic is in {@link BetterAutoCrafterBlockEntity}. */
public class BetterAutoCrafterBlock extends AutoMachineBlock
{
    /**
     * simpleCodec rebuilds the block from its properties through the constructor; codec() returns
     * this instance.
     */
    public static final MapCodec<BetterAutoCrafterBlock> CODEC = simpleCodec(BetterAutoCrafterBlock::new);

    public BetterAutoCrafterBlock(BlockBehaviour.Properties properties)
    {
        super(properties);
    }

    @Override
    protected BlockEntityType<? extends AutoMachineBlockEntity> getBlockEntityType()
    {
        return ModBlockEntities.BETTER_AUTO_CRAFTER.get();
    }

    @Override
    protected int getSuccessSound()
    {
        // The vanilla Crafter's craft event, unlike the dispenser values of the other machines.
        return 1049;
    }

    @Override
    protected int getFailSound()
    {
        // The vanilla Crafter's fail event.
        return 1050;
    }

    @Override
    protected @NotNull MapCodec<? extends BaseEntityBlock> codec()
    {
        return CODEC;
    }

    /**
     * The entity's own constructor uses BETTER_AUTO_CRAFTER, which matches what getBlockEntityType
     * returns.
     */
    @Override
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state)
    {
        return new BetterAutoCrafterBlockEntity(pos, state);
    }
}
