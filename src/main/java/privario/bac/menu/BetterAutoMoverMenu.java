/*
 * Builds the mover's container menu on either side by turning a client packet buffer or a live
 * block entity into an AutoMachineMenu.Source and passing it to one private constructor. That
 * constructor sizes a centered layout from the source's grid dimensions plus arrow space, then
 * adds slots.
 */
package privario.bac.menu;

import privario.bac.block.entity.BetterAutoMoverBlockEntity;
import privario.bac.machine.AutoMachineMenu;
import privario.bac.machine.MachineLayout;
import privario.bac.registry.ModBlocks;
import privario.bac.registry.ModMenuTypes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.Block;

/**
 * Server/client menu for the Better Auto Mover. The template grid size comes from the source.
 * See {@link MachineLayout#centered}.
 */
public class BetterAutoMoverMenu extends AutoMachineMenu {

    /** Space reserved for the arrow in the centered layout. */
    public static final int ARROW_SPACE = 24;

    /**
     * Client path: the source is read from the extra data sent when the menu opens, decoded with
     * the mover's OPTIONS.
     */
    public BetterAutoMoverMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        this(containerId, playerInventory, AutoMachineMenu.Source.client(extraData, BetterAutoMoverBlockEntity.OPTIONS));
    }

    /**
     * Server path: the source wraps the block entity directly.
     */
    public BetterAutoMoverMenu(int containerId, Inventory playerInventory, BetterAutoMoverBlockEntity blockEntity) {
        this(containerId, playerInventory, AutoMachineMenu.Source.of(blockEntity));
    }

    private BetterAutoMoverMenu(int containerId,
            Inventory playerInventory,
            AutoMachineMenu.Source source) {
        super(ModMenuTypes.BETTER_AUTO_MOVER.get(), containerId,
                ModBlocks.BETTER_AUTO_MOVER.get(),
                MachineLayout.centered(source.gridWidth(), source.gridHeight(), ARROW_SPACE), source);

        // Menu slots are numbered in the order they are added, so reordering these three calls
        // renumbers them.
        addTemplateSlots(source);
        addPlayerInventory(playerInventory);
        addUpgradeSlots(source);
    }
}
