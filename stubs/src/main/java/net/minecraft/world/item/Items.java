/* Stand-in for Minecraft's Items: the vanilla items the mod and its tests name, with their stack sizes, remainders and fuel values. */
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    private static final Map<Item, Integer> BURN_TIMES = new IdentityHashMap<>();

    public static final Item AIR = registerBlock("air", Blocks.AIR);
    public static final Item STONE = registerBlock("stone", Blocks.STONE);
    /**
     * Dirt and the other items below that name a block but go through register are plain Items
     * here. They cannot place a block and are missing from Item.BY_BLOCK, whereas in Minecraft
     * they are block items.
     */
    public static final Item DIRT = register("dirt", new Item.Properties());
    public static final Item COBBLESTONE = register("cobblestone", new Item.Properties());
    public static final Item OAK_PLANKS = register("oak_planks", new Item.Properties());
    public static final Item SAND = register("sand", new Item.Properties());
    public static final Item OBSIDIAN = register("obsidian", new Item.Properties());
    public static final Item CRYING_OBSIDIAN = register("crying_obsidian", new Item.Properties());
    public static final Item REDSTONE_BLOCK = registerBlock("redstone_block", Blocks.REDSTONE_BLOCK);
    public static final Item BARRIER = register("barrier", new Item.Properties().rarity(Rarity.EPIC));
    public static final Item CHEST = registerBlock("chest", Blocks.CHEST);
    public static final Item CRAFTING_TABLE = register("crafting_table", new Item.Properties());
    public static final Item FURNACE = registerBlock("furnace", Blocks.FURNACE);
    public static final Item SMOKER = register("smoker", new Item.Properties());
    public static final Item BLAST_FURNACE = register("blast_furnace", new Item.Properties());
    public static final Item CAMPFIRE = register("campfire", new Item.Properties());
    public static final Item CRAFTER = register("crafter", new Item.Properties());
    public static final Item HOPPER = register("hopper", new Item.Properties());
    public static final Item DROPPER = register("dropper", new Item.Properties());
    public static final Item REDSTONE_TORCH = register("redstone_torch", new Item.Properties());
    public static final Item REPEATER = register("repeater", new Item.Properties());
    public static final Item COMPARATOR = register("comparator", new Item.Properties());
    public static final Item CAKE = register("cake", new Item.Properties().stacksTo(1));
    public static final Item STICK = register("stick", new Item.Properties());
    public static final Item COAL = register("coal", new Item.Properties());
    public static final Item CHARCOAL = register("charcoal", new Item.Properties());
    public static final Item DIAMOND = register("diamond", new Item.Properties());
    public static final Item EMERALD = register("emerald", new Item.Properties());
    public static final Item RAW_IRON = register("raw_iron", new Item.Properties());
    public static final Item IRON_INGOT = register("iron_ingot", new Item.Properties());
    public static final Item COPPER_INGOT = register("copper_ingot", new Item.Properties());
    public static final Item GOLD_INGOT = register("gold_ingot", new Item.Properties());
    public static final Item REDSTONE = register("redstone", new Item.Properties());
    public static final Item WHEAT = register("wheat", new Item.Properties());
    public static final Item SUGAR = register("sugar", new Item.Properties());
    public static final Item EGG = register("egg", new Item.Properties().stacksTo(16));
    public static final Item PAPER = register("paper", new Item.Properties());
    public static final Item BEEF = register("beef", new Item.Properties());
    public static final Item COOKED_BEEF = register("cooked_beef", new Item.Properties());
    public static final Item BUCKET = register("bucket", new Item.Properties().stacksTo(16));
    public static final Item LAVA_BUCKET = register("lava_bucket", new Item.Properties().craftRemainder(BUCKET).stacksTo(1));
    /**
     * The milk bucket and the ender pearl are plain Items here, so using them only passes. In
     * Minecraft the milk bucket is drunk and the ender pearl is thrown.
     */
    public static final Item MILK_BUCKET = register("milk_bucket", new Item.Properties().craftRemainder(BUCKET).stacksTo(1));
    public static final Item ENDER_PEARL = register("ender_pearl", new Item.Properties().stacksTo(16));
    public static final Item ENDER_EYE = register("ender_eye", new Item.Properties());
    public static final Item BLAZE_POWDER = register("blaze_powder", new Item.Properties());
    public static final Item NETHER_WART = register("nether_wart", new Item.Properties());
    public static final Item GLASS = register("glass", new Item.Properties());
    public static final Item GLASS_BOTTLE = register("glass_bottle", new Item.Properties());
    public static final Item POTION = register("potion", new PotionItem(new Item.Properties().stacksTo(1)
            .component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY)));
    public static final Item NAME_TAG = register("name_tag", new Item.Properties());

    static {
        // These burn times match Minecraft's for these items. Any item not listed here gets 0,
        // while Minecraft has many more fuels.
        fuel(LAVA_BUCKET, 20000);
        fuel(COAL, 1600);
        fuel(CHARCOAL, 1600);
        fuel(OAK_PLANKS, 300);
        fuel(CRAFTING_TABLE, 300);
        fuel(CHEST, 300);
        fuel(STICK, 100);
    }

    private static Item register(String name, Item.Properties properties) {
        return register(name, new Item(properties));
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, name, item);
    }

    private static Item registerBlock(String name, Block block) {
        return register(name, new BlockItem(block, new Item.Properties()));
    }

    private static void fuel(Item item, int burnTime) {
        BURN_TIMES.put(item, burnTime);
    }

    static int burnTime(Item item) {
        return BURN_TIMES.getOrDefault(item, 0);
    }
}
