/*
 * Declares every item of the mod in one deferred item register. These are block items for the
 * machines, the translocator and the steel block, plus crafting materials and the upgrade items.
 * Upgrade families that differ only in mode, reach or tier are built by helper methods that fix
 * each variant's constructor arguments and rarity. Storage-link upgrades for other mods are added
 * in a loop, but only for integrations reported available. Static fields initialize in textual
 * order, so ITEMS must stay first. register adds a legacy id alias and then attaches the register
 * to the mod event bus.
 */
package privario.bac.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import privario.bac.compat.StorageLinkIntegrations;
import privario.bac.item.CoprocessingUpgradeItem;
import privario.bac.item.CraftingComponentItem;
import privario.bac.item.FuelFilterUpgradeItem;
import privario.bac.item.InfiniteWaterUpgradeItem;
import privario.bac.item.MultiTranslocationUpgradeItem;
import privario.bac.item.PotionStarterUpgradeItem;
import privario.bac.item.SpeedUpgradeItem;
import privario.bac.item.StockingUpgradeItem;
import privario.bac.item.StorageLinkUpgradeItem;
import privario.bac.item.TranslocationUpgradeItem;
import privario.bac.stock.InventoryStockReader;
import privario.bac.upgrade.TranslocationMode;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    private ModItems() {}

    /**
     * Every field below registers into this instance, and its entry order is the order
     * ModCreativeTabs shows. Moving it below any field would leave that field's initializer
     * reading a null register.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("better_auto_crafter");

    /**
     * Each block item takes its id from the ModBlocks holder it wraps, so that block holder must
     * exist under the same name.
     */
    public static final DeferredItem<BlockItem> BETTER_AUTO_CRAFTER =
            ITEMS.registerSimpleBlockItem(ModBlocks.BETTER_AUTO_CRAFTER);

    public static final DeferredItem<BlockItem> BETTER_AUTO_MOVER =
            ITEMS.registerSimpleBlockItem(ModBlocks.BETTER_AUTO_MOVER);

    public static final DeferredItem<BlockItem> BETTER_AUTO_SMELTER =
            ITEMS.registerSimpleBlockItem(ModBlocks.BETTER_AUTO_SMELTER);

    public static final DeferredItem<BlockItem> BETTER_AUTO_BREWER =
            ITEMS.registerSimpleBlockItem(ModBlocks.BETTER_AUTO_BREWER);

    public static final DeferredItem<BlockItem> TRANSLOCATOR =
            ITEMS.registerSimpleBlockItem(ModBlocks.TRANSLOCATOR);

    /**
     * Both material items use default properties, so they get common rarity and a full stack size.
     */
    public static final DeferredItem<CraftingComponentItem> BETTER_MATERIAL =
            ITEMS.registerItem("better_material", CraftingComponentItem::new, new Item.Properties());

    public static final DeferredItem<CraftingComponentItem> INFUSED_BETTER_MATERIAL =
            ITEMS.registerItem("infused_better_material", CraftingComponentItem::new, new Item.Properties());

    /**
     * Plain items with no subclass; their behaviour comes only from data such as recipes and tags.
     */
    public static final DeferredItem<Item> STEEL_INGOT =
            ITEMS.registerSimpleItem("steel_ingot");

    public static final DeferredItem<Item> STEEL_NUGGET =
            ITEMS.registerSimpleItem("steel_nugget");

    public static final DeferredItem<BlockItem> STEEL_BLOCK =
            ITEMS.registerSimpleBlockItem(ModBlocks.STEEL_BLOCK);

    // Translocation upgrades, one item per mode and reach.
    public static final DeferredItem<TranslocationUpgradeItem> TRANSLOCATION_UPGRADE_PULL =
            registerTranslocationUpgrade("translocation_upgrade_pull", TranslocationMode.PULL, false);
    /**
     * Rarity comes from registerTranslocationUpgrade: these two are uncommon, and the dimensional
     * pair below are rare.
     */
    public static final DeferredItem<TranslocationUpgradeItem> TRANSLOCATION_UPGRADE_PUSH =
            registerTranslocationUpgrade("translocation_upgrade_push", TranslocationMode.PUSH, false);
    public static final DeferredItem<TranslocationUpgradeItem> DIMENSIONAL_TRANSLOCATION_UPGRADE_PULL =
            registerTranslocationUpgrade("dimensional_translocation_upgrade_pull", TranslocationMode.PULL, true);
    public static final DeferredItem<TranslocationUpgradeItem> DIMENSIONAL_TRANSLOCATION_UPGRADE_PUSH =
            registerTranslocationUpgrade("dimensional_translocation_upgrade_push", TranslocationMode.PUSH, true);

    // Multi-translocation upgrades, one item per mode and reach.
    public static final DeferredItem<MultiTranslocationUpgradeItem> MULTI_TRANSLOCATION_UPGRADE_PULL =
            registerMultiTranslocationUpgrade("multi_translocation_upgrade_pull", TranslocationMode.PULL, false);
    /**
     * The multi-target variants rank one step higher: the plain ones are rare and the dimensional
     * ones are epic.
     */
    public static final DeferredItem<MultiTranslocationUpgradeItem> MULTI_TRANSLOCATION_UPGRADE_PUSH =
            registerMultiTranslocationUpgrade("multi_translocation_upgrade_push", TranslocationMode.PUSH, false);
    public static final DeferredItem<MultiTranslocationUpgradeItem> DIMENSIONAL_MULTI_TRANSLOCATION_UPGRADE_PULL =
            registerMultiTranslocationUpgrade("dimensional_multi_translocation_upgrade_pull", TranslocationMode.PULL, true);
    public static final DeferredItem<MultiTranslocationUpgradeItem> DIMENSIONAL_MULTI_TRANSLOCATION_UPGRADE_PUSH =
            registerMultiTranslocationUpgrade("dimensional_multi_translocation_upgrade_push", TranslocationMode.PUSH, true);

    // Stocking upgrades in three tiers, each with its own stock-per-item count.
    public static final DeferredItem<StockingUpgradeItem> STOCKING_UPGRADE =
            registerStockingUpgrade("stocking_upgrade", 1, Rarity.COMMON);
    /**
     * The tiers scale stock per item 1, 8 and 64, each with a rising rarity.
     */
    public static final DeferredItem<StockingUpgradeItem> STOCKING_UPGRADE_TIER_2 =
            registerStockingUpgrade("stocking_upgrade_tier_2", 8, Rarity.UNCOMMON);
    public static final DeferredItem<StockingUpgradeItem> STOCKING_UPGRADE_TIER_3 =
            registerStockingUpgrade("stocking_upgrade_tier_3", 64, Rarity.RARE);

    // Storage-link upgrade reading stock from a linked inventory.
    public static final DeferredItem<StorageLinkUpgradeItem> STORAGE_LINK_UPGRADE =
            ITEMS.registerItem("storage_link_upgrade",
                    props -> new StorageLinkUpgradeItem(new InventoryStockReader(), 0x40D0B0, props),
                    new Item.Properties().rarity(Rarity.UNCOMMON));

    /**
     * The speed, infinite water and potion starter upgrades share uncommon rarity, and
     * coprocessing is rare.
     */
    public static final DeferredItem<SpeedUpgradeItem> SPEED_UPGRADE =
            ITEMS.registerItem("speed_upgrade", SpeedUpgradeItem::new,
                    new Item.Properties().rarity(Rarity.UNCOMMON));

    /**
     * This is the item the legacy co_processor_upgrade id is aliased to in register.
     */
    public static final DeferredItem<CoprocessingUpgradeItem> COPROCESSING_UPGRADE =
            ITEMS.registerItem("coprocessing_upgrade", CoprocessingUpgradeItem::new,
                    new Item.Properties().rarity(Rarity.RARE));

    public static final DeferredItem<InfiniteWaterUpgradeItem> INFINITE_WATER_UPGRADE =
            ITEMS.registerItem("infinite_water_upgrade", InfiniteWaterUpgradeItem::new,
                    new Item.Properties().rarity(Rarity.UNCOMMON));

    public static final DeferredItem<PotionStarterUpgradeItem> POTION_STARTER_UPGRADE =
            ITEMS.registerItem("potion_starter_upgrade", PotionStarterUpgradeItem::new,
                    new Item.Properties().rarity(Rarity.UNCOMMON));

    /**
     * Left with default properties, so its rarity is common.
     */
    public static final DeferredItem<FuelFilterUpgradeItem> FUEL_FILTER_UPGRADE =
            ITEMS.registerItem("fuel_filter_upgrade", FuelFilterUpgradeItem::new,
                    new Item.Properties());

    /** Storage link upgrades for other mods, registered for whichever are available. See {@link StorageLinkIntegrations}. */
    public static final List<DeferredItem<StorageLinkUpgradeItem>> MOD_STORAGE_LINK_UPGRADES = registerModStorageLinkUpgrades();

    /**
     * Runs once during static initialization, so each integration's availability is checked only
     * at that moment. Unavailable integrations get no item id at all. Entries keep the order of
     * StorageLinkIntegrations.ALL.
     */
    private static List<DeferredItem<StorageLinkUpgradeItem>> registerModStorageLinkUpgrades() {
        List<DeferredItem<StorageLinkUpgradeItem>> items = new ArrayList<>();
        for (StorageLinkIntegrations.Integration integration : StorageLinkIntegrations.ALL) {
            if (!integration.isAvailable()) continue;
            // The reader supplier is called inside the factory, so a fresh reader is made whenever
            // the item is constructed.
            items.add(ITEMS.registerItem(integration.itemName(),
                    props -> new StorageLinkUpgradeItem(integration.reader().get(), integration.color(), props),
                    new Item.Properties().rarity(integration.rarity())));
        }
        // Callers get a read-only view, so the set of integration items cannot change after
        // startup.
        return Collections.unmodifiableList(items);
    }

    /**
     * Only the rarity depends on reach; for example, dimensional true gives RARE and false gives
     * UNCOMMON.
     */
    private static DeferredItem<TranslocationUpgradeItem> registerTranslocationUpgrade(String name, TranslocationMode mode, boolean dimensional) {
        return ITEMS.registerItem(name, props -> new TranslocationUpgradeItem(mode, dimensional, props),
                new Item.Properties().rarity(dimensional ? Rarity.RARE : Rarity.UNCOMMON));
    }

    private static DeferredItem<MultiTranslocationUpgradeItem> registerMultiTranslocationUpgrade(String name, TranslocationMode mode, boolean dimensional) {
        return ITEMS.registerItem(name, props -> new MultiTranslocationUpgradeItem(mode, dimensional, props),
                new Item.Properties().rarity(dimensional ? Rarity.EPIC : Rarity.RARE));
    }

    /**
     * The tier's stock-per-item count is captured by the factory and passed into each constructed
     * item.
     */
    private static DeferredItem<StockingUpgradeItem> registerStockingUpgrade(String name, int stockPerItem, Rarity rarity) {
        return ITEMS.registerItem(name, props -> new StockingUpgradeItem(stockPerItem, props),
                new Item.Properties().rarity(rarity));
    }

    /**
     * Builds ids in this mod's namespace; it is used only for the alias below.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("better_auto_crafter", path);
    }

    public static void register(IEventBus modEventBus) {
        // The old co_processor_upgrade id resolves to the coprocessing upgrade.
        ITEMS.addAlias(id("co_processor_upgrade"), COPROCESSING_UPGRADE.getId());

        // Attaching to the bus is what creates the items. By this call every static field above,
        // including the integration items, has already been declared, because the class
        // initializes on first access.
        ITEMS.register(modEventBus);
    }
}
