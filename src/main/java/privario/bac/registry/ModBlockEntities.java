/*
 * Registers the block entity types for the four machine blocks under the better_auto_crafter
 * namespace through a NeoForge deferred register. Each type is built lazily inside its supplier,
 * pairing a block entity constructor with the single block from ModBlocks that may host it.
 * Because of this, the ModBlocks entries must already be registered when these suppliers run.
 * Nothing is created until register attaches BLOCK_ENTITIES to the mod event bus.
 */
package privario.bac.registry;

import java.util.function.Supplier;

import privario.bac.block.entity.BetterAutoBrewerBlockEntity;
import privario.bac.block.entity.BetterAutoCrafterBlockEntity;
import privario.bac.block.entity.BetterAutoMoverBlockEntity;
import privario.bac.block.entity.BetterAutoSmelterBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {
    private ModBlockEntities() {}

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "better_auto_crafter");

    /**
     * The type is valid only on the one listed block, and build receives null because no data
     * fixer type is given.
     */
    public static final Supplier<BlockEntityType<BetterAutoCrafterBlockEntity>> BETTER_AUTO_CRAFTER = BLOCK_ENTITIES.register(
            "better_auto_crafter",
            () -> BlockEntityType.Builder.of(
                    BetterAutoCrafterBlockEntity::new,
                    ModBlocks.BETTER_AUTO_CRAFTER.get()
            ).build(null)
    );

    public static final Supplier<BlockEntityType<BetterAutoMoverBlockEntity>> BETTER_AUTO_MOVER = BLOCK_ENTITIES.register(
            "better_auto_mover",
            () -> BlockEntityType.Builder.of(
                    BetterAutoMoverBlockEntity::new,
                    ModBlocks.BETTER_AUTO_MOVER.get()
            ).build(null)
    );

    public static final Supplier<BlockEntityType<BetterAutoSmelterBlockEntity>> BETTER_AUTO_SMELTER = BLOCK_ENTITIES.register(
            "better_auto_smelter",
            () -> BlockEntityType.Builder.of(
                    BetterAutoSmelterBlockEntity::new,
                    ModBlocks.BETTER_AUTO_SMELTER.get()
            ).build(null)
    );

    public static final Supplier<BlockEntityType<BetterAutoBrewerBlockEntity>> BETTER_AUTO_BREWER = BLOCK_ENTITIES.register(
            "better_auto_brewer",
            () -> BlockEntityType.Builder.of(
                    BetterAutoBrewerBlockEntity::new,
                    ModBlocks.BETTER_AUTO_BREWER.get()
            ).build(null)
    );

    /**
     * Must be called once while the mod is being constructed; until then the suppliers above stay
     * unbound.
     */
    public static void register(IEventBus modEventBus){
        BLOCK_ENTITIES.register(modEventBus);
    }

}
