/*
 * The Translocator: the far end of a translocation link. It holds no inventory and no block
 * entity. Its horizontal facing, set when placed, is the front that a linked machine's side
 * configuration is read against, so a machine pulling from its top face pulls from the
 * inventory above the Translocator.
 */
package privario.bac.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import org.jetbrains.annotations.NotNull;

/** A facing block that translocation upgrades link to; see {@link privario.bac.upgrade.Translocation}. */
public class TranslocatorBlock extends Block
{
    /** The Translocator's front, standing in for the machine's own facing. */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * simpleCodec rebuilds the block from its properties through the constructor; codec() returns
     * this instance.
     */
    public static final MapCodec<TranslocatorBlock> CODEC = simpleCodec(TranslocatorBlock::new);

    public TranslocatorBlock(BlockBehaviour.Properties properties)
    {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder)
    {
        builder.add(FACING);
    }

    /**
     * The front faces the placing player, as a machine's does.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context)
    {
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected @NotNull MapCodec<? extends Block> codec()
    {
        return CODEC;
    }
}
