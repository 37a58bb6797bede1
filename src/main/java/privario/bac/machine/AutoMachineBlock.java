/*
 * The block shared by every automatic machine. It carries the horizontal facing and three flags:
 * TRIGGERED follows the redstone signal, POWERED shows a running cooldown and FAILED a failed
 * attempt (the block entity keeps the last two up to date). On a rising signal in ON_POWERED mode
 * it runs one attempt on the block entity and plays the subclass's success or fail level event;
 * the continuous modes are run by the server ticker from TRIGGERED. A plain use opens the
 * machine's menu, and removing the block drops everything the block entity holds.
 */
package privario.bac.machine;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shared block for every automatic machine; the machine's logic is in its
 * {@link AutoMachineBlockEntity}.
 */
public abstract class AutoMachineBlock extends BaseEntityBlock {
    /** The machine's front; side configuration is relative to it. */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /** On while the working cooldown runs. */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    /** On while the machine receives a redstone signal. */
    public static final BooleanProperty TRIGGERED = BlockStateProperties.TRIGGERED;
    /** On for a short while after an attempt that met a problem. */
    public static final BooleanProperty FAILED = BooleanProperty.create("failed");

    /**
     * A new machine faces north with every flag off.
     */
    protected AutoMachineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(POWERED, false)
                .setValue(TRIGGERED, false)
                .setValue(FAILED, false));
    }

    /** The block entity type this block hosts; the server ticker is bound to it. */
    protected abstract BlockEntityType<? extends AutoMachineBlockEntity> getBlockEntityType();

    /** The level event played after a successful redstone-triggered attempt. */
    protected abstract int getSuccessSound();

    /** The level event played after a failed redstone-triggered attempt. */
    protected abstract int getFailSound();

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, POWERED, TRIGGERED, FAILED);
    }

    /**
     * The front faces the placing player, as a furnace's does; TRIGGERED starts from the signal
     * already there.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite())
                .setValue(TRIGGERED, context.getLevel().hasNeighborSignal(context.getClickedPos()));
    }

    /**
     * BaseEntityBlock renders nothing by default; the machines are drawn from their block models.
     */
    @Override
    protected @NotNull RenderShape getRenderShape(@NotNull BlockState state) {
        return RenderShape.MODEL;
    }

    /**
     * Opens the machine's menu on the server. The extra data is what the client-side menu
     * constructor reads back: position, grid size and upgrade limits.
     */
    @Override
    protected @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, Level level, @NotNull BlockPos pos,
                                                        @NotNull Player player, @NotNull BlockHitResult hitResult) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof AutoMachineBlockEntity machine) {
            player.openMenu(machine, machine::writeMenuData);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * TRIGGERED follows the signal. A rising edge in ON_POWERED mode runs one attempt, unless the
     * cooldown is still running, in which case the edge is ignored.
     */
    @Override
    protected void neighborChanged(@NotNull BlockState state, Level level, @NotNull BlockPos pos,
                                   @NotNull Block neighborBlock, @NotNull BlockPos neighborPos, boolean movedByPiston) {
        if (level.isClientSide) {
            return;
        }

        boolean signal = level.hasNeighborSignal(pos);
        if (signal == state.getValue(TRIGGERED)) {
            return;
        }
        // Set before the attempt, so the block entity's own state writes keep the new signal.
        level.setBlock(pos, state.setValue(TRIGGERED, signal), Block.UPDATE_CLIENTS);

        if (signal && level.getBlockEntity(pos) instanceof AutoMachineBlockEntity machine
                && machine.getSettings().getRedstoneMode() == RedstoneMode.ON_POWERED
                && !machine.isCoolingDown()) {
            if (machine.attemptOperation()) {
                level.levelEvent(getSuccessSound(), pos, 0);
            } else if (level.getBlockState(pos).getValue(FAILED)) {
                // Every problem lights FAILED, a stocked product included.
                level.levelEvent(getFailSound(), pos, 0);
            }
        }
    }

    /**
     * Drops the template, upgrades and machine upgrades when the block goes away, but not when
     * only its state changes.
     */
    @Override
    protected void onRemove(BlockState state, @NotNull Level level, @NotNull BlockPos pos, BlockState newState,
                            boolean movedByPiston) {
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof AutoMachineBlockEntity machine) {
            machine.dropContents();
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    /**
     * Only the server ticks; the client learns the state through block updates and the menu.
     */
    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, @NotNull BlockState state,
                                                                          @NotNull BlockEntityType<T> type) {
        return level.isClientSide ? null : createTickerHelper(type, getBlockEntityType(),
                (tickLevel, pos, tickState, machine) -> AutoMachineBlockEntity.serverTick(tickLevel, tickState, machine));
    }
}
