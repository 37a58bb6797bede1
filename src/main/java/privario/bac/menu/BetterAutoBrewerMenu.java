/*
 * Builds the brewer's container: template slots, two display-only previews, the player inventory
 * and upgrade slots, plus synced fuel and fuel-cost data. When a brewer block entity is present,
 * the data is read live from it. Otherwise, zeroed SimpleContainerData holders stand in and
 * receive the synced values. Each broadcastChanges refreshes the previews from the brewer before
 * the base sync runs.
 */
package privario.bac.menu;

import privario.bac.block.entity.BetterAutoBrewerBlockEntity;
import privario.bac.machine.AutoMachineMenu;
import privario.bac.machine.FuelTank;
import privario.bac.machine.MachineLayout;
import privario.bac.menu.slot.ResultPreviewSlot;
import privario.bac.registry.ModBlocks;
import privario.bac.registry.ModMenuTypes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

public class BetterAutoBrewerMenu extends AutoMachineMenu {

    public static final MachineLayout LAYOUT =
            new MachineLayout(176, 166, 9, 1, 8, 17, 8, 84);
    public static final int STARTER_X = 56;
    public static final int RESULT_X = 116;
    public static final int PREVIEW_Y = 48;

    /** Slot 0 shows the pulled starter, slot 1 the result. Display only. */
    private final SimpleContainer previews = new SimpleContainer(2);
    private final ContainerData fuel;
    private final ContainerData fuelCost;

    public BetterAutoBrewerMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        this(containerId, playerInventory, Source.client(extraData, BetterAutoBrewerBlockEntity.FEATURES));
    }

    public BetterAutoBrewerMenu(int containerId, Inventory playerInventory, BetterAutoBrewerBlockEntity blockEntity) {
        this(containerId, playerInventory, Source.of(blockEntity));
    }

    private BetterAutoBrewerMenu(int containerId, Inventory playerInventory, Source source) {
        super(ModMenuTypes.BETTER_AUTO_BREWER.get(), containerId, ModBlocks.BETTER_AUTO_BREWER.get(),
                LAYOUT, source);

        // The order of these calls fixes the slot indices, which must come out the same in every
        // construction of this menu so that slot clicks and syncing line up.
        addTemplateSlots(source);
        addSlot(new ResultPreviewSlot(previews, 0, STARTER_X, PREVIEW_Y));
        addSlot(new ResultPreviewSlot(previews, 1, RESULT_X, PREVIEW_Y));
        addPlayerInventory(playerInventory);
        addUpgradeSlots(source);

        if (getBlockEntity() instanceof BetterAutoBrewerBlockEntity brewer) {
            fuel = brewer.getFuel().asContainerData();
            fuelCost = new ContainerData() {
                @Override
                public int get(int index) {
                    // Capped so the synced value stays within a short; a cost of 40000 shows as
                    // 32767.
                    return Math.min(Short.MAX_VALUE, brewer.getFuelCost());
                }

                // Writes are ignored because the value is always read live from the brewer.
                @Override
                public void set(int index, int value) {
                }

                @Override
                public int getCount() {
                    return 1;
                }
            };
        } else {
            // These counts must match what the block-entity branch registers, because data slots
            // pair up by position.
            fuel = new SimpleContainerData(FuelTank.DATA_COUNT);
            fuelCost = new SimpleContainerData(1);
        }
        addDataSlots(fuel);
        addDataSlots(fuelCost);
    }

    public int getStoredFuel() {
        return FuelTank.stored(fuel);
    }

    public int getFuelCapacity() {
        return FuelTank.capacity(fuel);
    }

    /** Fuel cost of the current recipe, capped at 32767. */
    public int getFuelCost() {
        return fuelCost.get(0);
    }

    @Override
    public void broadcastChanges() {
        if (getBlockEntity() instanceof BetterAutoBrewerBlockEntity brewer) {
            // Previews show three of each.
            ItemStack result = brewer.getResult();
            // The starter always shows 3 and the result triples its count, so a 2-item result
            // previews as 6. Both are set before super so that this tick's sync carries the new
            // previews.
            previews.setItem(0, brewer.getPulledStarter().copyWithCount(BetterAutoBrewerBlockEntity.BREW_SIZE));
            previews.setItem(1, result.copyWithCount(result.getCount() * BetterAutoBrewerBlockEntity.BREW_SIZE));
        }
        super.broadcastChanges();
    }
}
