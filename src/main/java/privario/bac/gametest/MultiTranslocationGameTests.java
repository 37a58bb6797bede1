/*
 * Game tests for the multi translocation upgrades, which let the auto crafter pull its inputs
 * from, or push its results into, a list of linked block faces instead of its own configured
 * sides. Each test builds a stick crafter with placeStickCrafter, places chests with placeChest,
 * sets sides with configure, and puts an upgrade stack carrying a TRANSLOCATION_TARGETS list into
 * a slot with install. Some tests then power the crafter and check the chests after SETTLE ticks.
 * Others call attemptOperation directly and end the cooldown between calls. Link editing is
 * exercised by using held stacks on blocks through useOn, and recipes are checked through craft,
 * which asks the level's recipe manager.
 */
package privario.bac.gametest;

import java.util.ArrayList;
import java.util.List;

import privario.bac.block.entity.BetterAutoCrafterBlockEntity;
import privario.bac.item.MultiTranslocationUpgradeItem;
import privario.bac.machine.AutoMachineBlock;
import privario.bac.machine.RedstoneMode;
import privario.bac.machine.TransferPriority;
import privario.bac.registry.ModBlocks;
import privario.bac.registry.ModDataComponents;
import privario.bac.registry.ModItems;
import privario.bac.sideconfig.RelativeSide;
import privario.bac.sideconfig.SideMode;
import privario.bac.upgrade.LinkedFace;
import privario.bac.upgrade.UpgradeInventory;
import privario.bac.upgrade.UpgradeSlotType;
import privario.bac.upgrade.UpgradeStatus;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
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

/**
 * Multi translocation: one transfer pulling from or pushing into several linked blocks, with
 * component-based multi upgrades.
 */
@GameTestHolder("better_auto_crafter")
@PrefixGameTestTemplate(false)
public final class MultiTranslocationGameTests {
    /**
     * Structure used by every test; all positions below are relative to it and become world
     * positions through helper.absolutePos or the face overloads.
     */
    private static final String TEMPLATE = "empty_wide";
    /**
     * The crafter sits here facing NORTH, so its TOP and BOTTOM sides are the chests placed at
     * CRAFTER.above() and CRAFTER.below().
     */
    private static final BlockPos CRAFTER = new BlockPos(2, 2, 2);
    /**
     * Spot for the redstone block of power(); it sits next to the crafter, which satisfies the
     * ON_POWERED mode set in placeStickCrafter.
     */
    private static final BlockPos REDSTONE = CRAFTER.south();
    /**
     * First linked block, kept four blocks away from the crafter so it can only be reached through
     * a link, not through an adjacent face.
     */
    private static final BlockPos A = new BlockPos(6, 2, 2);
    /**
     * Second linked block, two blocks past A so the two chests stay separate.
     */
    private static final BlockPos B = new BlockPos(8, 2, 2);
    private static final BlockPos C = new BlockPos(6, 2, 4); // second row, for useOn tests
    /**
     * Ticks waited after power() before checking; the powered tests expect a single craft in this
     * window, e.g. 10 planks minus 2 leaves 8 and makes 4 sticks.
     */
    private static final int SETTLE = 5;

    /**
     * The tests are all static, so no instance state is shared between them.
     */
    private MultiTranslocationGameTests() {
    }

    /*
     * The planks on the configured TOP input face must stay put: with a pull upgrade installed,
     * only the linked blocks supply the inputs.
     */
    @GameTest(template = TEMPLATE)
    public static void multiPullPullsFromEveryLinkedBlockInsteadOfInputFaces(GameTestHelper helper) {
        // Two planks in a column make four sticks, so one plank from each linked chest is exactly
        // one craft.
        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);
        Container a = placeChest(helper, A, new ItemStack(Items.OAK_PLANKS, 1));
        Container b = placeChest(helper, B, new ItemStack(Items.OAK_PLANKS, 1));
        // Ten local planks would be enough for five crafts; the count staying at 10 shows the TOP
        // face is ignored while a pull upgrade is installed.
        Container local = placeChest(helper, CRAFTER.above(), new ItemStack(Items.OAK_PLANKS, 10));
        Container output = placeChest(helper, CRAFTER.below());
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);
        // face() keeps relative positions; linked() turns them into absolute LinkedFace entries in
        // this test's dimension.
        install(crafter, UpgradeSlotType.TRANSLOCATION_PULL,
                linked(helper, ModItems.MULTI_TRANSLOCATION_UPGRADE_PULL.get(), face(A, Direction.UP), face(B, Direction.UP)));
        // Read before power(), so it reflects both links resolving to chests, not anything done
        // during crafting.
        helper.assertTrue(crafter.getUpgradeStatus(UpgradeSlotType.TRANSLOCATION_PULL) == UpgradeStatus.ACTIVE, "both links work");
        power(helper);

        helper.runAfterDelay(SETTLE, () -> {
            assertCount(helper, a, Items.OAK_PLANKS, 0, "plank pulled from the first linked chest");
            assertCount(helper, b, Items.OAK_PLANKS, 0, "plank pulled from the second linked chest");
            assertCount(helper, local, Items.OAK_PLANKS, 10, "the configured input face is not used");
            assertCount(helper, output, Items.STICK, 4, "sticks pushed to the local output (no push upgrade)");
            helper.succeed();
        });
    }

    @GameTest(template = TEMPLATE)
    public static void multiPushPushesIntoLinkedBlocksInsteadOfOutputFaces(GameTestHelper helper) {
        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);
        placeChest(helper, CRAFTER.above(), new ItemStack(Items.OAK_PLANKS, 10));
        Container local = placeChest(helper, CRAFTER.below());
        Container a = placeChest(helper, A);
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);
        // The link is on A's WEST face; for a plain chest every face offers the same slots, so the
        // side chosen does not matter here.
        install(crafter, UpgradeSlotType.TRANSLOCATION_PUSH, linked(helper, ModItems.MULTI_TRANSLOCATION_UPGRADE_PUSH.get(), face(A, Direction.WEST)));
        power(helper);

        helper.runAfterDelay(SETTLE, () -> {
            assertCount(helper, a, Items.STICK, 4, "sticks pushed into the linked chest");
            // The local BOTTOM chest staying empty shows the output side is bypassed, not used
            // alongside the link.
            assertCount(helper, local, Items.STICK, 0, "the configured output face is not used");
            helper.succeed();
        });
    }

    // Round robin spreads pushes over the links; FRONT priority keeps the link order.
    @GameTest(template = TEMPLATE)
    public static void multiPushRoundRobinsOverLinkedBlocks(GameTestHelper helper) {
        // Runs without power: attemptOperation is called directly, and endCooldown between calls
        // lets the next call craft at once.
        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);
        placeChest(helper, CRAFTER.above(), new ItemStack(Items.OAK_PLANKS, 10));
        Container a = placeChest(helper, A);
        Container b = placeChest(helper, B);
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        install(crafter, UpgradeSlotType.TRANSLOCATION_PUSH,
                linked(helper, ModItems.MULTI_TRANSLOCATION_UPGRADE_PUSH.get(), face(A, Direction.UP), face(B, Direction.UP)));

        helper.assertTrue(crafter.attemptOperation(), "first craft");
        crafter.getStatus().endCooldown();
        helper.assertTrue(crafter.attemptOperation(), "second craft");
        // Default priority spreads output: craft one goes to A, craft two to B, four sticks each.
        assertCount(helper, a, Items.STICK, 4, "first craft into the first linked chest");
        assertCount(helper, b, Items.STICK, 4, "round robin: second craft into the second one");

        // With FRONT priority, output goes to the first link in list order that accepts it.
        crafter.getSettings().setOutputPriority(TransferPriority.FRONT);
        crafter.getStatus().endCooldown();
        helper.assertTrue(crafter.attemptOperation(), "third craft");
        crafter.getStatus().endCooldown();
        helper.assertTrue(crafter.attemptOperation(), "fourth craft");
        // A already held 4 sticks, so two more crafts into it give 4 + 4 + 4 = 12, while B stays
        // at 4.
        assertCount(helper, a, Items.STICK, 12, "link order: both into the first linked chest");
        helper.succeed();
    }

    // The linked face decides which slots of the block are used: the furnace's bottom face
    // offers its result slot, not its input slot.
    @GameTest(template = TEMPLATE)
    public static void linkedFaceDecidesWhichSlotsAreUsed(GameTestHelper helper) {
        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);
        // A furnace is used because its faces expose different slots, unlike a chest.
        helper.setBlock(A, Blocks.FURNACE);
        Container furnace = (Container) helper.getBlockEntity(A);
        furnace.setItem(0, new ItemStack(Items.OAK_PLANKS, 10)); // input slot: not reachable from the BOTTOM face
        furnace.setItem(2, new ItemStack(Items.OAK_PLANKS, 2)); // result slot: the BOTTOM face
        Container output = placeChest(helper, CRAFTER.below());
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);
        // Linked on A's DOWN face, which for a vanilla furnace offers the result slot and the fuel
        // slot; the fuel slot is left empty here.
        install(crafter, UpgradeSlotType.TRANSLOCATION_PULL, linked(helper, ModItems.MULTI_TRANSLOCATION_UPGRADE_PULL.get(), face(A, Direction.DOWN)));

        // The two result-slot planks are enough for exactly one craft of four sticks.
        helper.assertTrue(crafter.attemptOperation(), "crafts from the furnace's result slot");
        helper.assertTrue(furnace.getItem(2).isEmpty(), "result slot emptied");
        helper.assertTrue(furnace.getItem(0).getCount() == 10, "input slot untouched");
        // Ten planks still sit in slot 0, so this attempt failing shows the input slot is
        // unreachable through the linked face.
        helper.assertTrue(!crafter.attemptOperation(), "nothing left on the linked face");
        assertCount(helper, output, Items.STICK, 4, "one craft");
        helper.succeed();
    }

    // The configured stock target is checked against the specific linked block that receives the item.
    @GameTest(template = TEMPLATE)
    public static void stockIsCheckedPerLinkedOutput(GameTestHelper helper) {
        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);
        placeChest(helper, CRAFTER.above(), new ItemStack(Items.OAK_PLANKS, 10));
        Container a = placeChest(helper, A, new ItemStack(Items.STICK, 8)); // already stocked
        Container b = placeChest(helper, B);
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        install(crafter, UpgradeSlotType.TRANSLOCATION_PUSH,
                linked(helper, ModItems.MULTI_TRANSLOCATION_UPGRADE_PUSH.get(), face(A, Direction.UP), face(B, Direction.UP)));
        // The assertions below expect the 8 sticks already in A to meet the tier 2 stocking
        // target, while B's empty inventory does not.
        install(crafter, UpgradeSlotType.STOCKING, new ItemStack(ModItems.STOCKING_UPGRADE_TIER_2.get()));
        power(helper);

        helper.runAfterDelay(SETTLE, () -> {
            // B receiving 4 sticks below shows A's stock only skips A as a destination and does
            // not stop the craft as a whole.
            assertCount(helper, a, Items.STICK, 8, "stocked linked chest gets nothing");
            assertCount(helper, b, Items.STICK, 4, "sticks go to the linked chest that is not stocked");
            helper.succeed();
        });
    }

    // A missing linked block is skipped; the crafter works with the rest.
    @GameTest(template = TEMPLATE)
    public static void missingLinkedBlockLeavesTheOthersWorking(GameTestHelper helper) {
        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);
        Container a = placeChest(helper, A, new ItemStack(Items.OAK_PLANKS, 10)); // B is empty air
        Container output = placeChest(helper, CRAFTER.below());
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);
        // The missing block B is listed first, so resolving must skip an unresolvable link and
        // carry on to A.
        install(crafter, UpgradeSlotType.TRANSLOCATION_PULL,
                linked(helper, ModItems.MULTI_TRANSLOCATION_UPGRADE_PULL.get(), face(B, Direction.UP), face(A, Direction.UP)));
        // PARTIALLY_ACTIVE because one of the two links resolves to an inventory.
        helper.assertTrue(crafter.getUpgradeStatus(UpgradeSlotType.TRANSLOCATION_PULL) == UpgradeStatus.PARTIALLY_ACTIVE,
                "status warns about the missing block");
        power(helper);

        helper.runAfterDelay(SETTLE, () -> {
            // One craft takes two planks from A: 10 - 2 = 8.
            assertCount(helper, a, Items.OAK_PLANKS, 8, "still pulls from the block that is there");
            assertCount(helper, output, Items.STICK, 4, "sticks");
            helper.succeed();
        });
    }

    // A multi upgrade without a usable link never falls back to the configured faces.
    @GameTest(template = TEMPLATE)
    public static void noUsableLinkStopsCraftingWithoutFallback(GameTestHelper helper) {
        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);
        Container local = placeChest(helper, CRAFTER.above(), new ItemStack(Items.OAK_PLANKS, 10));
        Container output = placeChest(helper, CRAFTER.below());
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);
        helper.setBlock(A, Blocks.STONE); // exists, but has no inventory
        // B is air and A is stone, so neither link resolves to an inventory.
        install(crafter, UpgradeSlotType.TRANSLOCATION_PULL,
                linked(helper, ModItems.MULTI_TRANSLOCATION_UPGRADE_PULL.get(), face(A, Direction.UP), face(B, Direction.UP)));
        // INVENTORY_MISSING rather than PARTIALLY_ACTIVE because no link works at all.
        helper.assertTrue(crafter.getUpgradeStatus(UpgradeSlotType.TRANSLOCATION_PULL) == UpgradeStatus.INVENTORY_MISSING,
                "status reports the missing inventories");
        power(helper);

        helper.runAfterDelay(SETTLE, () -> {
            // Ten local planks could have crafted, so their staying put shows the TOP face is not
            // used as a fallback.
            assertCount(helper, local, Items.OAK_PLANKS, 10, "the configured input face is not used as a fallback");
            assertCount(helper, output, Items.STICK, 0, "nothing crafted");
            // The crafter exposes its failed attempt through the FAILED block state property.
            helper.assertBlockProperty(CRAFTER, AutoMachineBlock.FAILED, true);
            helper.succeed();
        });
    }

    // A multi upgrade without any links stops crafting too.
    @GameTest(template = TEMPLATE)
    public static void unlinkedMultiUpgradeStopsCrafting(GameTestHelper helper) {
        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);
        Container local = placeChest(helper, CRAFTER.above(), new ItemStack(Items.OAK_PLANKS, 10));
        placeChest(helper, CRAFTER.below());
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);
        // getDefaultInstance is used instead of withTargets, so no target list is set on the
        // stack.
        install(crafter, UpgradeSlotType.TRANSLOCATION_PUSH, ModItems.MULTI_TRANSLOCATION_UPGRADE_PUSH.get().getDefaultInstance());
        helper.assertTrue(crafter.getUpgradeStatus(UpgradeSlotType.TRANSLOCATION_PUSH) == UpgradeStatus.NOT_LINKED, "not linked");
        // Called without power; the empty push upgrade alone blocks the craft even though the TOP
        // chest holds planks.
        helper.assertTrue(!crafter.attemptOperation(), "does not craft");
        assertCount(helper, local, Items.OAK_PLANKS, 10, "nothing pulled");
        helper.succeed();
    }

    /*
     * Dimension rules plus the chunk-loading rule: resolving a link into an unloaded chunk reports
     * it as unloaded and must never load the chunk.
     */
    @GameTest(template = TEMPLATE)
    public static void dimensionRulesAndUnloadedChunks(GameTestHelper helper) {
        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);
        // A position a million blocks out, in a dimension other than the test level's, far from
        // any chunk the test would have loaded.
        LinkedFace farNether = new LinkedFace(GlobalPos.of(Level.NETHER, new BlockPos(1_000_000, 64, 1_000_000)), Direction.UP);

        // install replaces whatever the slot held, so the second install below swaps in the
        // dimensional item with the same link.
        install(crafter, UpgradeSlotType.TRANSLOCATION_PULL, withTargets(ModItems.MULTI_TRANSLOCATION_UPGRADE_PULL.get(), farNether));
        // The basic item refuses a link whose dimension differs from the crafter's.
        helper.assertTrue(crafter.getUpgradeStatus(UpgradeSlotType.TRANSLOCATION_PULL) == UpgradeStatus.WRONG_DIMENSION,
                "basic upgrade must not work across dimensions");

        install(crafter, UpgradeSlotType.TRANSLOCATION_PULL,
                withTargets(ModItems.DIMENSIONAL_MULTI_TRANSLOCATION_UPGRADE_PULL.get(), farNether));
        helper.assertTrue(crafter.getUpgradeStatus(UpgradeSlotType.TRANSLOCATION_PULL) == UpgradeStatus.UNLOADED,
                "dimensional upgrade accepts the Nether, but must not load the chunk");
        // isLoaded only queries chunk state, so false here shows neither status check loaded the
        // target chunk.
        ServerLevel nether = helper.getLevel().getServer().getLevel(Level.NETHER);
        helper.assertTrue(nether != null && !nether.isLoaded(farNether.pos().pos()), "resolving must never load the chunk");
        helper.succeed();
    }

    /*
     * The dimensional upgrade pulls from a linked block in the Nether and one in the Overworld in the
     * same run.
     */
    @GameTest(template = TEMPLATE)
    public static void dimensionalMultiUpgradeMixesDimensions(GameTestHelper helper) {
        // The Nether chest must be in a loaded chunk, since an unloaded one reports UNLOADED; the
        // chunk is forced here and released below.
        ServerLevel nether = helper.getLevel().getServer().getLevel(Level.NETHER);
        helper.assertTrue(nether != null, "the Nether should exist");
        // Absolute Nether coordinates, not relative to the test structure.
        BlockPos remotePos = new BlockPos(24, 100, 24);
        ChunkPos chunk = new ChunkPos(remotePos);
        nether.setChunkForced(chunk.x, chunk.z, true);
        nether.setBlockAndUpdate(remotePos, Blocks.CHEST.defaultBlockState());
        ((ChestBlockEntity) nether.getBlockEntity(remotePos)).setItem(0, new ItemStack(Items.OAK_PLANKS, 1));

        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);
        Container a = placeChest(helper, A, new ItemStack(Items.OAK_PLANKS, 1));
        Container output = placeChest(helper, CRAFTER.below());
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);
        install(crafter, UpgradeSlotType.TRANSLOCATION_PULL, withTargets(ModItems.DIMENSIONAL_MULTI_TRANSLOCATION_UPGRADE_PULL.get(),
                new LinkedFace(GlobalPos.of(Level.NETHER, remotePos), Direction.UP), face(helper, A, Direction.UP)));

        // One attempt needs a plank from each dimension to reach the two planks of the stick
        // recipe.
        boolean crafted = crafter.attemptOperation();
        // The remote count is read before the chest is removed; a missing block entity gives -1 so
        // the failure message shows it.
        Container remote = (Container) nether.getBlockEntity(remotePos);
        int planks = remote == null ? -1 : remote.countItem(Items.OAK_PLANKS);
        // Clean up before asserting, so a failing assert cannot leak the forced chunk.
        nether.removeBlock(remotePos, false);
        // Releases the force set above, leaving the Nether chunk as it was before the test.
        nether.setChunkForced(chunk.x, chunk.z, false);

        helper.assertTrue(crafted, "crafts with one plank from each dimension");
        helper.assertTrue(planks == 0, "plank pulled from the Nether, " + planks + " left");
        assertCount(helper, a, Items.OAK_PLANKS, 0, "plank pulled from the Overworld");
        assertCount(helper, output, Items.STICK, 4, "sticks");
        helper.succeed();
    }

    // Shift-using a held stack toggles the clicked face of the block for the whole stack.
    @GameTest(template = TEMPLATE)
    public static void useTogglesLinkedFacesOfTheWholeStack(GameTestHelper helper) {
        // Chests give A and B inventories to link; C is stone, so linking it can be refused.
        placeChest(helper, A);
        placeChest(helper, B);
        helper.setBlock(C, Blocks.STONE);
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // Sneaking is set for every use here; the limit test below shows linking also works from a
        // plain use.
        player.setShiftKeyDown(true);
        // A stack of 3: the link list is a component of the whole stack, so all three items share
        // it.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MULTI_TRANSLOCATION_UPGRADE_PULL.get(), 3));

        useOn(helper, player, A, Direction.UP);
        assertTargets(helper, player, List.of(face(helper, A, Direction.UP)), "first face linked");
        useOn(helper, player, A, Direction.NORTH); // another face of the same block: its own link
        useOn(helper, player, B, Direction.UP);
        // Links keep insertion order: A UP, A NORTH, B UP.
        assertTargets(helper, player, List.of(face(helper, A, Direction.UP), face(helper, A, Direction.NORTH), face(helper, B, Direction.UP)),
                "faces linked in order; another face of the same block is its own link");
        // Using an already linked face removes only that entry and keeps the order of the rest.
        useOn(helper, player, A, Direction.NORTH);
        assertTargets(helper, player, List.of(face(helper, A, Direction.UP), face(helper, B, Direction.UP)), "using a linked face unlinks it");
        useOn(helper, player, C, Direction.UP);
        assertTargets(helper, player, List.of(face(helper, A, Direction.UP), face(helper, B, Direction.UP)), "stone has no inventory");
        // A count still of 3 shows the stack was edited in place, not split into one linked item
        // and the rest.
        helper.assertTrue(player.getMainHandItem().getCount() == 3, "the whole stack stays together");

        // The last link removed clears the component entirely, so the stack stacks with fresh ones again.
        useOn(helper, player, A, Direction.UP);
        // With B UP removed too, no links remain.
        useOn(helper, player, B, Direction.UP);
        helper.assertTrue(!player.getMainHandItem().has(ModDataComponents.TRANSLOCATION_TARGETS.get()),
                "unlinking the last face removes the component, so the stack stacks with fresh ones again");
        helper.succeed();
    }

    // Linking stops at the configured limit.
    @GameTest(template = TEMPLATE)
    public static void linkingStopsAtTheConfiguredLimit(GameTestHelper helper) {
        // The limit comes from MultiTranslocationUpgradeItem, so the test follows whatever value
        // it reports.
        int max = MultiTranslocationUpgradeItem.getMaxTargets();
        // One face more than the limit.
        List<LinkedFace> faces = chestFaces(helper, max + 1);
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        player.setItemInHand(InteractionHand.MAIN_HAND, ModItems.MULTI_TRANSLOCATION_UPGRADE_PUSH.get().getDefaultInstance());
        // face.pos() is already an absolute position, so the hit is built here instead of through
        // useOn, which would offset it a second time.
        for (LinkedFace face : faces) {
            BlockPos pos = face.pos().pos();
            player.getMainHandItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(pos), face.side(), pos, false)));
        }
        // subList(0, max) holds the first max faces in click order; the extra face is expected to
        // be refused, not to replace an earlier one.
        assertTargets(helper, player, faces.subList(0, max), "links the first " + max + " faces, not the one over the limit");
        helper.succeed();
    }

    // Links set on the item beyond the limit are not used either.
    @GameTest(template = TEMPLATE)
    public static void linksOverTheLimitAreNotUsed(GameTestHelper helper) {
        int max = MultiTranslocationUpgradeItem.getMaxTargets();
        // A mutable copy, so the link over the limit can be appended.
        List<LinkedFace> faces = new ArrayList<>(chestFaces(helper, max));
        // B lies outside chestFaces' row at z = 4, so it is the only chest that holds planks.
        Container last = placeChest(helper, B, new ItemStack(Items.OAK_PLANKS, 10));
        faces.add(face(helper, B, Direction.UP)); // the link over the limit, planks right behind it
        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);
        placeChest(helper, CRAFTER.below());
        install(crafter, UpgradeSlotType.TRANSLOCATION_PULL,
                withTargets(ModItems.MULTI_TRANSLOCATION_UPGRADE_PULL.get(), faces.toArray(LinkedFace[]::new)));

        helper.assertTrue(crafter.getUpgradeStatus(UpgradeSlotType.TRANSLOCATION_PULL) == UpgradeStatus.PARTIALLY_ACTIVE,
                "status warns that not every link is used");
        // The first max linked chests are empty, so the craft can only succeed if the link at
        // position max + 1 were read.
        helper.assertTrue(!crafter.attemptOperation(), "the planks are only behind the link over the limit");
        assertCount(helper, last, Items.OAK_PLANKS, 10, "nothing pulled through the link over the limit");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void basicUpgradeLinksOneDimensionOnly(GameTestHelper helper) {
        placeChest(helper, A);
        // Nothing is placed at BlockPos.ZERO in the Nether; only the link's dimension matters
        // here.
        LinkedFace nether = new LinkedFace(GlobalPos.of(Level.NETHER, BlockPos.ZERO), Direction.UP);
        // Not sneaking: linking works from a plain use.
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        player.setItemInHand(InteractionHand.MAIN_HAND, withTargets(ModItems.MULTI_TRANSLOCATION_UPGRADE_PULL.get(), nether));
        useOn(helper, player, A, Direction.UP); // Overworld block, but the stack is already in the Nether
        assertTargets(helper, player, List.of(nether), "basic: an Overworld block can't join a Nether link");

        player.setItemInHand(InteractionHand.MAIN_HAND, withTargets(ModItems.DIMENSIONAL_MULTI_TRANSLOCATION_UPGRADE_PULL.get(), nether));
        useOn(helper, player, A, Direction.UP);
        // The new Overworld link is appended after the existing Nether one.
        assertTargets(helper, player, List.of(nether, face(helper, A, Direction.UP)), "dimensional: links any dimension");
        helper.succeed();
    }

    // A linked multi upgrade crafted alone in the grid comes back without its links.
    @GameTest(template = TEMPLATE)
    public static void craftingAloneClearsAllLinks(GameTestHelper helper) {
        // No blocks stand at A or B here; the links only need to exist on the stack.
        ItemStack linked = linked(helper, ModItems.DIMENSIONAL_MULTI_TRANSLOCATION_UPGRADE_PUSH.get(), face(A, Direction.UP), face(B, Direction.UP));
        // A single item in the top-left cell; craft() pads the remaining eight cells with empty
        // stacks.
        ItemStack result = craft(helper, linked);
        helper.assertTrue(result.is(ModItems.DIMENSIONAL_MULTI_TRANSLOCATION_UPGRADE_PUSH.get()), "same upgrade back, got " + result);
        helper.assertTrue(!result.has(ModDataComponents.TRANSLOCATION_TARGETS.get()), "without links");
        helper.succeed();
    }

    // Multi upgrades go into the translocation slot of their direction.
    @GameTest(template = TEMPLATE)
    public static void multiUpgradesGoIntoTheTranslocationSlots(GameTestHelper helper) {
        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);
        UpgradeInventory upgrades = crafter.getUpgrades();
        // UpgradeInventory slot indices follow UpgradeSlotType order, as install() also assumes.
        int pull = UpgradeSlotType.TRANSLOCATION_PULL.ordinal();
        int push = UpgradeSlotType.TRANSLOCATION_PUSH.ordinal();
        helper.assertTrue(upgrades.isItemValid(pull, ModItems.MULTI_TRANSLOCATION_UPGRADE_PULL.get().getDefaultInstance())
                        && upgrades.isItemValid(pull, ModItems.DIMENSIONAL_MULTI_TRANSLOCATION_UPGRADE_PULL.get().getDefaultInstance()),
                "pull slot takes the multi pull upgrades");
        helper.assertTrue(!upgrades.isItemValid(pull, ModItems.MULTI_TRANSLOCATION_UPGRADE_PUSH.get().getDefaultInstance()),
                "pull slot rejects multi push upgrades");
        helper.assertTrue(upgrades.isItemValid(push, ModItems.DIMENSIONAL_MULTI_TRANSLOCATION_UPGRADE_PUSH.get().getDefaultInstance()),
                "push slot takes the multi push upgrades");

        // Replacing an installed basic upgrade gives the old one back instead of overwriting it.
        install(crafter, UpgradeSlotType.TRANSLOCATION_PULL, ModItems.TRANSLOCATION_UPGRADE_PULL.get().getDefaultInstance());
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        player.setShiftKeyDown(true);
        player.setItemInHand(InteractionHand.MAIN_HAND, ModItems.MULTI_TRANSLOCATION_UPGRADE_PULL.get().getDefaultInstance());
        // Shift-using the upgrade on the crafter installs it rather than adding a link to the
        // crafter's face.
        useOn(helper, player, CRAFTER, Direction.UP);
        helper.assertTrue(upgrades.get(UpgradeSlotType.TRANSLOCATION_PULL).is(ModItems.MULTI_TRANSLOCATION_UPGRADE_PULL.get()), "multi upgrade installed");
        // The replaced basic upgrade lands in the player's inventory.
        helper.assertTrue(player.getInventory().countItem(ModItems.TRANSLOCATION_UPGRADE_PULL.get()) == 1, "old upgrade given back");
        helper.succeed();
    }

    /*
     * Pull, push, dimensional pull, dimensional push: four of each translocation upgrade around a
     * Translocator make its multi version.
     */
    @GameTest(template = TEMPLATE)
    public static void multiUpgradesHaveRecipes(GameTestHelper helper) {
        ItemStack pearl = new ItemStack(Items.ENDER_PEARL);
        ItemStack redstone = new ItemStack(Items.REDSTONE);
        ItemStack translocator = ModItems.TRANSLOCATOR.get().getDefaultInstance();
        // Each row pairs a base upgrade with the multi item it should craft into.
        Item[][] recipes = {
                {ModItems.TRANSLOCATION_UPGRADE_PULL.get(), ModItems.MULTI_TRANSLOCATION_UPGRADE_PULL.get()},
                {ModItems.TRANSLOCATION_UPGRADE_PUSH.get(), ModItems.MULTI_TRANSLOCATION_UPGRADE_PUSH.get()},
                {ModItems.DIMENSIONAL_TRANSLOCATION_UPGRADE_PULL.get(), ModItems.DIMENSIONAL_MULTI_TRANSLOCATION_UPGRADE_PULL.get()},
                {ModItems.DIMENSIONAL_TRANSLOCATION_UPGRADE_PUSH.get(), ModItems.DIMENSIONAL_MULTI_TRANSLOCATION_UPGRADE_PUSH.get()}
        };
        for (Item[] recipe : recipes) {
            ItemStack base = recipe[0].getDefaultInstance();
            // Row-major 3x3 grid: base, pearl, base / redstone, Translocator, redstone / base,
            // pearl, base, so the four bases sit in the corners.
            ItemStack result = craft(helper, base, pearl, base, redstone, translocator, redstone, base, pearl, base);
            helper.assertTrue(result.is(recipe[1]), "4 " + base + " + Translocator should make " + recipe[1] + ", got " + result);
        }
        helper.succeed();
    }

    // --- helpers ---

    private static BetterAutoCrafterBlockEntity placeStickCrafter(GameTestHelper helper) {
        // Facing NORTH fixes how RelativeSide values map to world sides for every test.
        helper.setBlock(CRAFTER, ModBlocks.BETTER_AUTO_CRAFTER.get().defaultBlockState()
                .setValue(AutoMachineBlock.FACING, Direction.NORTH));
        BetterAutoCrafterBlockEntity crafter = helper.getBlockEntity(CRAFTER);
        // ON_POWERED keeps the crafter idle until power() places the redstone block; tests that
        // call attemptOperation directly do not power it.
        crafter.getSettings().setRedstoneMode(RedstoneMode.ON_POWERED);
        ItemStack plank = new ItemStack(Items.OAK_PLANKS);
        // Planks in template slots 1 and 4 are top-middle and center of the 3x3 grid, a vertical
        // pair, so each craft turns 2 planks into 4 sticks.
        crafter.getTemplate().setStackInSlot(1, plank.copy());
        crafter.getTemplate().setStackInSlot(4, plank.copy());
        return crafter;
    }

    /**
     * A face in structure-relative coordinates, turned into a LinkedFace only once a helper is at
     * hand.
     */
    private record RelativeFace(BlockPos pos, Direction side) {
    }

    /**
     * Relative face for linked(); the overload below builds the absolute LinkedFace directly.
     */
    private static RelativeFace face(BlockPos relativePos, Direction side) {
        return new RelativeFace(relativePos, side);
    }

    /**
     * Absolute position in the test level's own dimension, the same form assertTargets compares
     * against what using the item on that block links.
     */
    private static LinkedFace face(GameTestHelper helper, BlockPos relativePos, Direction side) {
        return new LinkedFace(GlobalPos.of(helper.getLevel().dimension(), helper.absolutePos(relativePos)), side);
    }

    /**
     * Resolves each relative face in argument order; that stored order is what the round robin and
     * FRONT priority tests depend on.
     */
    private static ItemStack linked(GameTestHelper helper, net.minecraft.world.item.Item upgrade, RelativeFace... faces) {
        List<LinkedFace> targets = new ArrayList<>();
        for (RelativeFace face : faces) {
            targets.add(face(helper, face.pos(), face.side()));
        }
        return withTargets(upgrade, targets.toArray(LinkedFace[]::new));
    }

    /**
     * Puts the target list straight on a fresh stack, bypassing the checks that linking by use
     * applies, such as the limit and dimension rules.
     */
    private static ItemStack withTargets(net.minecraft.world.item.Item upgrade, LinkedFace... targets) {
        ItemStack stack = upgrade.getDefaultInstance();
        // List.of keeps the argument order.
        stack.set(ModDataComponents.TRANSLOCATION_TARGETS.get(), List.of(targets));
        return stack;
    }

    /**
     * Chests at x = 0, 2, 4 and on along z = 4, spaced so no two touch, each giving its six faces
     * until count is reached; for count 7 that is six faces of the x = 0 chest, then one of the x
     * = 2 chest.
     */
    private static List<LinkedFace> chestFaces(GameTestHelper helper, int count) {
        List<LinkedFace> faces = new ArrayList<>();
        for (int x = 0; faces.size() < count; x += 2) {
            BlockPos chest = new BlockPos(x, 2, 4);
            placeChest(helper, chest);
            for (Direction side : Direction.values()) {
                // Stops in the middle of a chest once count is reached, so exactly count faces
                // come back.
                if (faces.size() < count) {
                    faces.add(face(helper, chest, side));
                }
            }
        }
        return faces;
    }

    private static void assertTargets(GameTestHelper helper, Player player, List<LinkedFace> expected, String what) {
        // List equality compares order as well as content.
        List<LinkedFace> actual = MultiTranslocationUpgradeItem.getTargets(player.getMainHandItem());
        helper.assertTrue(actual.equals(expected), what + ": expected " + expected + " but was " + actual);
    }

    /**
     * Direct slot write: the previous stack is replaced and no item is handed back.
     */
    private static void install(BetterAutoCrafterBlockEntity crafter, UpgradeSlotType type, ItemStack upgrade) {
        crafter.getUpgrades().setStackInSlot(type.ordinal(), upgrade);
    }

    /**
     * Converts to a world position and hits the block's center on the given side; sneaking comes
     * from the player's own state.
     */
    private static void useOn(GameTestHelper helper, Player player, BlockPos relativePos, Direction side) {
        BlockPos pos = helper.absolutePos(relativePos);
        player.getMainHandItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), side, pos, false)));
    }

    private static void configure(BetterAutoCrafterBlockEntity crafter, RelativeSide side, SideMode mode) {
        crafter.getSideConfig().setMode(side, mode);
    }

    /**
     * contents fill slots 0, 1, 2 and so on in order; with none given the chest stays empty.
     */
    private static Container placeChest(GameTestHelper helper, BlockPos pos, ItemStack... contents) {
        helper.setBlock(pos, Blocks.CHEST);
        ChestBlockEntity chest = helper.getBlockEntity(pos);
        for (int i = 0; i < contents.length; i++) {
            chest.setItem(i, contents[i]);
        }
        return chest;
    }

    /**
     * The block south of the crafter powers it, and ON_POWERED then lets it craft on its own
     * ticks.
     */
    private static void power(GameTestHelper helper) {
        helper.setBlock(REDSTONE, Blocks.REDSTONE_BLOCK);
    }

    private static void assertCount(GameTestHelper helper, Container container, Item item, int expected, String what) {
        // countItem totals the item over every slot.
        int actual = container.countItem(item);
        helper.assertTrue(actual == expected, what + ": expected " + expected + " but found " + actual);
    }

    /**
     * Fills the 3x3 grid row by row from the given stacks, padding with EMPTY up to nine; it
     * returns EMPTY when no crafting recipe matches, so a later result.is check fails.
     */
    private static ItemStack craft(GameTestHelper helper, ItemStack... grid) {
        List<ItemStack> items = new ArrayList<>(List.of(grid));
        while (items.size() < 9) {
            items.add(ItemStack.EMPTY);
        }
        CraftingInput input = CraftingInput.of(3, 3, items);
        // Assembles the matching recipe, so any component handling the recipe does, such as
        // clearing links, shows up on the returned stack.
        return helper.getLevel().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, helper.getLevel())
                .map(holder -> holder.value().assemble(input, helper.getLevel().registryAccess()))
                .orElse(ItemStack.EMPTY);
    }
}
