/*
 * Builds the crafter's container: template slots for the 3x3 grid, one display-only result slot,
 * the player inventory and upgrade slots, plus nine synced per-slot amounts. The amounts are read
 * live from the crafter block entity when one is present. Otherwise they land in a zeroed
 * nine-entry holder. broadcastChanges copies the crafter's current result into the preview before
 * the base sync.
 */
package privario.bac.menu;

import java.util.List;

import privario.bac.block.entity.BetterAutoCrafterBlockEntity;
import privario.bac.machine.AutoMachineMenu;
import privario.bac.machine.MachineLayout;
import privario.bac.menu.slot.ResultPreviewSlot;
import privario.bac.registry.ModBlocks;
import privario.bac.registry.ModMenuTypes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;

public class BetterAutoCrafterMenu extends AutoMachineMenu {

    /** The 3x3 recipe grid. */
    public static final MachineLayout LAYOUT =
            new MachineLayout(176, 166, 3, 3, 30, 17, 8, 84);

    private final SimpleContainer resultContainer = new SimpleContainer(1);
    private final ContainerData amounts;

    public BetterAutoCrafterMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        this(containerId, playerInventory, Source.client(extraData, List.of()));
    }

    public BetterAutoCrafterMenu(int containerId, Inventory playerInventory,
                                 BetterAutoCrafterBlockEntity blockEntity) {
        this(containerId, playerInventory, Source.of(blockEntity));
    }

    private BetterAutoCrafterMenu(int containerId, Inventory playerInventory, Source source) {
        super(ModMenuTypes.BETTER_AUTO_CRAFTER.get(), containerId, ModBlocks.BETTER_AUTO_CRAFTER.get(),
                LAYOUT, source);

        addTemplateSlots(source);
        addSlot(new ResultPreviewSlot(resultContainer, 0, 124, 35));
        addPlayerInventory(playerInventory);
        addUpgradeSlots(source);

        amounts = getBlockEntity() instanceof BetterAutoCrafterBlockEntity crafter
                ? amountsOf(crafter)
                : new SimpleContainerData(BetterAutoCrafterBlockEntity.GRID_SIZE);
        addDataSlots(amounts);
    }

    /** The ContainerData is synced, so it doubles as the client-side read-out. */
    private static ContainerData amountsOf(BetterAutoCrafterBlockEntity crafter) {
        return new ContainerData() {
            @Override
            public int get(int index) {
                return crafter.getAmount(index);
            }

            // Ignores writes; the values come straight from the crafter on every read.
            @Override
            public void set(int index, int value) {
            }

            @Override
            public int getCount() {
                return BetterAutoCrafterBlockEntity.GRID_SIZE;
            }
        };
    }

    /** The synced amount for a template slot; 0 outside the grid. */
    public int getAmount(Slot slot) {
        // Converts the menu slot index to a grid position. With templateStart() at t, slot t+4
        // reads amount 4, while slot t+9 or any slot below t falls outside the grid and yields 0.
        int gridSlot = slot.index - templateStart();
        return gridSlot >= 0 && gridSlot < BetterAutoCrafterBlockEntity.GRID_SIZE ? amounts.get(gridSlot) : 0;
    }

    @Override
    public void broadcastChanges() {
        if (getBlockEntity() instanceof BetterAutoCrafterBlockEntity crafter) {
            // Copied so that the preview container holds its own stack rather than the crafter's.
            // It is set before super so it is synced this tick.
            resultContainer.setItem(0, crafter.getCraftingResult().copy());
        }
        super.broadcastChanges();
    }
}
