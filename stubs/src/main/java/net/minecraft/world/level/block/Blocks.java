/* Stand-in for Minecraft's Blocks: the vanilla blocks the mod and its game tests name, registered by id. */
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    private static final BlockBehaviour.StatePredicate NEVER = (state, level, pos) -> false;

    /**
     * A plain Block here, unlike Minecraft, whose air is an AirBlock that is also replaceable and
     * drops no loot.
     */
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().noCollission().air()));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of().strength(1.5F, 6.0F)));
    public static final Block CHEST = register("chest", new ChestBlock(
            BlockBehaviour.Properties.of().strength(2.5F, 2.5F).isRedstoneConductor(NEVER), () -> BlockEntityType.CHEST));
    public static final Block FURNACE = register("furnace", new FurnaceBlock(BlockBehaviour.Properties.of().strength(3.5F, 3.5F)));
    public static final Block REDSTONE_BLOCK = register("redstone_block",
            new PoweredBlock(BlockBehaviour.Properties.of().strength(5.0F, 6.0F).isRedstoneConductor(NEVER)));

    private static Block register(String path, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, path, block);
    }
}
