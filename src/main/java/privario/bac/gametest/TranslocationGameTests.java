/*
 * Game tests for the auto crafter's translocation and stocking upgrades, built on a crafter whose
 * template turns two vertically stacked oak planks into four sticks. Most tests follow one order:
 * place the crafter with placeStickCrafter, add chests and perhaps a Translocator, set side modes
 * with configure, put upgrades in with install, then call power and check chest counts after
 * SETTLE ticks. The other tests skip the world flow and call the upgrade inventory, the recipe
 * manager, item use or menu clicks directly, then assert at once. Positions given to the helpers
 * are relative to the test structure, and linked turns them into absolute GlobalPos values.
 */
package privario.bac.gametest;

import java.util.ArrayList;
import java.util.List;

import privario.bac.block.TranslocatorBlock;
import privario.bac.block.entity.BetterAutoCrafterBlockEntity;
import privario.bac.item.TranslocationUpgradeItem;
import privario.bac.machine.AutoMachineBlock;
import privario.bac.machine.RedstoneMode;
import privario.bac.menu.BetterAutoCrafterMenu;
import privario.bac.registry.ModBlocks;
import privario.bac.registry.ModDataComponents;
import privario.bac.registry.ModItems;
import privario.bac.sideconfig.RelativeSide;
import privario.bac.sideconfig.SideMode;
import privario.bac.upgrade.UpgradeInventory;
import privario.bac.upgrade.UpgradeSlotType;
import privario.bac.upgrade.UpgradeStatus;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Tests the translocation and stocking upgrades and the Translocator: crafting
 * works through a linked Translocator like directly from a chest, and a linked
 * upgrade never falls back to local crafting.
 */
@GameTestHolder("better_auto_crafter")
@PrefixGameTestTemplate(false)
public final class TranslocationGameTests {
    /**
     * Every test uses this structure name, and PrefixGameTestTemplate(false) on the class means it
     * is looked up without a class-name prefix.
     */
    private static final String TEMPLATE = "empty_wide";
    /**
     * Relative position of the crafter; REDSTONE and the chest spots above, below, east and west
     * are all derived from it, so moving it moves the whole layout.
     */
    private static final BlockPos CRAFTER = new BlockPos(2, 2, 2);
    private static final BlockPos REDSTONE = CRAFTER.south();
    /**
     * Six blocks east of the crafter at the same height, so no chest placed next to the
     * Translocator touches the crafter and items can only move through the link.
     */
    private static final BlockPos TRANSLOCATOR = new BlockPos(8, 2, 2);
    /**
     * Ticks waited after power before asserting; the counts in these tests expect exactly one
     * stick craft in this window, two planks in and four sticks out.
     */
    private static final int SETTLE = 5;

    /**
     * No instances; the class only holds static test methods and helpers.
     */
    private TranslocationGameTests() {
    }

    /**
     * With a linked pull upgrade, the chest above the Translocator serves as the
     * crafter's top input. The planks in the local chest stay untouched.
     */
    @GameTest(template = TEMPLATE)
    public static void pullUpgradePullsAroundTranslocator(final GameTestHelper helper) {
        // One craft takes 2 of the 10 remote planks and leaves 8, while the chest right above the
        // crafter must keep all 10.
        var crafter = placeStickCrafter(helper);
        placeTranslocator(helper, TRANSLOCATOR, Direction.NORTH);
        var remote = placeChest(helper, TRANSLOCATOR.above(), new ItemStack(Items.OAK_PLANKS, 10));
        var local = placeChest(helper, CRAFTER.above(), new ItemStack(Items.OAK_PLANKS, 10));
        // The push slot stays empty, so the bottom output face still goes to this local chest.
        var output = placeChest(helper, CRAFTER.below());
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);
        // The link holds the absolute position of TRANSLOCATOR in this level; the crafter's TOP
        // input face is expected to resolve to the chest above the Translocator.
        install(crafter, UpgradeSlotType.TRANSLOCATION_PULL,
                linked(helper, ModItems.TRANSLOCATION_UPGRADE_PULL.get().getDefaultInstance(), TRANSLOCATOR));

        power(helper);
        helper.runAfterDelay(SETTLE, () -> {
            assertCount(helper, remote, Items.OAK_PLANKS, 8, "planks pulled from above the Translocator");
            assertCount(helper, local, Items.OAK_PLANKS, 10, "planks above the crafter itself are not used");
            assertCount(helper, output, Items.STICK, 4, "sticks pushed locally (no push upgrade)");
            helper.succeed();
        });
    }

    /**
     * With a linked push upgrade, the chest below the Translocator
     * receives the results. Nothing reaches the local chest.
     */
    @GameTest(template = TEMPLATE)
    public static void pushUpgradePushesAroundTranslocator(final GameTestHelper helper) {
        var crafter = placeStickCrafter(helper);
        placeTranslocator(helper, TRANSLOCATOR, Direction.NORTH);
        // Only the push slot is linked, so this local chest above the crafter still supplies the
        // planks; its count is not asserted.
        placeChest(helper, CRAFTER.above(), new ItemStack(Items.OAK_PLANKS, 10));
        var remote = placeChest(helper, TRANSLOCATOR.below());
        var local = placeChest(helper, CRAFTER.below());
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);
        // The BOTTOM output is expected at the chest under the Translocator, and the chest under
        // the crafter must stay at 0 sticks.
        install(crafter, UpgradeSlotType.TRANSLOCATION_PUSH,
                linked(helper, ModItems.TRANSLOCATION_UPGRADE_PUSH.get().getDefaultInstance(), TRANSLOCATOR));

        power(helper);
        helper.runAfterDelay(SETTLE, () -> {
            assertCount(helper, remote, Items.STICK, 4, "sticks pushed below the Translocator");
            assertCount(helper, local, Items.STICK, 0, "nothing pushed below the crafter itself");
            helper.succeed();
        });
    }

    /**
     * A Translocator facing east treats the chest in that direction
     * as its front; the chest to its north is not used.
     */
    @GameTest(template = TEMPLATE)
    public static void translocatorFacingDefinesItsFaces(final GameTestHelper helper) {
        var crafter = placeStickCrafter(helper);
        // The Translocator faces EAST while the crafter faces NORTH, so the result shows whether
        // faces follow the Translocator's own facing.
        placeTranslocator(helper, TRANSLOCATOR, Direction.EAST);
        var translocatorFront = placeChest(helper, TRANSLOCATOR.east(), new ItemStack(Items.OAK_PLANKS, 10));
        var translocatorNorth = placeChest(helper, TRANSLOCATOR.north(), new ItemStack(Items.OAK_PLANKS, 10));
        var output = placeChest(helper, CRAFTER.below());
        // FRONT is configured instead of TOP; both candidate chests start with 10 planks and only
        // the east one should drop to 8.
        configure(crafter, RelativeSide.FRONT, SideMode.INPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);
        install(crafter, UpgradeSlotType.TRANSLOCATION_PULL,
                linked(helper, ModItems.TRANSLOCATION_UPGRADE_PULL.get().getDefaultInstance(), TRANSLOCATOR));

        power(helper);
        helper.runAfterDelay(SETTLE, () -> {
            assertCount(helper, translocatorFront, Items.OAK_PLANKS, 8, "pulled from the Translocator's front");
            assertCount(helper, translocatorNorth, Items.OAK_PLANKS, 10, "the Translocator's north side is not its front");
            assertCount(helper, output, Items.STICK, 4, "sticks");
            helper.succeed();
        });
    }

    /**
     * No Translocator at the linked position: no crafting,
     * but also no fallback at the crafter itself – the crafter
     * reports the failure.
     */
    @GameTest(template = TEMPLATE)
    public static void missingTranslocatorStopsCraftingWithoutFallback(final GameTestHelper helper) {
        var crafter = placeStickCrafter(helper);
        // No Translocator is placed in this test, so the link made below points at an empty
        // position.
        var local = placeChest(helper, CRAFTER.above(), new ItemStack(Items.OAK_PLANKS, 10));
        var output = placeChest(helper, CRAFTER.below());
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);
        install(crafter, UpgradeSlotType.TRANSLOCATION_PULL,
                linked(helper, ModItems.TRANSLOCATION_UPGRADE_PULL.get().getDefaultInstance(), TRANSLOCATOR));

        // The status is read straight from resolveUpgrade before power, so it does not depend on
        // any tick having run.
        helper.assertTrue(crafter.resolveUpgrade(UpgradeSlotType.TRANSLOCATION_PULL).status()
                == UpgradeStatus.TRANSLOCATOR_MISSING, "status should report the missing Translocator");

        power(helper);
        helper.runAfterDelay(SETTLE, () -> {
            assertCount(helper, local, Items.OAK_PLANKS, 10, "local planks untouched");
            assertCount(helper, output, Items.STICK, 0, "nothing crafted");
            // The FAILED block state property is expected to be set after the crafter fails to
            // resolve its input.
            helper.assertBlockProperty(CRAFTER, AutoMachineBlock.FAILED, true);
            helper.succeed();
        });
    }

    /** An upgrade without a link stops crafting instead of falling back to local inventories. */
    @GameTest(template = TEMPLATE)
    public static void unlinkedUpgradeStopsCrafting(final GameTestHelper helper) {
        var crafter = placeStickCrafter(helper);
        var local = placeChest(helper, CRAFTER.above(), new ItemStack(Items.OAK_PLANKS, 10));
        // An output chest is present so a local craft would have somewhere to go; only the input
        // count is asserted.
        placeChest(helper, CRAFTER.below());
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);
        // getDefaultInstance without linked means the stack carries no TRANSLOCATOR_LINK
        // component.
        install(crafter, UpgradeSlotType.TRANSLOCATION_PULL,
                ModItems.TRANSLOCATION_UPGRADE_PULL.get().getDefaultInstance());

        helper.assertTrue(crafter.resolveUpgrade(UpgradeSlotType.TRANSLOCATION_PULL).status()
                == UpgradeStatus.NOT_LINKED, "status should report the missing link");

        power(helper);
        helper.runAfterDelay(SETTLE, () -> {
            assertCount(helper, local, Items.OAK_PLANKS, 10, "local planks untouched");
            helper.succeed();
        });
    }

    /**
     * A Translocator in another dimension is followed only by the
     * dimensional upgrade. The basic upgrade refuses cross-dimensional links,
     * and resolving never loads the unloaded chunk.
     */
    @GameTest(template = TEMPLATE)
    public static void dimensionRulesAndUnloadedChunks(final GameTestHelper helper) {
        var crafter = placeStickCrafter(helper);
        // A position a million blocks out in the Nether, which the test expects to lie in a chunk
        // nothing has loaded.
        var farNether = GlobalPos.of(Level.NETHER, new BlockPos(1_000_000, 64, 1_000_000));
        var basic = ModItems.TRANSLOCATION_UPGRADE_PULL.get().getDefaultInstance();
        basic.set(ModDataComponents.TRANSLOCATOR_LINK.get(), farNether);
        // install overwrites the slot, so the dimensional upgrade put in below replaces this basic
        // one rather than sitting beside it.
        install(crafter, UpgradeSlotType.TRANSLOCATION_PULL, basic);
        helper.assertTrue(crafter.resolveUpgrade(UpgradeSlotType.TRANSLOCATION_PULL).status()
                == UpgradeStatus.WRONG_DIMENSION, "basic upgrade must not work across dimensions");

        var dimensional = ModItems.DIMENSIONAL_TRANSLOCATION_UPGRADE_PULL.get().getDefaultInstance();
        dimensional.set(ModDataComponents.TRANSLOCATOR_LINK.get(), farNether);
        install(crafter, UpgradeSlotType.TRANSLOCATION_PULL, dimensional);
        helper.assertTrue(crafter.resolveUpgrade(UpgradeSlotType.TRANSLOCATION_PULL).status()
                == UpgradeStatus.UNLOADED, "dimensional upgrade accepts the Nether, but must not load the chunk");
        var nether = helper.getLevel().getServer().getLevel(Level.NETHER);
        // The null check short-circuits, so a server without a Nether fails the assertion instead
        // of throwing on isLoaded.
        helper.assertTrue(nether != null && !nether.isLoaded(farNether.pos()), "resolving must never load the chunk");
        helper.succeed();
    }

    /** The dimensional upgrade pulls from a Translocator in the Nether. */
    @GameTest(template = TEMPLATE)
    public static void dimensionalUpgradeWorksAcrossDimensions(final GameTestHelper helper) {
        var nether = helper.getLevel().getServer().getLevel(Level.NETHER);
        // assertTrue throws on failure, so the lines below only run with a non-null Nether.
        helper.assertTrue(nether != null, "the Nether should exist");
        var remotePos = new BlockPos(8, 100, 8);
        var chunk = new ChunkPos(remotePos);
        // Forcing the chunk keeps the remote Translocator and chest loaded, so the status is not
        // UNLOADED; the delayed task releases it again.
        nether.setChunkForced(chunk.x, chunk.z, true);
        nether.setBlockAndUpdate(remotePos, ModBlocks.TRANSLOCATOR.get().defaultBlockState());
        // The chest sits above the remote Translocator, matching the crafter's TOP input face
        // configured below.
        nether.setBlockAndUpdate(remotePos.above(), Blocks.CHEST.defaultBlockState());
        ((ChestBlockEntity) nether.getBlockEntity(remotePos.above()))
                .setItem(0, new ItemStack(Items.OAK_PLANKS, 10));

        var crafter = placeStickCrafter(helper);
        var output = placeChest(helper, CRAFTER.below());
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);
        var upgrade = ModItems.DIMENSIONAL_TRANSLOCATION_UPGRADE_PULL.get().getDefaultInstance();
        upgrade.set(ModDataComponents.TRANSLOCATOR_LINK.get(), GlobalPos.of(Level.NETHER, remotePos));
        install(crafter, UpgradeSlotType.TRANSLOCATION_PULL, upgrade);

        power(helper);
        helper.runAfterDelay(SETTLE, () -> {
            // Reads the remote count before cleanup; -1 marks a missing block entity so the
            // failure message shows it.
            var remote = (Container) nether.getBlockEntity(remotePos.above());
            var planks = remote == null ? -1 : remote.countItem(Items.OAK_PLANKS);
            // Cleanup comes before the assertions because a failing assertTrue throws and would
            // skip it, leaving blocks and a forced chunk in the shared Nether.
            nether.removeBlock(remotePos.above(), false);
            nether.removeBlock(remotePos, false);
            nether.setChunkForced(chunk.x, chunk.z, false);
            // 10 planks minus one craft of 2 leaves 8.
            helper.assertTrue(planks == 8, "should pull 2 planks from the Nether, " + planks + " left");
            assertCount(helper, output, Items.STICK, 4, "sticks crafted in the Overworld");
            helper.succeed();
        });
    }

    /** Each translocation slot takes only its own upgrade type, one at a time. */
    @GameTest(template = TEMPLATE)
    public static void upgradeSlotsOnlyAcceptTheirTypeOneEach(final GameTestHelper helper) {
        var crafter = placeStickCrafter(helper);
        var upgrades = crafter.getUpgrades();
        // Slots are addressed by enum ordinal, the same mapping install uses.
        var pull = UpgradeSlotType.TRANSLOCATION_PULL.ordinal();
        var push = UpgradeSlotType.TRANSLOCATION_PUSH.ordinal();
        // pushStack is offered twice; the check on the push slot expects a remainder of 4 out of
        // 5, so insertItem must leave the passed stack unchanged.
        final var pushStack = new ItemStack(ModItems.TRANSLOCATION_UPGRADE_PUSH.get(), 5);
        // insertItem returns what was not accepted, so a remainder of 5 means nothing went in.
        helper.assertTrue(upgrades.insertItem(pull, pushStack, false).getCount() == 5, "pull slot must reject push upgrades");
        helper.assertTrue(upgrades.insertItem(pull, new ItemStack(Items.DIAMOND), false).getCount() == 1, "must reject other items");

        // 5 offered, 1 kept and 4 returned: the pull slot holds a single dimensional pull upgrade.
        var rest = upgrades.insertItem(pull, new ItemStack(ModItems.DIMENSIONAL_TRANSLOCATION_UPGRADE_PULL.get(), 5), false);
        helper.assertTrue(rest.getCount() == 4 && upgrades.getStackInSlot(pull).getCount() == 1,
                "pull slot takes one dimensional pull upgrade");
        // The push slot also keeps just one: 5 offered, 4 returned.
        helper.assertTrue(upgrades.insertItem(push, pushStack, false).getCount() == 4, "push slot takes one push upgrade");
        helper.succeed();
    }

    /** Upgrades saved with fewer slots load into all current slots and keep their items. */
    @GameTest(template = TEMPLATE)
    public static void upgradeInventoryKeepsSlotsWhenLoadingOlderSaves(final GameTestHelper helper) {
        // A one-slot ItemStackHandler produces saved data that records only one slot, with the
        // pull upgrade in slot 0.
        var old = new ItemStackHandler(1);
        old.setStackInSlot(0, ModItems.TRANSLOCATION_UPGRADE_PULL.get().getDefaultInstance());
        var saved = old.serializeNBT(helper.getLevel().registryAccess());

        // Built without a block entity, from an empty callback and the per-slot limit from
        // UpgradeSlotType::getMaxStackSize.
        var upgrades = new UpgradeInventory(() -> {}, UpgradeSlotType::getMaxStackSize);
        upgrades.deserializeNBT(helper.getLevel().registryAccess(), saved);
        // Loading must not shrink the inventory to the saved size of 1.
        helper.assertTrue(upgrades.getSlots() == UpgradeSlotType.COUNT,
                "must keep all current slots, has " + upgrades.getSlots());
        helper.assertTrue(upgrades.getStackInSlot(0).is(ModItems.TRANSLOCATION_UPGRADE_PULL.get()), "saved upgrade kept");
        helper.succeed();
    }

    /** Breaking the crafter drops its installed upgrades. */
    @GameTest(template = TEMPLATE)
    public static void upgradesDropWhenBroken(final GameTestHelper helper) {
        var crafter = placeStickCrafter(helper);
        install(crafter, UpgradeSlotType.TRANSLOCATION_PUSH,
                ModItems.TRANSLOCATION_UPGRADE_PUSH.get().getDefaultInstance());
        // The false argument keeps the crafter block itself from dropping, so the item entity
        // found must be the installed upgrade.
        helper.getLevel().destroyBlock(helper.absolutePos(CRAFTER), false);
        helper.runAfterDelay(1, () -> {
            // Searched for within 2.0 blocks of CRAFTER, one tick after the block is broken.
            helper.assertItemEntityPresent(ModItems.TRANSLOCATION_UPGRADE_PUSH.get(), CRAFTER, 2.0);
            helper.succeed();
        });
    }

    /** Crafting a linked upgrade alone clears its link; an unlinked one alone is not a recipe. */
    @GameTest(template = TEMPLATE)
    public static void craftingAloneClearsTheLink(final GameTestHelper helper) {
        // The linked upgrade goes alone into the top-left cell; craft fills the other eight cells
        // with empty stacks.
        var linked = linked(helper, ModItems.TRANSLOCATION_UPGRADE_PUSH.get().getDefaultInstance(), TRANSLOCATOR);
        final var result = craft(helper, linked);
        helper.assertTrue(result.is(ModItems.TRANSLOCATION_UPGRADE_PUSH.get()), "reset gives the same upgrade back, got " + result);
        helper.assertTrue(!result.has(ModDataComponents.TRANSLOCATOR_LINK.get()), "reset upgrade must not be linked");
        // With no link there is no matching recipe, and craft returns ItemStack.EMPTY.
        helper.assertTrue(craft(helper, ModItems.TRANSLOCATION_UPGRADE_PUSH.get().getDefaultInstance())
                .isEmpty(), "an unlinked upgrade alone is not a recipe");
        helper.succeed();
    }

    /** The Translocator and the three translocation upgrade items have their recipes. */
    @GameTest(template = TEMPLATE)
    public static void upgradesAndTranslocatorHaveRecipes(final GameTestHelper helper) {
        // Each grid below lists nine cells row by row, top row first, as craft lays them out.
        final var pearl = new ItemStack(Items.ENDER_PEARL);
        final var obsidian = new ItemStack(Items.OBSIDIAN);
        final var iron = new ItemStack(Items.IRON_INGOT);
        final var eye = new ItemStack(Items.ENDER_EYE);
        final var crying = new ItemStack(Items.CRYING_OBSIDIAN);
        final var none = ItemStack.EMPTY;

        // Obsidian corners, ender pearls on the edges and a hopper in the middle.
        assertCrafts(helper, ModItems.TRANSLOCATOR.get().getDefaultInstance(),
                obsidian, pearl, obsidian,
                pearl, new ItemStack(Items.HOPPER), pearl,
                obsidian, pearl, obsidian);
        assertCrafts(helper, ModItems.TRANSLOCATION_UPGRADE_PULL.get().getDefaultInstance(),
                none, pearl, none,
                iron, new ItemStack(Items.HOPPER), iron,
                none, new ItemStack(Items.REDSTONE), none);
        assertCrafts(helper, ModItems.TRANSLOCATION_UPGRADE_PUSH.get().getDefaultInstance(),
                none, pearl, none,
                iron, new ItemStack(Items.DROPPER), iron,
                none, new ItemStack(Items.REDSTONE), none);
        // The dimensional upgrade takes a basic pull upgrade in the middle, with ender eyes above
        // and below and crying obsidian at its sides.
        assertCrafts(helper, ModItems.DIMENSIONAL_TRANSLOCATION_UPGRADE_PULL.get().getDefaultInstance(),
                none, eye, none,
                crying, ModItems.TRANSLOCATION_UPGRADE_PULL.get().getDefaultInstance(), crying,
                none, eye, none);
        helper.succeed();
    }

    /** Using the upgrade on a Translocator links the whole stack, in survival and creative alike. */
    @GameTest(template = TEMPLATE)
    public static void linkingLinksTheWholeHeldStack(final GameTestHelper helper) {
        placeTranslocator(helper, TRANSLOCATOR, Direction.NORTH);
        // useOn and the link both use absolute positions, while TRANSLOCATOR is relative to the
        // structure.
        var clicked = helper.absolutePos(TRANSLOCATOR);
        var expected = GlobalPos.of(helper.getLevel().dimension(), clicked);
        // One round per game mode, each with a new mock player, so one round's result cannot leak
        // into the next.
        for (var mode : new GameType[]{GameType.SURVIVAL, GameType.CREATIVE}) {
            var player = helper.makeMockPlayer(mode);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.TRANSLOCATION_UPGRADE_PULL.get(), 16));
            // The hit is on the top face at the block's centre, as a right-click on the
            // Translocator would be.
            player.getItemInHand(InteractionHand.MAIN_HAND).useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(clicked), Direction.UP, clicked, false)));

            final var held = player.getItemInHand(InteractionHand.MAIN_HAND);
            // A count of 16 shows no single item was split off to hold the link.
            helper.assertTrue(held.getCount() == 16 && expected.equals(TranslocationUpgradeItem.getLink(held)),
                    mode + ": the whole stack of 16 must be linked, got " + held);
            // The inventory-wide count also stays 16, so no extra linked stack was added next to
            // the held one.
            helper.assertTrue(player.getInventory().countItem(ModItems.TRANSLOCATION_UPGRADE_PULL.get()) == 16,
                    mode + ": no extra upgrades handed out");
        }
        helper.succeed();
    }

    /** Sneak-using a linked upgrade in the air clears the whole stack in one go. */
    @GameTest(template = TEMPLATE, skyAccess = true)
    public static void sneakUseAtNothingClearsTheWholeStack(final GameTestHelper helper) {
        var player = helper.makeMockPlayer(GameType.SURVIVAL);
        // The player stands above the crafter's column in structure coordinates.
        final var standAt = helper.absoluteVec(new Vec3(2.5, 3, 2.5));
        // Pitch -90 points the view straight up, and skyAccess leaves open sky above, so no block
        // is in the line of sight.
        player.moveTo(standAt.x, standAt.y, standAt.z, 0F, -90F);

        final var stack = linked(helper, new ItemStack(ModItems.TRANSLOCATION_UPGRADE_PUSH.get(), 12), TRANSLOCATOR);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The first use is without sneaking and is expected to leave the link in place.
        stack.use(helper.getLevel(), player, InteractionHand.MAIN_HAND);
        helper.assertTrue(TranslocationUpgradeItem.getLink(player.getMainHandItem()) != null, "not sneaking: link kept");

        // Sneaking is turned on and the current main-hand stack is used again; all 12 items must
        // come out unlinked.
        player.setShiftKeyDown(true);
        player.getMainHandItem().use(helper.getLevel(), player, InteractionHand.MAIN_HAND);
        final var held = player.getMainHandItem();
        helper.assertTrue(held.getCount() == 12 && TranslocationUpgradeItem.getLink(held) == null,
                "sneak-use at nothing clears all 12, got " + held);
        helper.succeed();
    }

    /**
     * Sneak-using an upgrade on the crafter installs one into the matching slot
     * and takes one from the hand. An upgrade it replaces goes back to the player.
     */
    @GameTest(template = TEMPLATE)
    public static void sneakUseInstallsOneUpgradeAndSwapsOthers(final GameTestHelper helper) {
        var crafter = placeStickCrafter(helper);
        var player = helper.makeMockPlayer(GameType.SURVIVAL);
        // Sneaking stays on, so every useOnCrafter call below is a sneak-use.
        player.setShiftKeyDown(true);
        var pull = UpgradeSlotType.TRANSLOCATION_PULL.ordinal();
        var stocking = UpgradeSlotType.STOCKING.ordinal();

        // 3 in hand: one is installed and 2 remain.
        useOnCrafter(helper, player, new ItemStack(ModItems.TRANSLOCATION_UPGRADE_PULL.get(), 3));
        helper.assertTrue(crafter.getUpgrades().getStackInSlot(pull).is(ModItems.TRANSLOCATION_UPGRADE_PULL.get()),
                "pull upgrade installed");
        helper.assertTrue(player.getMainHandItem().getCount() == 2, "one taken from the hand");

        // setItemInHand replaces the 2 leftover basic upgrades with one dimensional upgrade, so
        // the only basic upgrade afterwards is the one swapped out of the slot, hence the count of
        // 1.
        useOnCrafter(helper, player, new ItemStack(ModItems.DIMENSIONAL_TRANSLOCATION_UPGRADE_PULL.get(), 1));
        helper.assertTrue(crafter.getUpgrades().getStackInSlot(pull).is(ModItems.DIMENSIONAL_TRANSLOCATION_UPGRADE_PULL.get()),
                "dimensional upgrade replaces the basic one");
        helper.assertTrue(player.getInventory().countItem(ModItems.TRANSLOCATION_UPGRADE_PULL.get()) == 1,
                "basic upgrade given back");

        // 5 stocking upgrades: one goes in and 4 stay; the next call reuses the held stack, taking
        // the slot to 2 and the hand to 3.
        useOnCrafter(helper, player, new ItemStack(ModItems.STOCKING_UPGRADE.get(), 5));
        useOnCrafter(helper, player, player.getMainHandItem());
        helper.assertTrue(crafter.getUpgrades().getStackInSlot(stocking).getCount() == 2, "stocking upgrades added one per use");
        helper.assertTrue(player.getMainHandItem().getCount() == 3, "rest stays in the hand");
        helper.succeed();
    }

    /**
     * Shift-click from the inventory moves only one upgrade into
     * the matching slot.
     */
    @GameTest(template = TEMPLATE)
    public static void shiftClickMovesOneUpgradeAtATime(final GameTestHelper helper) {
        var crafter = placeStickCrafter(helper);
        var player = helper.makeMockPlayer(GameType.SURVIVAL);
        // The menu is built straight on the block entity with container id 0, with no screen
        // opened.
        var menu = new BetterAutoCrafterMenu(0, player.getInventory(), crafter);
        // The test expects menu slot 10 to show player inventory slot 9, the first main-inventory
        // slot after the nine hotbar slots.
        final int firstInventorySlot = 10;

        player.getInventory().setItem(9, new ItemStack(ModItems.STOCKING_UPGRADE.get(), 10));
        // Two QUICK_MOVE clicks move one upgrade each: the stack goes from 10 to 8 and the
        // stocking slot holds 2.
        menu.clicked(firstInventorySlot, 0, ClickType.QUICK_MOVE, player);
        menu.clicked(firstInventorySlot, 0, ClickType.QUICK_MOVE, player);
        helper.assertTrue(crafter.getUpgrades().get(UpgradeSlotType.STOCKING).getCount() == 2, "one per shift-click");
        helper.assertTrue(player.getInventory().getItem(9).getCount() == 8, "the rest stays where it was");

        // Slot 9 is refilled with 4 push upgrades; the push slot is empty, so one goes in and 3
        // stay.
        player.getInventory().setItem(9, new ItemStack(ModItems.TRANSLOCATION_UPGRADE_PUSH.get(), 4));
        menu.clicked(firstInventorySlot, 0, ClickType.QUICK_MOVE, player);
        helper.assertTrue(crafter.getUpgrades().get(UpgradeSlotType.TRANSLOCATION_PUSH).getCount() == 1, "push upgrade installed");
        helper.assertTrue(player.getInventory().getItem(9).getCount() == 3, "three push upgrades stay in the inventory");
        helper.succeed();
    }

    /**
     * An output already holding the stock limit is not topped up: nothing is
     * pulled, nothing is crafted and the crafter reports the failure.
     */
    @GameTest(template = TEMPLATE)
    public static void stockedOutputStopsCrafting(final GameTestHelper helper) {
        var crafter = placeStickCrafter(helper);
        var input = placeChest(helper, CRAFTER.above(), new ItemStack(Items.OAK_PLANKS, 10));
        var output = placeChest(helper, CRAFTER.below(), new ItemStack(Items.STICK, 2));
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);
        // Two basic stocking upgrades are set directly; the test expects the 2 sticks already in
        // the output to meet the limit they give.
        install(crafter, UpgradeSlotType.STOCKING, new ItemStack(ModItems.STOCKING_UPGRADE.get(), 2));

        power(helper);
        helper.runAfterDelay(SETTLE, () -> {
            // The untouched input shows the stock check stops the crafter before any planks are
            // pulled.
            assertCount(helper, input, Items.OAK_PLANKS, 10, "nothing pulled");
            assertCount(helper, output, Items.STICK, 2, "no sticks added");
            helper.assertBlockProperty(CRAFTER, AutoMachineBlock.FAILED, true);
            helper.succeed();
        });
    }

    /**
     * An output below the stock limit still gets one craft, even though the
     * full result takes it past the limit.
     */
    @GameTest(template = TEMPLATE)
    public static void understockedOutputStillCrafts(final GameTestHelper helper) {
        var crafter = placeStickCrafter(helper);
        placeChest(helper, CRAFTER.above(), new ItemStack(Items.OAK_PLANKS, 10));
        var output = placeChest(helper, CRAFTER.below(), new ItemStack(Items.STICK, 7));
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);
        // One tier 2 upgrade gives a limit of 8, the per-upgrade value that
        // stockingSlotHoldsAStackAndAddsUp checks.
        install(crafter, UpgradeSlotType.STOCKING, new ItemStack(ModItems.STOCKING_UPGRADE_TIER_2.get()));

        power(helper);
        helper.runAfterDelay(SETTLE, () -> {
            // 7 is below 8, so one craft adds 4 for 11; after that 11 is at or above 8, so no
            // second craft follows.
            assertCount(helper, output, Items.STICK, 11, "7 of 8 in stock, so one more craft");
            helper.succeed();
        });
    }

    /**
     * Stock is counted per output face: the empty western chest receives the
     * sticks while the eastern one, already at the limit, gets nothing.
     */
    @GameTest(template = TEMPLATE)
    public static void stockIsCheckedPerOutputFace(final GameTestHelper helper) {
        var crafter = placeStickCrafter(helper);
        placeChest(helper, CRAFTER.above(), new ItemStack(Items.OAK_PLANKS, 10));
        // The east chest already holds 8 sticks, the limit of one tier 2 upgrade.
        var east = placeChest(helper, CRAFTER.east(), new ItemStack(Items.STICK, 8));
        var west = placeChest(helper, CRAFTER.west());
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        // LEFT and RIGHT are both outputs, and on this north-facing crafter they cover the east
        // and west neighbours.
        configure(crafter, RelativeSide.LEFT, SideMode.OUTPUT);
        configure(crafter, RelativeSide.RIGHT, SideMode.OUTPUT);
        install(crafter, UpgradeSlotType.STOCKING, new ItemStack(ModItems.STOCKING_UPGRADE_TIER_2.get()));

        power(helper);
        helper.runAfterDelay(SETTLE, () -> {
            assertCount(helper, east, Items.STICK, 8, "stocked face gets nothing");
            // The west chest starts empty, so the single craft's 4 sticks all land there.
            assertCount(helper, west, Items.STICK, 4, "sticks go to the face that is not stocked");
            helper.succeed();
        });
    }

    /**
     * The stock limit also applies to Translocators: the output
     * inventory behind the remote side is already full, so no crafting
     * takes place at all.
     */
    @GameTest(template = TEMPLATE)
    public static void stockIsCheckedAtTranslocatorOutputs(final GameTestHelper helper) {
        var crafter = placeStickCrafter(helper);
        placeTranslocator(helper, TRANSLOCATOR, Direction.NORTH);
        var input = placeChest(helper, CRAFTER.above(), new ItemStack(Items.OAK_PLANKS, 10));
        // 64 sticks behind the remote output match the limit of one tier 3 upgrade, which is 64.
        var remote = placeChest(helper, TRANSLOCATOR.below(), new ItemStack(Items.STICK, 64));
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);
        install(crafter, UpgradeSlotType.TRANSLOCATION_PUSH,
                linked(helper, ModItems.TRANSLOCATION_UPGRADE_PUSH.get().getDefaultInstance(), TRANSLOCATOR));
        install(crafter, UpgradeSlotType.STOCKING, new ItemStack(ModItems.STOCKING_UPGRADE_TIER_3.get()));

        power(helper);
        helper.runAfterDelay(SETTLE, () -> {
            // The planks stay at 10, so the limit at the remote output face is checked before
            // anything is pulled.
            assertCount(helper, input, Items.OAK_PLANKS, 10, "nothing pulled");
            assertCount(helper, remote, Items.STICK, 64, "remote output already holds 64");
            helper.succeed();
        });
    }

    /**
     * The stocking slot only accepts stocking upgrades, up to a stack of 64,
     * and their limits add up. An installed stocking upgrade is active.
     */
    @GameTest(template = TEMPLATE)
    public static void stockingSlotHoldsAStackAndAddsUp(final GameTestHelper helper) {
        var crafter = placeStickCrafter(helper);
        var upgrades = crafter.getUpgrades();
        var stocking = UpgradeSlotType.STOCKING.ordinal();
        // A remainder of 1 means the pull upgrade was refused.
        helper.assertTrue(upgrades.insertItem(stocking, ModItems.TRANSLOCATION_UPGRADE_PULL.get()
                .getDefaultInstance(), false).getCount() == 1, "stocking slot rejects other upgrades");

        // All 64 go in at once, unlike the translocation slots, which keep only one upgrade.
        var rest = upgrades.insertItem(stocking, new ItemStack(ModItems.STOCKING_UPGRADE_TIER_2.get(), 64), false);
        helper.assertTrue(rest.isEmpty() && upgrades.getStackInSlot(stocking).getCount() == 64, "takes a full stack of 64");
        // Tier 2 counts 8 each: 64 × 8 = 512.
        helper.assertTrue(crafter.getStockLimit() == 64 * 8, "64 tier 2 = 512, got " + crafter.getStockLimit());

        // setStackInSlot replaces the 64 tier 2 upgrades outright; 3 tier 3 at 64 each gives 192.
        upgrades.setStackInSlot(stocking, new ItemStack(ModItems.STOCKING_UPGRADE_TIER_3.get(), 3));
        helper.assertTrue(crafter.getStockLimit() == 3 * 64, "3 tier 3 = 192, got " + crafter.getStockLimit());
        helper.assertTrue(crafter.getUpgradeStatus(UpgradeSlotType.STOCKING) == UpgradeStatus.ACTIVE, "installed = active");
        helper.succeed();
    }

    /**
     * The basic stocking upgrade is made from paper and a comparator; each higher
     * tier from eight of the tier below around a crafting table.
     */
    @GameTest(template = TEMPLATE)
    public static void stockingUpgradeTiersHaveRecipes(final GameTestHelper helper) {
        final var paper = new ItemStack(Items.PAPER);
        final var tier1 = ModItems.STOCKING_UPGRADE.get().getDefaultInstance();
        final var tier2 = ModItems.STOCKING_UPGRADE_TIER_2.get().getDefaultInstance();
        final var table = new ItemStack(Items.CRAFTING_TABLE);
        // Eight paper around a comparator; this uses craft directly and checks only the item.
        final var first = craft(helper, paper, paper, paper, paper, new ItemStack(Items.COMPARATOR), paper, paper, paper, paper);
        helper.assertTrue(first.is(ModItems.STOCKING_UPGRADE.get()), "basic from paper and a comparator, got " + first);

        // Each higher tier is eight of the tier below around a crafting table.
        assertCrafts(helper, tier2,
                tier1, tier1, tier1,
                tier1, table, tier1,
                tier1, tier1, tier1);
        assertCrafts(helper, ModItems.STOCKING_UPGRADE_TIER_3.get().getDefaultInstance(),
                tier2, tier2, tier2,
                tier2, table, tier2,
                tier2, tier2, tier2);
        helper.succeed();
    }

    private static BetterAutoCrafterBlockEntity placeStickCrafter(final GameTestHelper helper) {
        // A NORTH facing fixes how every RelativeSide maps to a world direction across all tests.
        helper.setBlock(CRAFTER, ModBlocks.BETTER_AUTO_CRAFTER.get().defaultBlockState()
                .setValue(AutoMachineBlock.FACING, Direction.NORTH));
        var crafter = (BetterAutoCrafterBlockEntity) helper.getBlockEntity(CRAFTER);
        // Crafts only while powered, so each test starts it with power().
        crafter.getSettings().setRedstoneMode(RedstoneMode.ON_POWERED);
        var plank = new ItemStack(Items.OAK_PLANKS);
        // Slots 1 and 4 are the top-middle and centre cells of the 3x3 template, the vertical
        // two-plank stick pattern; each slot gets its own copy so they share no stack instance.
        crafter.getTemplate().setStackInSlot(1, plank.copy());
        crafter.getTemplate().setStackInSlot(4, plank.copy());
        return crafter;
    }

    private static void placeTranslocator(final GameTestHelper helper, final BlockPos pos, final Direction facing) {
        // FACING decides which world side the Translocator treats as its front, as
        // translocatorFacingDefinesItsFaces checks.
        helper.setBlock(pos, ModBlocks.TRANSLOCATOR.get().defaultBlockState().setValue(TranslocatorBlock.FACING, facing));
    }

    /** Links to the Translocator at the given position – as it would be after a right-click. */
    private static ItemStack linked(final GameTestHelper helper, final ItemStack upgrade, final BlockPos relativePos) {
        // Sets the link on the given stack and returns that same stack, using the level's
        // dimension and the absolute form of the relative position.
        upgrade.set(ModDataComponents.TRANSLOCATOR_LINK.get(),
                GlobalPos.of(helper.getLevel().dimension(), helper.absolutePos(relativePos)));
        return upgrade;
    }

    private static void install(final BetterAutoCrafterBlockEntity crafter, final UpgradeSlotType type, final ItemStack upgrade) {
        // Writes straight into the slot, skipping insertItem's type and count checks, so a test
        // can put in stacks such as two stocking upgrades and replace whatever was there.
        crafter.getUpgrades().setStackInSlot(type.ordinal(), upgrade);
    }

    /** A right-click on the crafter's top face with the given stack in the main hand. */
    private static void useOnCrafter(final GameTestHelper helper, final Player player, final ItemStack stack) {
        // The stack goes into the hand first, so changes the item makes to the held stack show up
        // on the player.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        final var pos = helper.absolutePos(CRAFTER);
        // Calls the item's useOn directly on the crafter's top face at its centre, not the block's
        // own interaction.
        stack.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
    }

    private static void configure(final BetterAutoCrafterBlockEntity crafter, final RelativeSide side, final SideMode mode) {
        // Sets one relative face of the crafter to INPUT or OUTPUT; faces never configured here
        // are not asserted on.
        crafter.getSideConfig().setMode(side, mode);
    }

    private static Container placeChest(final GameTestHelper helper, final BlockPos pos, final ItemStack... contents) {
        // Fills chest slots 0, 1, 2 and on in the order given; with no contents the chest stays
        // empty.
        helper.setBlock(pos, Blocks.CHEST);
        final var chest = (ChestBlockEntity) helper.getBlockEntity(pos);
        for (int i = 0; i < contents.length; i++) {
            chest.setItem(i, contents[i]);
        }
        // Returned as Container so assertCount can use countItem on it.
        return chest;
    }

    private static void power(final GameTestHelper helper) {
        // A redstone block right next to the crafter on its south side; nothing removes it, so the
        // crafter stays powered for the rest of the test.
        helper.setBlock(REDSTONE, Blocks.REDSTONE_BLOCK);
    }

    private static void assertCount(final GameTestHelper helper, final Container container, final Item item,
                                    final int expected, final String what) {
        // countItem adds up every slot, so sticks split across several slots still count together.
        final int actual = container.countItem(item);
        helper.assertTrue(actual == expected, what + ": expected " + expected + " but found " + actual);
    }

    private static ItemStack craft(final GameTestHelper helper, final ItemStack... grid) {
        // List.of gives an immutable list, so it is copied before padding.
        final List<ItemStack> items = new ArrayList<>(List.of(grid));

        // Short grids fill from the top-left; one item ends up in cell 0 and the other eight cells
        // are empty.
        while (items.size() < 9) {
            items.add(ItemStack.EMPTY);
        }

        final var input = CraftingInput.of(3, 3, items);
        // Finds the first crafting recipe matching the 3x3 input and assembles it; with no match
        // the result is ItemStack.EMPTY.
        return helper.getLevel().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, helper.getLevel())
                .map(holder -> holder.value().assemble(input, helper.getLevel().registryAccess()))
                .orElse(ItemStack.EMPTY);
    }

    private static void assertCrafts(final GameTestHelper helper, final ItemStack expected, final ItemStack... grid) {
        final var result = craft(helper, grid);
        // isSameItem compares the item type only, so count and data components such as a link are
        // not checked.
        helper.assertTrue(ItemStack.isSameItem(result, expected), "expected " + expected + " but crafted " + result);
    }
}
