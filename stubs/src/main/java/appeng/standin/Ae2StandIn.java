/* Stand-in host part for AE2: registers its blocks, block entities, cell item and capabilities when the mod is loaded. */
package appeng.standin;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Ae2StandIn {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "ae2");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "ae2");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ae2");
    private static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "ae2");

    public static final Supplier<DataComponentType<List<ItemStack>>> CELL_ITEMS = COMPONENTS.registerComponentType(
            "storage_cell_items", builder -> builder
                    .persistent(ItemStack.STRICT_CODEC.listOf())
                    .networkSynchronized(ItemStack.STREAM_CODEC.apply(ByteBufCodecs.list())));

    public static final Supplier<NodeBlock> CONTROLLER = block("controller", NodeBlockEntity::controller);
    public static final Supplier<NodeBlock> CREATIVE_ENERGY_CELL =
            block("creative_energy_cell", NodeBlockEntity::creativeEnergyCell);
    public static final Supplier<NodeBlock> DRIVE = block("drive", DriveBlockEntity::new);
    public static final Supplier<NodeBlock> INTERFACE = block("interface", InterfaceBlockEntity::new);

    public static final Supplier<BlockEntityType<NodeBlockEntity>> CONTROLLER_TYPE = BLOCK_ENTITIES.register(
            "controller", () -> BlockEntityType.Builder.of(NodeBlockEntity::controller, (Block) CONTROLLER.get()).build(null));
    public static final Supplier<BlockEntityType<NodeBlockEntity>> CREATIVE_ENERGY_CELL_TYPE = BLOCK_ENTITIES.register(
            "creative_energy_cell", () -> BlockEntityType.Builder.of(NodeBlockEntity::creativeEnergyCell,
                    (Block) CREATIVE_ENERGY_CELL.get()).build(null));
    public static final Supplier<BlockEntityType<DriveBlockEntity>> DRIVE_TYPE = BLOCK_ENTITIES.register(
            "drive", () -> BlockEntityType.Builder.of(DriveBlockEntity::new, (Block) DRIVE.get()).build(null));
    public static final Supplier<BlockEntityType<InterfaceBlockEntity>> INTERFACE_TYPE = BLOCK_ENTITIES.register(
            "interface", () -> BlockEntityType.Builder.of(InterfaceBlockEntity::new, (Block) INTERFACE.get()).build(null));

    public static final Supplier<StorageCellItem> ITEM_STORAGE_CELL_1K = ITEMS.registerItem(
            "item_storage_cell_1k", props -> new StorageCellItem(1024, props), new Item.Properties());

    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        ITEMS.register(modBus);
        COMPONENTS.register(modBus);
        modBus.addListener(RegisterEvent.class, Ae2StandIn::registerCapabilities);
    }

    private static void registerCapabilities(RegisterEvent event) {
        if (event.getRegistryKey().equals(Registries.BLOCK_ENTITY_TYPE)) {
            Capabilities.ItemHandler.BLOCK.registerBlockEntity(DRIVE_TYPE.get(), (drive, side) -> drive.getCells());
            Capabilities.ItemHandler.BLOCK.registerBlockEntity(INTERFACE_TYPE.get(), (iface, side) -> iface.getNetworkInput());
        }
    }

    private static Supplier<NodeBlock> block(String name, BiFunction<BlockPos, BlockState, BlockEntity> factory) {
        Supplier<NodeBlock> block = BLOCKS.register(name, () -> new NodeBlock(BlockBehaviour.Properties.of(), factory));
        ITEMS.registerItem(name, props -> new BlockItem(block.get(), props), new Item.Properties());
        return block;
    }
}
