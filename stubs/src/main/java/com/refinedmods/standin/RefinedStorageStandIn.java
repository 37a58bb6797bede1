/* Stand-in host part for Refined Storage: registers its controllers and external storage when the mod is loaded. */
package com.refinedmods.standin;

import java.util.function.Supplier;

import com.refinedmods.refinedstorage.common.controller.ControllerBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class RefinedStorageStandIn {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "refinedstorage");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "refinedstorage");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("refinedstorage");

    public static final Supplier<ControllerBlock> CONTROLLER =
            block("controller", () -> new ControllerBlock(BlockBehaviour.Properties.of(), false));
    public static final Supplier<ControllerBlock> CREATIVE_CONTROLLER =
            block("creative_controller", () -> new ControllerBlock(BlockBehaviour.Properties.of(), true));
    public static final Supplier<ExternalStorageBlock> EXTERNAL_STORAGE =
            block("external_storage", () -> new ExternalStorageBlock(BlockBehaviour.Properties.of()));

    public static final Supplier<BlockEntityType<ControllerBlockEntity>> CONTROLLER_TYPE = BLOCK_ENTITIES.register(
            "controller", () -> BlockEntityType.Builder.of(ControllerBlockEntity::new,
                    (Block) CONTROLLER.get(), (Block) CREATIVE_CONTROLLER.get()).build(null));
    public static final Supplier<BlockEntityType<ExternalStorageBlockEntity>> EXTERNAL_STORAGE_TYPE = BLOCK_ENTITIES.register(
            "external_storage", () -> BlockEntityType.Builder.of(ExternalStorageBlockEntity::new,
                    (Block) EXTERNAL_STORAGE.get()).build(null));

    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        ITEMS.register(modBus);
    }

    private static <B extends Block> Supplier<B> block(String name, Supplier<B> factory) {
        Supplier<B> block = BLOCKS.register(name, factory);
        ITEMS.registerItem(name, props -> new BlockItem(block.get(), props), new Item.Properties());
        return block;
    }
}
