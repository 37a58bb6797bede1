/*
 * Moves the items listed in the template grid. operate blanks every template slot that
 * ItemTransfer reports as already stocked, fails with STOCKED when nothing is left, and otherwise
 * pulls the rest and outputs them merged but otherwise unchanged. The grid_mode option chooses
 * between one transfer for the whole grid and one transfer per slot, and the grid size and speed
 * come from CommonConfig.
 */
package privario.bac.block.entity;

import java.util.List;

import privario.bac.CommonConfig;
import privario.bac.machine.AutoMachineBlockEntity;
import privario.bac.machine.ItemTransfer;
import privario.bac.machine.MachineOption;
import privario.bac.machine.MachineProblem;
import privario.bac.menu.BetterAutoMoverMenu;
import privario.bac.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An {@link AutoMachineBlockEntity} that pulls the template's items unless they are already stocked. */
public class BetterAutoMoverBlockEntity extends AutoMachineBlockEntity {
    public enum GridMode implements StringRepresentable {
        /** All slots are pulled in one transfer. */
        ALL_TOGETHER("all_together"),

        /** Each slot is pulled in its own transfer. */
        EACH_SLOT("each_slot");

        private final String name;

        GridMode(String name) {
            this.name = name;
        }

        @Override @NotNull public String getSerializedName() {
            return name;
        }
    }

    /**
     * Stored under the key "grid_mode", defaulting to ALL_TOGETHER.
     */
    public static final MachineOption<GridMode> GRID_MODE = MachineOption.of("grid_mode", GridMode.class, GridMode.ALL_TOGETHER);

    /**
     * Passed to the base constructor as the options this machine offers.
     */
    public static final List<MachineOption<?>> OPTIONS = List.of(GRID_MODE);

    public BetterAutoMoverBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BETTER_AUTO_MOVER.get(), pos, state,
                CommonConfig.moverGridWidth(), CommonConfig.moverGridHeight(), OPTIONS);
    }

    @Override protected int getBaseSpeed() {
        return CommonConfig.moverBaseSpeed();
    }

    @Override protected boolean operate(ServerLevel level, ItemTransfer transfer) {
        // Stocked slots become EMPTY rather than being removed, so list positions still line up
        // with template slots.
        List<ItemStack> wanted = getTemplateStacks().stream().map(stack -> transfer.isStocked(stack) ? ItemStack.EMPTY : stack).toList();
        if (wanted.stream().allMatch(ItemStack::isEmpty)) return transfer.fail(MachineProblem.STOCKED);

        // Pulled items are only merged, not transformed.
        ItemTransfer.Process process = pulled -> ItemTransfer.Output.of(ItemTransfer.merge(pulled));
        // EACH_SLOT uses runEach and every other value uses run with the whole list.
        return getOptions().get(GRID_MODE) == GridMode.EACH_SLOT ? transfer.runEach(wanted, process) : transfer.run(wanted, process);
    }

    @Nullable public AbstractContainerMenu createMenu(int containerId, @NotNull Inventory playerInventory, @NotNull Player player) {
        return new BetterAutoMoverMenu(containerId, playerInventory, this);
    }
}
