/* Stand-in host part for Tom's Simple Storage: registers the inventory connector, its item and its item handler capability when the mod is loaded. */
package com.tom.storagemod.standin;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class TomsStorageStandIn {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "toms_storage");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("toms_storage");

    /**
     * This is a plain block here, while in Tom's Simple Storage the connector is a block entity
     * holding its combined inventory.
     */
    public static final Supplier<Block> INVENTORY_CONNECTOR =
            BLOCKS.register("inventory_connector", () -> new Block(BlockBehaviour.Properties.of()));

    static {
        ITEMS.registerItem("inventory_connector", props -> new BlockItem(INVENTORY_CONNECTOR.get(), props), new Item.Properties());
    }

    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        modBus.addListener(RegisterEvent.class, event -> {
            if (event.getRegistryKey().equals(Registries.BLOCK))
                Capabilities.ItemHandler.BLOCK.registerBlock((level, pos, state, blockEntity, side) ->
                        ConnectedInventories.of(level, pos, INVENTORY_CONNECTOR.get()), INVENTORY_CONNECTOR.get());
        });
    }
}
