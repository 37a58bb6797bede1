/* Stand-in for an AE2 network block entity: hosts one grid node on every side; a creative energy cell powers its grid. */
package appeng.standin;

import java.util.List;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class NodeBlockEntity extends BlockEntity implements IInWorldGridNodeHost {
    private final boolean powerSource;
    private final GridNode node = new GridNode(this);

    protected NodeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, boolean powerSource) {
        super(type, pos, state);
        this.powerSource = powerSource;
    }

    public static NodeBlockEntity controller(BlockPos pos, BlockState state) {
        return new NodeBlockEntity(Ae2StandIn.CONTROLLER_TYPE.get(), pos, state, false);
    }

    public static NodeBlockEntity creativeEnergyCell(BlockPos pos, BlockState state) {
        return new NodeBlockEntity(Ae2StandIn.CREATIVE_ENERGY_CELL_TYPE.get(), pos, state, true);
    }

    @Override
    public IGridNode getGridNode(Direction dir) {
        return node;
    }

    IGrid grid() {
        return node.getGrid();
    }

    boolean isPowerSource() {
        return powerSource;
    }

    List<ItemStack> cellStacks() {
        return List.of();
    }
}
