/*
 * Game tests that run the auto crafter's storage link upgrade in a live world. Most tests build a
 * small scene: a crafter with two planks in its template, an input chest above it, an output chest
 * below it, and a storage block at STORAGE. The upgrade is linked by writing a dimension and
 * absolute position into the stack, then installed directly into the crafter's upgrade slot. The
 * tests then assert on chest contents, the FAILED block property, the upgrade status, or the live
 * counter returned by resolveStorageLink. The ae2, refinedstorage and toms_storage tests pass at
 * once when that mod is not loaded, so the suite runs with or without them.
 */
package privario.bac.gametest;

import privario.bac.block.entity.BetterAutoCrafterBlockEntity;
import privario.bac.compat.StorageLinkIntegrations;
import privario.bac.item.LinkingUpgradeItem;
import privario.bac.machine.AutoMachineBlock;
import privario.bac.machine.RedstoneMode;
import privario.bac.registry.ModBlocks;
import privario.bac.registry.ModCreativeTabs;
import privario.bac.registry.ModDataComponents;
import privario.bac.registry.ModItems;
import privario.bac.sideconfig.RelativeSide;
import privario.bac.sideconfig.SideMode;
import privario.bac.upgrade.UpgradeSlotType;
import privario.bac.upgrade.UpgradeStatus;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * Tests are registered under the better_auto_crafter namespace. With prefixing off, the TEMPLATE
 * name is used as written and not prefixed with the class name.
 */
@GameTestHolder("better_auto_crafter")
@PrefixGameTestTemplate(false)
public final class StorageLinkGameTests {

    /**
     * Every test loads this template, and every position below is relative to it. STORAGE is five
     * blocks east of CRAFTER, so the crafter's own chests above and below it never touch the
     * linked storage.
     */
    private static final String TEMPLATE = "empty_wide";
    private static final BlockPos CRAFTER = new BlockPos(2, 2, 2);
    /**
     * The crafter faces north, so this is the block behind it. power() puts a redstone block here,
     * which the ON_POWERED mode set in placeStickCrafter needs before the crafter runs.
     */
    private static final BlockPos REDSTONE = CRAFTER.south();
    private static final BlockPos STORAGE = new BlockPos(7, 2, 2);
    /**
     * These are the ticks waited before checking. The crafting tests expect that at least one
     * craft attempt has run by then.
     */
    private static final int SETTLE = 5;

    private StorageLinkGameTests() {
    }

    @GameTest(template = TEMPLATE)
    public static void stockedLinkedStorageStopsCrafting(GameTestHelper helper) {
        // Eight sticks in the linked chest with a tier 2 stocking upgrade are expected to count as
        // stocked. The crafter pulls no planks, sets FAILED, and the link still reports ACTIVE. So
        // the stop comes from stocking, not from a link fault. The next test, with 7 sticks,
        // expects crafting, which puts the threshold between 7 and 8.
        var crafter = placeStickCrafter(helper);
        var input = placeChest(helper, CRAFTER.above(), new ItemStack(Items.OAK_PLANKS, 10));
        var output = placeChest(helper, CRAFTER.below());
        placeChest(helper, STORAGE, new ItemStack(Items.STICK, 8));
        install(crafter, UpgradeSlotType.STOCKING,
                new ItemStack(ModItems.STOCKING_UPGRADE_TIER_2.get()));
        install(crafter, UpgradeSlotType.STORAGE_LINK,
                linked(helper, ModItems.STORAGE_LINK_UPGRADE.get().getDefaultInstance(), STORAGE));
        power(helper);

        helper.runAfterDelay(SETTLE, () -> {
            assertCount(helper, input, Items.OAK_PLANKS, 10, "nothing pulled");
            assertCount(helper, output, Items.STICK, 0, "nothing crafted");
            helper.assertBlockProperty(CRAFTER, AutoMachineBlock.FAILED, true);
            helper.assertTrue(crafter.getUpgradeStatus(UpgradeSlotType.STORAGE_LINK)
                    == UpgradeStatus.ACTIVE, "link works");
            helper.succeed();
        });
    }

    @GameTest(template = TEMPLATE)
    public static void understockedLinkedStorageCraftsIntoTheOutputs(GameTestHelper helper) {
        // The output chest already holds 64 sticks, yet crafting is expected to go on. Only the
        // linked chest's 7 sticks are weighed against the stocking upgrade, not the output.
        var crafter = placeStickCrafter(helper);
        placeChest(helper, CRAFTER.above(), new ItemStack(Items.OAK_PLANKS, 10));
        var output = placeChest(helper, CRAFTER.below(), new ItemStack(Items.STICK, 64));
        var storage = placeChest(helper, STORAGE, new ItemStack(Items.STICK, 7));
        install(crafter, UpgradeSlotType.STOCKING,
                new ItemStack(ModItems.STOCKING_UPGRADE_TIER_2.get()));
        install(crafter, UpgradeSlotType.STORAGE_LINK,
                linked(helper, ModItems.STORAGE_LINK_UPGRADE.get().getDefaultInstance(), STORAGE));
        power(helper);

        helper.runAfterDelay(SETTLE, () -> {
            // At least 68 means one craft of 4 sticks (two planks in a column) landed on top of
            // the 64. The check is not exact because more crafts may finish within SETTLE ticks.
            helper.assertTrue(output.countItem(Items.STICK) >= 68,
                    "crafted into the output, found " + output.countItem(Items.STICK));
            // The linked chest stays at 7 sticks, so crafted sticks go to the output side and
            // never into the linked storage.
            assertCount(helper, storage, Items.STICK, 7, "the linked storage is only read");
            helper.succeed();
        });
    }

    @GameTest(template = TEMPLATE)
    public static void brokenStorageLinkStopsCrafting(GameTestHelper helper) {
        // A default upgrade stack carries no link, which the test expects to report NOT_LINKED
        // even before any tick has passed.
        var crafter = placeStickCrafter(helper);
        var input = placeChest(helper, CRAFTER.above(), new ItemStack(Items.OAK_PLANKS, 10));
        // An empty output chest is present, so a missing output is not why crafting stops.
        placeChest(helper, CRAFTER.below());
        install(crafter, UpgradeSlotType.STORAGE_LINK,
                ModItems.STORAGE_LINK_UPGRADE.get().getDefaultInstance());
        helper.assertTrue(crafter.getUpgradeStatus(UpgradeSlotType.STORAGE_LINK)
                == UpgradeStatus.NOT_LINKED, "unlinked");
        power(helper);

        helper.runAfterDelay(SETTLE, () -> {
            assertCount(helper, input, Items.OAK_PLANKS, 10, "an unlinked upgrade stops crafting");

            // Nothing was ever placed at STORAGE in this test. Relinking there is expected to give
            // STORAGE_MISSING at once, with no wait between install and the status read.
            install(crafter, UpgradeSlotType.STORAGE_LINK,
                    linked(helper, ModItems.STORAGE_LINK_UPGRADE.get().getDefaultInstance(), STORAGE));
            helper.assertTrue(crafter.getUpgradeStatus(UpgradeSlotType.STORAGE_LINK)
                    == UpgradeStatus.STORAGE_MISSING, "nothing to read at the linked position");
            helper.succeed();
        });
    }

    @GameTest(template = TEMPLATE)
    public static void storageLinkLinksTheWholeStackToInventoriesOnly(GameTestHelper helper) {
        // A mock player sneaks while holding 5 upgrades. Using them on stone, which has no
        // inventory, must leave the stack unlinked. Using them on the chest must link all 5
        // without splitting the stack, storing the level's dimension and the chest's absolute
        // position.
        placeChest(helper, STORAGE);
        helper.setBlock(STORAGE.east(), Blocks.STONE);
        var player = helper.makeMockPlayer(GameType.SURVIVAL);
        // Sneaking is held for every use here and in assertLinksOnlyTo.
        player.setShiftKeyDown(true);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.STORAGE_LINK_UPGRADE.get(), 5));

        useOn(helper, player, STORAGE.east());
        helper.assertTrue(LinkingUpgradeItem.getLink(player.getMainHandItem()) == null,
                "stone has no inventory");

        useOn(helper, player, STORAGE);
        var held = player.getMainHandItem();
        helper.assertTrue(held.getCount() == 5
                        && GlobalPos.of(helper.getLevel().dimension(), helper.absolutePos(STORAGE))
                        .equals(LinkingUpgradeItem.getLink(held)),
                "all 5 linked to the chest, got " + held);
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void storageLinkSlotAndRecipes(GameTestHelper helper) {
        var crafter = placeStickCrafter(helper);
        // Upgrade slots are indexed by the enum ordinal, the same mapping install() relies on.
        int slot = UpgradeSlotType.STORAGE_LINK.ordinal();
        // insertItem returns the remainder. Inserting 3 leaves 2 behind, so the slot takes exactly
        // one upgrade. A stocking upgrade comes back whole (count 1), so the slot refuses it.
        helper.assertTrue(crafter.getUpgrades().insertItem(slot,
                        new ItemStack(ModItems.STORAGE_LINK_UPGRADE.get(), 3), false).getCount() == 2,
                "the slot holds one Storage Link Upgrade");
        helper.assertTrue(crafter.getUpgrades().insertItem(slot,
                        ModItems.STOCKING_UPGRADE.get().getDefaultInstance(), false).getCount() == 1,
                "and nothing else");

        var paper = new ItemStack(Items.PAPER);
        var comparator = new ItemStack(Items.COMPARATOR);
        // The expected recipe is paper in the top and bottom rows, comparators on the sides, and
        // an ender pearl in the centre.
        var crafted = craft(helper,
                paper, paper, paper,
                comparator, new ItemStack(Items.ENDER_PEARL), comparator,
                paper, paper, paper);
        helper.assertTrue(crafted.is(ModItems.STORAGE_LINK_UPGRADE.get()),
                "crafted from paper, an ender pearl and comparators, got " + crafted);

        // A linked upgrade alone in the top-left cell is expected to craft into a fresh upgrade
        // with no link component.
        var reset = craft(helper, linked(helper,
                ModItems.STORAGE_LINK_UPGRADE.get().getDefaultInstance(), STORAGE));
        helper.assertTrue(reset.is(ModItems.STORAGE_LINK_UPGRADE.get())
                && LinkingUpgradeItem.getLink(reset) == null,
                "crafting it alone clears the link, got " + reset);
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void modStorageLinksOnlyExistWithTheirMod(GameTestHelper helper) {
        // For each integration, the item must be registered exactly when its mod is loaded. Each
        // available one must sort into the STORAGE_LINK slot. The number of available integrations
        // must equal the size of MOD_STORAGE_LINK_UPGRADES, e.g. 2 loaded mods mean 2 list
        // entries.
        int available = 0;
        for (var integration : StorageLinkIntegrations.ALL) {
            var id = ResourceLocation.fromNamespaceAndPath("better_auto_crafter", integration.itemName());
            helper.assertTrue(BuiltInRegistries.ITEM.containsKey(id) == integration.isAvailable(), id
                    + " must exist exactly when " + integration.modId() + " is loaded");
            if (integration.isAvailable()) {
                available++;
                var item = BuiltInRegistries.ITEM.get(id);
                helper.assertTrue(UpgradeSlotType.forStack(item.getDefaultInstance())
                        == UpgradeSlotType.STORAGE_LINK, id + " goes in the storage link slot");
            }
        }
        helper.assertTrue(ModItems.MOD_STORAGE_LINK_UPGRADES.size() == available,
                "one item per installed storage mod");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void everyItemIsInTheModsCreativeTab(GameTestHelper helper) {
        // The tab's contents are built first, with the level's enabled features, permissions off
        // and the level's registry access. Only then is each entry registered in ModItems.ITEMS
        // checked for membership.
        var tab = ModCreativeTabs.MAIN.get();
        tab.buildContents(new net.minecraft.world.item.CreativeModeTab.ItemDisplayParameters(
                helper.getLevel().enabledFeatures(), false,
                helper.getLevel().registryAccess()));
        for (var item : ModItems.ITEMS.getEntries()) {
            helper.assertTrue(tab.contains(item.get().getDefaultInstance()),
                    item.getId() + " must be in the mod's tab");
        }
        helper.succeed();
    }

    @GameTest(template = TEMPLATE, timeoutTicks = 300)
    public static void ae2StorageLinkReadsTheNetwork(GameTestHelper helper) {
        // This test is skipped as a pass when ae2 is absent. The scheduled delays are all counted
        // from the test's start: tick 20 checks the offline state and adds power, a drive and an
        // interface. Tick 60 inserts a 1k cell, tick 80 inserts 40 sticks, and from tick 100 the
        // test polls until tick 300.
        if (!ModList.get().isLoaded("ae2")) {
            helper.succeed();
            return;
        }
        var crafter = placeStickCrafter(helper);
        var upgrade = item("me_storage_link_upgrade");

        // A controller without a power source goes offline - the AE2 equivalent
        // of a missing inventory.
        helper.setBlock(STORAGE, block("ae2", "controller"));
        // The chest south of the controller serves as the invalid target. The ME upgrade must
        // refuse a plain chest and accept the controller.
        placeChest(helper, STORAGE.south());
        assertLinksOnlyTo(helper, upgrade, STORAGE, STORAGE.south());
        install(crafter, UpgradeSlotType.STORAGE_LINK,
                linked(helper, upgrade.getDefaultInstance(), STORAGE));
        helper.runAfterDelay(20, () -> {
            helper.assertTrue(crafter.getUpgradeStatus(UpgradeSlotType.STORAGE_LINK)
                    == UpgradeStatus.NETWORK_OFFLINE,
                    "an unpowered ME network is offline, got "
                            + crafter.getUpgradeStatus(UpgradeSlotType.STORAGE_LINK));

            // The energy cell, drive and interface each touch the controller at STORAGE, on its
            // top, east and north faces.
            helper.setBlock(STORAGE.above(), block("ae2", "creative_energy_cell"));
            helper.setBlock(STORAGE.east(), block("ae2", "drive"));
            helper.setBlock(STORAGE.north(), block("ae2", "interface"));
        });
        helper.runAfterDelay(60, () -> {
            var drive = helper.getLevel().getCapability(Capabilities.ItemHandler.BLOCK,
                    helper.absolutePos(STORAGE.east()), null);
            helper.assertTrue(drive != null, "drive accepts cells");
            // The cell goes into drive slot 0 with simulate false, so it is really inserted.
            drive.insertItem(0, item("ae2", "item_storage_cell_1k").getDefaultInstance(), false);
        });
        helper.runAfterDelay(80, () -> {
            // SOUTH is the interface's face that touches the controller at STORAGE.
            var network = helper.getLevel().getCapability(Capabilities.ItemHandler.BLOCK,
                    helper.absolutePos(STORAGE.north()), Direction.SOUTH);
            helper.assertTrue(network != null, "interface accepts items");
            ItemHandlerHelper.insertItemStacked(network, new ItemStack(Items.STICK, 40), false);
        });

        // succeedWhen reruns these assertions every tick until both hold or the 300-tick timeout
        // fails the test. This covers the time the network needs to see the cell and the sticks.
        helper.runAfterDelay(100, () -> helper.succeedWhen(() -> {
            var reading = crafter.resolveStorageLink();
            helper.assertTrue(reading.status() == UpgradeStatus.ACTIVE && reading.counter() != null,
                    "a powered ME network works, got " + reading.status());
            long sticks = reading.counter().count(new ItemStack(Items.STICK), 1000);
            helper.assertTrue(sticks == 40, "counts the 40 sticks stored in the network, got " + sticks);
        }));
    }

    @GameTest(template = TEMPLATE, timeoutTicks = 200)
    public static void refinedStorageLinkReadsTheNetwork(GameTestHelper helper) {
        // This test is skipped as a pass when refinedstorage is absent. The plain controller at
        // STORAGE has no energy, while the creative controller two blocks north needs none.
        // north(2) leaves one block between the two controllers, so they do not touch.
        if (!ModList.get().isLoaded("refinedstorage")) {
            helper.succeed();
            return;
        }
        var crafter = placeStickCrafter(helper);
        var upgrade = item("refined_storage_link_upgrade");

        // Controllers need power: without it the network is offline, just like
        // a missing container.
        helper.setBlock(STORAGE, block("refinedstorage", "controller"));
        var creative = STORAGE.north(2);
        helper.setBlock(creative, block("refinedstorage", "creative_controller"));
        // The chest above the controller is the invalid link target for this upgrade.
        placeChest(helper, STORAGE.above());
        assertLinksOnlyTo(helper, upgrade, STORAGE, STORAGE.above());
        install(crafter, UpgradeSlotType.STORAGE_LINK,
                linked(helper, upgrade.getDefaultInstance(), STORAGE));
        helper.runAfterDelay(20, () -> {
            helper.assertTrue(crafter.getUpgradeStatus(UpgradeSlotType.STORAGE_LINK)
                    == UpgradeStatus.NETWORK_OFFLINE,
                    "a controller without energy is offline, got "
                            + crafter.getUpgradeStatus(UpgradeSlotType.STORAGE_LINK));

            // A creative controller needs no source, and its network is empty.
            install(crafter, UpgradeSlotType.STORAGE_LINK,
                    linked(helper, upgrade.getDefaultInstance(), creative));
            // The reading is taken right after relinking, with no tick in between. The empty
            // creative network is expected to be ACTIVE and to count 0 sticks.
            var reading = crafter.resolveStorageLink();
            helper.assertTrue(reading.status() == UpgradeStatus.ACTIVE && reading.counter() != null,
                    "a creative controller's network works, got " + reading.status());
            helper.assertTrue(reading.counter().count(new ItemStack(Items.STICK), 64) == 0,
                    "an empty network holds nothing");
            helper.succeed();
        });
    }

    /**
     * The count must be live: a stick put into the external chest after an
     * extraction is counted right away.
     */
    @GameTest(template = TEMPLATE, timeoutTicks = 200)
    public static void refinedStorageExternalStorageCountIsNeverOutdated(GameTestHelper helper) {
        if (!ModList.get().isLoaded("refinedstorage")) {
            helper.succeed();
            return;
        }
        // A creative controller sits at STORAGE. An external storage north of it has its direction
        // set to north, the side where a chest holding 9 sticks sits at STORAGE.north(2). After 40
        // ticks the count must be 9, even though 8 is passed as the second argument.
        var crafter = placeStickCrafter(helper);
        helper.setBlock(STORAGE, block("refinedstorage", "creative_controller"));
        helper.setBlock(STORAGE.north(), withProperty(
                block("refinedstorage", "external_storage").defaultBlockState(), "direction", "north"));
        var chest = placeChest(helper, STORAGE.north(2), new ItemStack(Items.STICK, 9));
        install(crafter, UpgradeSlotType.STORAGE_LINK,
                linked(helper, item("refined_storage_link_upgrade").getDefaultInstance(), STORAGE));
        var stick = new ItemStack(Items.STICK);

        helper.runAfterDelay(40, () -> {
            var reading = crafter.resolveStorageLink();
            helper.assertTrue(reading.status() == UpgradeStatus.ACTIVE && reading.counter() != null,
                    "network works, got " + reading.status());
            helper.assertTrue(reading.counter().count(stick, 8) == 9, "the external chest's 9 sticks are counted");

            // Two sticks are pulled through the network at the controller's absolute position. The
            // test expects exactly 2 reported and the chest left with 7 of its 9.
            long taken = privario.bac.gametest.RefinedStorageTestHelper.extractThroughNetwork(
                    helper.getLevel(), helper.absolutePos(STORAGE), stick, 2);
            helper.assertTrue(taken == 2 && chest.countItem(Items.STICK) == 7, "2 taken out through the network");

            // Deliver a fresh stick straight into the still-open chest. The
            // counter must see it immediately.
            chest.setItem(1, new ItemStack(Items.STICK));
            // The 9 sticks were placed in slot 0, so slot 1 is free for the new stick. The test
            // expects 7 + 1 = 8 from a fresh resolveStorageLink call in the same tick.
            long counted = crafter.resolveStorageLink().counter().count(stick, 8);
            helper.assertTrue(counted == 8, "the delivered stick counts right away (8), got " + counted);
            helper.succeed();
        });
    }

    @GameTest(template = TEMPLATE, timeoutTicks = 200)
    public static void tomsStorageLinkCountsTheConnectorsInventories(GameTestHelper helper) {
        // This test is skipped as a pass when toms_storage is absent. The connector has chests on
        // its east (20 sticks) and top (30 sticks) faces. The counter must total both, 50, and the
        // upgrade must link to the connector but not to a chest. succeedWhen polls until this
        // holds or the 200-tick timeout.
        if (!ModList.get().isLoaded("toms_storage")) {
            helper.succeed();
            return;
        }
        var crafter = placeStickCrafter(helper);
        var upgrade = item("toms_storage_link_upgrade");
        helper.setBlock(STORAGE, block("toms_storage", "inventory_connector"));
        placeChest(helper, STORAGE.east(), new ItemStack(Items.STICK, 20));
        placeChest(helper, STORAGE.above(), new ItemStack(Items.STICK, 30));
        assertLinksOnlyTo(helper, upgrade, STORAGE, STORAGE.east());
        install(crafter, UpgradeSlotType.STORAGE_LINK,
                linked(helper, upgrade.getDefaultInstance(), STORAGE));

        helper.succeedWhen(() -> {
            var reading = crafter.resolveStorageLink();
            helper.assertTrue(reading.status() == UpgradeStatus.ACTIVE && reading.counter() != null,
                    "connector works, got " + reading.status());
            long sticks = reading.counter().count(new ItemStack(Items.STICK), 1000);
            helper.assertTrue(sticks == 50, "counts both chests (50 sticks), got " + sticks);
        });
    }

    private static BetterAutoCrafterBlockEntity placeStickCrafter(GameTestHelper helper) {
        // The crafter is built facing north, so its relative TOP and BOTTOM sides meet the chests
        // the tests place above and below CRAFTER.
        helper.setBlock(CRAFTER, ModBlocks.BETTER_AUTO_CRAFTER.get().defaultBlockState()
                .setValue(AutoMachineBlock.FACING, Direction.NORTH));
        var crafter = (BetterAutoCrafterBlockEntity) helper.getBlockEntity(CRAFTER);
        // ON_POWERED keeps the crafter idle until power() places the redstone block.
        crafter.getSettings().setRedstoneMode(RedstoneMode.ON_POWERED);
        var plank = new ItemStack(Items.OAK_PLANKS);
        // Read row by row in a 3x3 grid, slots 1 and 4 are the top two cells of the middle column.
        // Two planks stacked like this are the vanilla stick shape, giving 4 sticks per craft.
        crafter.getTemplate().setStackInSlot(1, plank.copy());
        crafter.getTemplate().setStackInSlot(4, plank.copy());
        crafter.getSideConfig().setMode(RelativeSide.TOP, SideMode.INPUT);
        crafter.getSideConfig().setMode(RelativeSide.BOTTOM, SideMode.OUTPUT);
        return crafter;
    }

    /**
     * Checks the linking path end to end through the real {@code Item#useOn}:
     * the item must link to {@code valid} and must <em>not</em> link to
     * {@code invalid}.
     */
    private static void assertLinksOnlyTo(GameTestHelper helper, net.minecraft.world.item.Item upgrade,
                                          BlockPos valid, BlockPos invalid) {
        // A new mock player per call starts with an unlinked stack. The invalid target is tried
        // first, so a null link afterwards proves nothing was written. Done in the other order,
        // the link from the valid target would still sit on the stack.
        var player = helper.makeMockPlayer(GameType.SURVIVAL);
        player.setShiftKeyDown(true);
        player.setItemInHand(InteractionHand.MAIN_HAND, upgrade.getDefaultInstance());

        useOn(helper, player, invalid);
        helper.assertTrue(LinkingUpgradeItem.getLink(player.getMainHandItem()) == null,
                upgrade + " must not link to " + invalid);

        useOn(helper, player, valid);
        helper.assertTrue(LinkingUpgradeItem.getLink(player.getMainHandItem()) != null,
                upgrade + " must link to " + valid);
    }

    private static void useOn(GameTestHelper helper, Player player, BlockPos relativePos) {
        // useOn goes through ItemStack#useOn with a hit at the block's centre on its top face. The
        // interaction result is ignored, and callers read the held stack instead.
        var pos = helper.absolutePos(relativePos);
        player.getMainHandItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
    }

    /**
     * This changes the given stack in place and returns it. The GlobalPos it writes has the same
     * shape useOn is expected to store: the level's dimension plus the absolute position.
     */
    private static ItemStack linked(GameTestHelper helper, ItemStack upgrade, BlockPos relativePos) {
        upgrade.set(ModDataComponents.STORAGE_LINK.get(), GlobalPos.of(
                helper.getLevel().dimension(), helper.absolutePos(relativePos)));
        return upgrade;
    }

    private static void install(BetterAutoCrafterBlockEntity crafter, UpgradeSlotType type, ItemStack upgrade) {
        // setStackInSlot replaces whatever the slot holds and skips the insert checks tested in
        // storageLinkSlotAndRecipes. So a test can swap in a different link mid-run.
        crafter.getUpgrades().setStackInSlot(type.ordinal(), upgrade);
    }

    /**
     * This is a lookup in this mod's namespace. The item registry has a default entry, so an
     * unknown name yields that default rather than null.
     */
    private static net.minecraft.world.item.Item item(String name) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(
                "better_auto_crafter", name));
    }

    private static net.minecraft.world.item.Item item(String namespace, String path) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(namespace, path));
    }

    private static BlockState withProperty(BlockState state, String name, String value) {
        // The property is found by name and its value parsed from a string, which needs raw types.
        // orElseThrow stops the test if the string is not a valid value for that property.
        Property property = state.getBlock().getStateDefinition().getProperty(name);
        return (BlockState) state.setValue(property, (Comparable) property.getValue(value).orElseThrow());
    }

    private static net.minecraft.world.level.block.Block block(String namespace, String path) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath(namespace, path));
    }

    /**
     * Each given stack goes into slots 0, 1, 2 … in order. With no contents, the chest is empty.
     * The chest is returned as a Container so callers can use countItem.
     */
    private static Container placeChest(GameTestHelper helper, BlockPos pos, ItemStack... contents) {
        helper.setBlock(pos, Blocks.CHEST);
        var chest = (net.minecraft.world.level.block.entity.ChestBlockEntity) helper.getBlockEntity(pos);
        for (int i = 0; i < contents.length; i++) {
            chest.setItem(i, contents[i]);
        }
        return chest;
    }

    private static void power(GameTestHelper helper) {
        helper.setBlock(REDSTONE, Blocks.REDSTONE_BLOCK);
    }

    private static void assertCount(GameTestHelper helper, Container container,
                                    net.minecraft.world.item.Item item, int expected, String what) {
        // countItem sums the item over every slot, so stacks split across slots still count in
        // full.
        int actual = container.countItem(item);
        helper.assertTrue(actual == expected, what + ": expected " + expected + " but found " + actual);
    }

    private static ItemStack craft(GameTestHelper helper, ItemStack... grid) {
        // The list is padded with EMPTY to nine cells, so a shorter argument list fills the grid
        // from the top-left, row by row. A single stack lands in the first cell.
        var items = new java.util.ArrayList<>(java.util.List.of(grid));
        while (items.size() < 9) {
            items.add(ItemStack.EMPTY);
        }
        var input = CraftingInput.of(3, 3, items);
        // This asks the level's recipe manager for a matching crafting recipe and assembles it. If
        // no recipe matches, it returns EMPTY, so a failed assertion shows an empty stack instead
        // of throwing.
        return helper.getLevel().getRecipeManager()
                .getRecipeFor(RecipeType.CRAFTING, input, helper.getLevel())
                .map(holder -> holder.value().assemble(input, helper.getLevel().registryAccess()))
                .orElse(ItemStack.EMPTY);
    }
}
