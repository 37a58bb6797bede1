/*
 * Builds the smelter's container: one template slot, a display-only result slot, the player
 * inventory and upgrade slots, and two synced data groups for fuel and recipe state. The recipe
 * group packs the amount, a kind id and a 32-bit fuel cost split into two 16-bit halves, so the
 * client can rebuild costs beyond a short's range. Getters read these synced values on either
 * side. broadcastChanges mirrors the smelter's result into the preview first.
 */
package privario.bac.menu;

import privario.bac.block.entity.BetterAutoSmelterBlockEntity;
import privario.bac.block.entity.BetterAutoSmelterBlockEntity.Kind;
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

import org.jetbrains.annotations.Nullable;

public class BetterAutoSmelterMenu extends AutoMachineMenu {

    public static final MachineLayout LAYOUT =
            new MachineLayout(176, 166, 1, 1, 56, 35, 8, 84);
    public static final int RESULT_X = 116;
    public static final int RESULT_Y = 35;

    private static final int DATA_AMOUNT = 0;
    private static final int DATA_KIND = 1;
    private static final int DATA_FUEL_COST = 2; // low, high
    /**
     * Covers the amount, the kind and the two fuel-cost halves.
     */
    private static final int DATA_COUNT = 4;

    private static final int FUEL_COST_LOW_MASK = 0xFFFF;

    /** Mirrors the smelter's result for display; refreshed in broadcastChanges. */
    private final SimpleContainer resultContainer = new SimpleContainer(1);
    private final ContainerData fuel;
    private final ContainerData recipe;

    public BetterAutoSmelterMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        this(containerId, playerInventory, Source.client(extraData, BetterAutoSmelterBlockEntity.FEATURES));
    }

    public BetterAutoSmelterMenu(int containerId, Inventory playerInventory,
                                 BetterAutoSmelterBlockEntity blockEntity) {
        this(containerId, playerInventory, Source.of(blockEntity));
    }

    private BetterAutoSmelterMenu(int containerId, Inventory playerInventory, Source source) {
        super(ModMenuTypes.BETTER_AUTO_SMELTER.get(), containerId, ModBlocks.BETTER_AUTO_SMELTER.get(),
                LAYOUT, source);

        addTemplateSlots(source);
        addSlot(new ResultPreviewSlot(resultContainer, 0, RESULT_X, RESULT_Y));
        addPlayerInventory(playerInventory);
        addUpgradeSlots(source);

        if (getBlockEntity() instanceof BetterAutoSmelterBlockEntity smelter) {
            fuel = smelter.getFuel().asContainerData();
            recipe = recipeOf(smelter);
        } else {
            fuel = new SimpleContainerData(FuelTank.DATA_COUNT);
            // Same count as recipeOf, so data slots pair up by position with the smelter-backed
            // side.
            recipe = new SimpleContainerData(DATA_COUNT);
        }
        addDataSlots(fuel);
        addDataSlots(recipe);
    }

    private static ContainerData recipeOf(BetterAutoSmelterBlockEntity smelter) {
        return new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    case DATA_AMOUNT -> smelter.getAmount();
                    // The kind travels as its id, and getKind turns it back with Kind.byId.
                    case DATA_KIND -> Kind.toId(smelter.getKind());
                    // The unsigned shift on the next line keeps the high half free of sign bits. A
                    // cost of 70000 sends 4464 at index 2 and 1 at index 3.
                    case DATA_FUEL_COST -> smelter.getFuelCost() & FUEL_COST_LOW_MASK;
                    case DATA_FUEL_COST + 1 -> smelter.getFuelCost() >>> 16;
                    default -> 0;
                };
            }

            @Override
            public void set(int index, int value) {
            }

            @Override
            public int getCount() {
                return DATA_COUNT;
            }
        };
    }

    public int getStoredFuel() {
        return FuelTank.stored(fuel);
    }

    public int getFuelCapacity() {
        return FuelTank.capacity(fuel);
    }

    public int getAmount() {
        return recipe.get(DATA_AMOUNT);
    }

    /**
     * May be null, as the annotation allows, when the id matches no kind.
     */
    public @Nullable Kind getKind() {
        return Kind.byId(recipe.get(DATA_KIND));
    }

    public int getFuelCost() {
        // Masking each half undoes any sign extension from 16-bit transport, so a low half of
        // 0xFFFF arriving as -1 becomes 65535. For example, halves 1 and 4464 rebuild (1 << 16) |
        // 4464 = 70000.
        return (recipe.get(DATA_FUEL_COST + 1) & FUEL_COST_LOW_MASK) << 16
                | (recipe.get(DATA_FUEL_COST) & FUEL_COST_LOW_MASK);
    }

    @Override
    public void broadcastChanges() {
        if (getBlockEntity() instanceof BetterAutoSmelterBlockEntity smelter) {
            // The copy is set before super so the mirrored result is synced this tick.
            resultContainer.setItem(0, smelter.getResult().copy());
        }

        super.broadcastChanges();
    }
}
