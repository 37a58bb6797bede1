/*
 * Registers the mod's blocks under the better_auto_crafter namespace through a NeoForge deferred
 * block register: the four machines, the Translocator and the steel block. Each block is created
 * inside its supplier, so nothing is built until register attaches BLOCKS to the mod event bus.
 * ModItems wraps each holder in a block item of the same name, and ModBlockEntities binds each
 * machine holder to its block entity type, so these entries must be registered before both.
 */
package privario.bac.registry;

import privario.bac.block.BetterAutoBrewerBlock;
import privario.bac.block.BetterAutoCrafterBlock;
import privario.bac.block.BetterAutoMoverBlock;
import privario.bac.block.BetterAutoSmelterBlock;
import privario.bac.block.TranslocatorBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    private ModBlocks() {}

    /**
     * Every field below registers into this instance, so it must stay first.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("better_auto_crafter");

    /**
     * The machines share the vanilla Crafter's hardness and blast resistance. The holders are typed
     * as plain blocks; callers needing the machine class cast the value.
     */
    public static final DeferredBlock<Block> BETTER_AUTO_CRAFTER =
            BLOCKS.registerBlock("better_auto_crafter", BetterAutoCrafterBlock::new, machineProperties());

    public static final DeferredBlock<Block> BETTER_AUTO_MOVER =
            BLOCKS.registerBlock("better_auto_mover", BetterAutoMoverBlock::new, machineProperties());

    public static final DeferredBlock<Block> BETTER_AUTO_SMELTER =
            BLOCKS.registerBlock("better_auto_smelter", BetterAutoSmelterBlock::new, machineProperties());

    public static final DeferredBlock<Block> BETTER_AUTO_BREWER =
            BLOCKS.registerBlock("better_auto_brewer", BetterAutoBrewerBlock::new, machineProperties());

    /**
     * The far end of a translocation link; as hard as the machines it serves.
     */
    public static final DeferredBlock<Block> TRANSLOCATOR =
            BLOCKS.registerBlock("translocator", TranslocatorBlock::new, machineProperties());

    /**
     * A storage block of steel, with the hardness and blast resistance of an iron block.
     */
    public static final DeferredBlock<Block> STEEL_BLOCK =
            BLOCKS.registerBlock("steel_block", Block::new, BlockBehaviour.Properties.of().strength(5.0F, 6.0F));

    /**
     * A fresh properties object per block, since each block keeps the one it is given.
     */
    private static BlockBehaviour.Properties machineProperties() {
        return BlockBehaviour.Properties.of().strength(1.5F, 3.5F);
    }

    /**
     * Must be called once during mod construction, before the registers that read these holders.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
    }
}
