/*
 * Game tests that place a better auto crafter at a fixed spot in an empty structure, surround it
 * with chests, and set its faces, redstone mode and upgrades. They then check item counts and
 * block state properties. Most tests drive the machine with redstone by putting a redstone block
 * behind it and taking it away, and check results after delays counted from SETTLE and COOLDOWN.
 * Others call attemptOperation directly to skip redstone and timing. The private helpers at the
 * end build the shared setups: placeCrafter sets the block, placeStickCrafter or
 * placeBetterMaterialCrafter fill its template grid, and placeChest with configure attach
 * inventories to faces.
 */
package privario.bac.gametest;

import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import privario.bac.CommonConfig;
import privario.bac.block.entity.BetterAutoCrafterBlockEntity;
import privario.bac.machine.AutoMachineBlock;
import privario.bac.machine.AutoMachineBlockEntity;
import privario.bac.machine.MachineProblem;
import privario.bac.machine.RecipeChoices;
import privario.bac.machine.RedstoneMode;
import privario.bac.machine.TransferPriority;
import privario.bac.recipe.AutoCraftingRecipe;
import privario.bac.registry.ModBlocks;
import privario.bac.registry.ModItems;
import privario.bac.sideconfig.RelativeSide;
import privario.bac.sideconfig.SideMode;
import privario.bac.upgrade.UpgradeSlotType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * The holder annotation groups these tests under the better_auto_crafter namespace. Turning the
 * template prefix off makes every test load the structure named by TEMPLATE as given, not one
 * prefixed with the class name.
 */
@GameTestHolder("better_auto_crafter")
@PrefixGameTestTemplate(false)
public final class AutoCrafterGameTests {

    /**
     * Structure every test runs in; all the positions below are relative to it.
     */
    private static final String TEMPLATE = "empty";
    /**
     * Crafter position relative to the test structure; the other positions are its neighbours, so
     * a chest placed at one of them touches exactly one face.
     */
    private static final BlockPos CRAFTER = new BlockPos(2, 2, 2);
    private static final BlockPos TOP = CRAFTER.above();
    private static final BlockPos BOTTOM = CRAFTER.below();
    /**
     * North is the front because placeCrafter always sets FACING to NORTH. If that facing changes,
     * FRONT and the east-as-LEFT pairing in facePriorityPrefersThatFace must change with it.
     */
    private static final BlockPos FRONT = CRAFTER.north();
    /**
     * South is the back of a north-facing crafter; power and unpower set and clear a redstone
     * block here to give the crafter a signal.
     */
    private static final BlockPos REDSTONE = CRAFTER.south();

    /**
     * Ticks waited after a change before checking; the tests assume this is enough for the signal
     * to arrive and one craft to finish.
     */
    private static final int SETTLE = 5;
    /**
     * Base cooldown in ticks, read once from the config when the class is initialised. Schedules
     * such as COOLDOWN + SETTLE wait past one whole cooldown whatever value the config gives.
     */
    private static final int COOLDOWN = CommonConfig.crafterBaseSpeed();

    private AutoCrafterGameTests() {
    }

    @GameTest(template = TEMPLATE)
    public static void craftsFromInputIntoOutput(GameTestHelper helper) {
        // Each craft takes two planks, so ten planks in the top chest would allow five crafts, but
        // one rising edge should craft only once.
        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);
        Container input = placeChest(helper, TOP, new ItemStack(Items.OAK_PLANKS, 10));
        Container output = placeChest(helper, BOTTOM);
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);

        power(helper);
        helper.runAfterDelay(SETTLE, () -> {
            // One craft turns the two template planks into four sticks, leaving 10 - 2 = 8 planks.
            assertCount(helper, output, Items.STICK, 4, "sticks in output");
            assertCount(helper, input, Items.OAK_PLANKS, 8, "planks left in input");
            // The template slots only describe the recipe; the ingredients must come from the
            // input chest.
            assertGridUntouched(helper, crafter);
            // Still cooling down, so the block shows it is running
            helper.assertBlockProperty(CRAFTER, AutoMachineBlock.POWERED, true);
            helper.succeed();
        });
    }

    @GameTest(template = TEMPLATE)
    public static void craftsOnlyOnRisingEdge(GameTestHelper helper) {
        // Same setup as above; the schedule gives one pulse, holds it high, drops it and then
        // raises it again.
        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);
        Container input = placeChest(helper, TOP, new ItemStack(Items.OAK_PLANKS, 10));
        Container output = placeChest(helper, BOTTOM);
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);

        power(helper);
        helper.runAfterDelay(SETTLE, () -> assertCount(helper, output, Items.STICK, 4, "sticks after first pulse"));
        // Isn't crafting again while powered
        helper.runAfterDelay(15, () -> assertCount(helper, output, Items.STICK, 4, "sticks while still powered"));
        // Dropping the signal at 16 ticks makes the later power call a fresh rising edge; the
        // check at 15 showed that a held signal crafts nothing more.
        helper.runAfterDelay(16, () -> unpower(helper));
        // Everything has ended before the second operation
        helper.runAfterDelay(COOLDOWN + SETTLE, () -> {
            helper.assertBlockProperty(CRAFTER, AutoMachineBlock.TRIGGERED, false);
            helper.assertBlockProperty(CRAFTER, AutoMachineBlock.POWERED, false);
            power(helper);
        });
        // Checked five ticks after the second edge: 8 sticks, and 10 - 2 - 2 = 6 planks.
        helper.runAfterDelay(COOLDOWN + 10, () -> {
            assertCount(helper, output, Items.STICK, 8, "sticks after second pulse");
            assertCount(helper, input, Items.OAK_PLANKS, 6, "planks after two crafts");
            helper.succeed();
        });
    }

    @GameTest(template = TEMPLATE)
    public static void missingIngredientsTakeNothing(GameTestHelper helper) {
        // One plank short of the recipe: nothing is taken.
        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);
        // One plank where two are needed; the test expects crafting to be all or nothing, so the
        // single plank must stay in the chest.
        Container input = placeChest(helper, TOP, new ItemStack(Items.OAK_PLANKS, 1));
        Container output = placeChest(helper, BOTTOM);
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);

        power(helper);
        helper.runAfterDelay(SETTLE, () -> {
            assertCount(helper, input, Items.OAK_PLANKS, 1, "the single plank must not be taken");
            assertCount(helper, output, Items.STICK, 0, "nothing crafted");
            helper.succeed();
        });
    }

    @GameTest(template = TEMPLATE)
    public static void fullOutputTakesNothing(GameTestHelper helper) {
        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);
        Container input = placeChest(helper, TOP, new ItemStack(Items.OAK_PLANKS, 10));
        Container output = placeChest(helper, BOTTOM);
        // Every slot holds a full stack of dirt, so no slot can take sticks and the output has no
        // room at all.
        for (int i = 0; i < output.getContainerSize(); i++) {
            output.setItem(i, new ItemStack(Items.DIRT, 64)); // Full of dirt
        }
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);

        power(helper);
        helper.runAfterDelay(SETTLE, () -> {
            // Room for the result must be checked before any ingredient is taken; taking planks
            // first would leave 8 here.
            assertCount(helper, input, Items.OAK_PLANKS, 10, "planks must stay when there is no room for the result");
            assertCount(helper, output, Items.STICK, 0, "nothing crafted");
            helper.succeed();
        });
    }

    @GameTest(template = TEMPLATE)
    public static void noOutputFaceTakesNothing(GameTestHelper helper) {
        // No designated exit = no material input either.
        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);
        // Only the top face is configured, so the crafter has an input but no output face, and
        // there is no chest below.
        Container input = placeChest(helper, TOP, new ItemStack(Items.OAK_PLANKS, 10));
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);

        power(helper);
        helper.runAfterDelay(SETTLE, () -> {
            // Without an output face the test expects nothing to be pulled, so all 10 planks stay.
            assertCount(helper, input, Items.OAK_PLANKS, 10, "planks must stay without an output face");
            helper.succeed();
        });
    }

    @GameTest(template = TEMPLATE)
    public static void craftingRemaindersGoToOutput(GameTestHelper helper) {
        // Cake: the milk buckets leave empty buckets behind, which go to the output too.
        BetterAutoCrafterBlockEntity crafter = placeCrafter(helper);
        // The same stack objects fill several grid slots; setGrid copies each one, so the slots
        // never share a stack.
        ItemStack milk = new ItemStack(Items.MILK_BUCKET);
        ItemStack sugar = new ItemStack(Items.SUGAR);
        ItemStack wheat = new ItemStack(Items.WHEAT);
        setGrid(crafter,
                milk, milk, milk,
                sugar, new ItemStack(Items.EGG), sugar,
                wheat, wheat, wheat);
        // Exactly one cake's worth, one stack per chest slot from slot 0: 3 milk buckets, 2 sugar,
        // 1 egg and 3 wheat.
        Container input = placeChest(helper, TOP,
                new ItemStack(Items.MILK_BUCKET),
                new ItemStack(Items.MILK_BUCKET),
                new ItemStack(Items.MILK_BUCKET),
                new ItemStack(Items.SUGAR, 2),
                new ItemStack(Items.EGG),
                new ItemStack(Items.WHEAT, 3));
        Container output = placeChest(helper, BOTTOM);
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);

        power(helper);
        helper.runAfterDelay(SETTLE, () -> {
            assertCount(helper, output, Items.CAKE, 1, "cake");
            // Each milk bucket leaves an empty bucket, so 3 buckets are expected next to the cake.
            assertCount(helper, output, Items.BUCKET, 3, "empty buckets (crafting remainders)");
            // Every ingredient is used exactly once, so an empty input also shows that nothing
            // extra was taken.
            helper.assertTrue(input.isEmpty(), "all ingredients should be used");
            helper.succeed();
        });
    }

    @GameTest(template = TEMPLATE)
    public static void matchNbtOnRejectsDifferentData(GameTestHelper helper) {
        // A renamed plank doesn't match the template's plain plank.
        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);
        // All ten planks carry a custom name. The settings stay as placeCrafter leaves them, so
        // data matching is at its default, which the test expects to be on.
        Container input = placeChest(helper, TOP, renamed(new ItemStack(Items.OAK_PLANKS, 10)));
        Container output = placeChest(helper, BOTTOM);
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);

        power(helper);
        helper.runAfterDelay(SETTLE, () -> {
            assertCount(helper, input, Items.OAK_PLANKS, 10, "renamed planks must not match with NBT matching on");
            assertCount(helper, output, Items.STICK, 0, "nothing crafted");
            helper.succeed();
        });
    }

    @GameTest(template = TEMPLATE)
    public static void matchNbtOffAcceptsDataButPrefersExact(GameTestHelper helper) {
        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);
        // With data matching off, stacks whose data differs are allowed as a fallback.
        crafter.getSettings().setMatchNbt(false);
        // The renamed planks sit in slot 0 and the plain plank in slot 1, so picking by slot order
        // alone would take renamed planks first.
        Container input = placeChest(helper, TOP,
                renamed(new ItemStack(Items.OAK_PLANKS, 3)),
                new ItemStack(Items.OAK_PLANKS, 1));
        Container output = placeChest(helper, BOTTOM);
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);

        power(helper);
        helper.runAfterDelay(SETTLE, () -> {
            // First exact match, then the "similar" ->the renamed one.
            assertCount(helper, output, Items.STICK, 4, "sticks");
            // The plain plank in slot 1 is taken first, even though it sits later in the chest.
            helper.assertTrue(input.getItem(1).isEmpty(), "the exact-match plank should be used first");
            // The second plank needed comes from the renamed stack: 3 - 1 = 2.
            helper.assertTrue(input.getItem(0).getCount() == 2, "one renamed plank should be used");
            helper.succeed();
        });
    }

    @GameTest(template = TEMPLATE)
    public static void pullsFromBothHalvesOfDoubleChest(GameTestHelper helper) {
        // Only the far half holds planks; the crafter must see both halves as one inventory.
        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);
        BlockPos otherHalf = TOP.east();
        // The left half goes above the crafter and the right half to its east, both facing north,
        // so the two chest blocks form one double chest.
        helper.setBlock(TOP, Blocks.CHEST.defaultBlockState()
                .setValue(ChestBlock.FACING, Direction.NORTH)
                .setValue(ChestBlock.TYPE, ChestType.LEFT));
        helper.setBlock(otherHalf, Blocks.CHEST.defaultBlockState()
                .setValue(ChestBlock.FACING, Direction.NORTH)
                .setValue(ChestBlock.TYPE, ChestType.RIGHT));
        // The far half is not above the crafter, so its planks can only be reached through the
        // combined double chest inventory.
        ChestBlockEntity far = helper.getBlockEntity(otherHalf);
        // Exactly two planks, enough for one craft.
        far.setItem(0, new ItemStack(Items.OAK_PLANKS, 2));
        Container output = placeChest(helper, BOTTOM);
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);

        power(helper);
        helper.runAfterDelay(SETTLE, () -> {
            assertCount(helper, output, Items.STICK, 4,
                    "sticks crafted from the far half of the double chest");
            // Both planks must come out of the far half.
            helper.assertTrue(far.isEmpty(), "far half should be emptied");
            helper.succeed();
        });
    }

    @GameTest(template = TEMPLATE)
    public static void inputOutputFaceUsesSameInventory(GameTestHelper helper) {
        // One face both gives the planks and receives the sticks.
        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);
        // Two planks make exactly one craft; the same chest must then take the 4 sticks.
        Container chest = placeChest(helper, TOP, new ItemStack(Items.OAK_PLANKS, 2));
        // One mode covers both directions on the top face.
        configure(crafter, RelativeSide.TOP, SideMode.INPUT_OUTPUT);

        power(helper);
        helper.runAfterDelay(SETTLE, () -> {
            assertCount(helper, chest, Items.OAK_PLANKS, 0, "planks used");
            assertCount(helper, chest, Items.STICK, 4,
                    "sticks put back into the same chest");
            helper.succeed();
        });
    }

    @GameTest(template = TEMPLATE)
    public static void roundRobinAlternatesOutputs(GameTestHelper helper) {
        // Two output faces; round robin sends each craft to the next one.
        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);
        placeChest(helper, TOP, new ItemStack(Items.OAK_PLANKS, 10));
        Container front = placeChest(helper, FRONT);
        Container bottom = placeChest(helper, BOTTOM);
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        configure(crafter, RelativeSide.FRONT, SideMode.OUTPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);
        // With round robin the output face changes after each craft; the assertions below fix
        // which face comes first.
        crafter.getSettings().setOutputPriority(TransferPriority.ROUND_ROBIN);

        // One cycle: crafts 1, rests, crafts 2.
        power(helper);
        // Dropping the signal after SETTLE and raising it again at COOLDOWN + SETTLE gives a
        // second rising edge once the first cooldown is over.
        helper.runAfterDelay(SETTLE, () -> unpower(helper));
        helper.runAfterDelay(COOLDOWN + SETTLE, () -> power(helper));

        helper.runAfterDelay(COOLDOWN + SETTLE + 5, () -> {
            // Front first, bottom second, and each gets the 4 sticks of one craft.
            assertCount(helper, front, Items.STICK, 4, "first craft goes to the first output face");
            assertCount(helper, bottom, Items.STICK, 4, "second craft goes to the next output face");
            helper.succeed();
        });
    }

    @GameTest(template = TEMPLATE)
    public static void facePriorityPrefersThatFace(GameTestHelper helper) {
        // Two input and two output faces; with top input and bottom output preferred,
        // every craft should use only those two.
        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);
        Container topInput = placeChest(helper, TOP, new ItemStack(Items.OAK_PLANKS, 10));
        Container frontInput = placeChest(helper, FRONT, new ItemStack(Items.OAK_PLANKS, 10));
        // For a north-facing crafter the test pairs its east neighbour with RelativeSide.LEFT.
        Container leftOutput = placeChest(helper, CRAFTER.east());
        Container bottomOutput = placeChest(helper, BOTTOM);
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        configure(crafter, RelativeSide.FRONT, SideMode.INPUT);
        configure(crafter, RelativeSide.LEFT, SideMode.OUTPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);
        // The preferred faces are top for input and bottom for output. The front input and left
        // output are also valid, so only priority can explain which ones are used.
        crafter.getSettings().setInputPriority(TransferPriority.TOP);
        crafter.getSettings().setOutputPriority(TransferPriority.BOTTOM);

        power(helper);
        helper.runAfterDelay(SETTLE, () -> unpower(helper));
        helper.runAfterDelay(COOLDOWN + SETTLE, () -> power(helper));

        helper.runAfterDelay(COOLDOWN + SETTLE + 5, () -> {
            // Two crafts of two planks each: 10 - 4 = 6 left in the top chest.
            assertCount(helper, topInput, Items.OAK_PLANKS, 6,
                    "both crafts pull from the preferred top face");
            assertCount(helper, frontInput, Items.OAK_PLANKS, 10, "front input untouched");
            assertCount(helper, bottomOutput, Items.STICK, 8,
                    "both crafts go to the preferred bottom face");
            assertCount(helper, leftOutput, Items.STICK, 0, "left output untouched");
            helper.succeed();
        });
    }

    @GameTest(template = TEMPLATE)
    public static void newBlockDefaultsToOff(GameTestHelper helper) {
        // The block is placed directly, not through placeCrafter, which would switch the mode to
        // ON_POWERED and hide the default.
        helper.setBlock(CRAFTER, ModBlocks.BETTER_AUTO_CRAFTER.get().defaultBlockState());
        BetterAutoCrafterBlockEntity crafter = helper.getBlockEntity(CRAFTER);
        helper.assertTrue(crafter.getSettings().getRedstoneMode() == RedstoneMode.OFF,
                "default redstone mode should be off");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void offModeNeverCrafts(GameTestHelper helper) {
        // With OFF, no signal or rising edge makes it craft, even with the ingredients there.
        placeStickSetup(helper, RedstoneMode.OFF);
        // Power at 0, off at SETTLE, on again at 10: two rising edges and a held signal, none of
        // which may craft in OFF mode.
        power(helper);
        helper.runAfterDelay(SETTLE, () -> unpower(helper));
        helper.runAfterDelay(10, () -> power(helper));

        helper.runAfterDelay(15, () -> {
            // The message divides by 4 because each craft makes 4 sticks, so it reports crafts
            // rather than sticks.
            helper.assertTrue(sticks(helper) == 0,
                    "off mode must never craft, crafted " + sticks(helper) / 4);
            helper.succeed();
        });
    }

    @GameTest(template = TEMPLATE)
    public static void constantModeCraftsWhilePowered(GameTestHelper helper) {
        // CONSTANT crafts once per cooldown while powered and stops when the power is cut.
        placeStickSetup(helper, RedstoneMode.CONSTANT);
        // The delayed lambdas cannot assign local variables, so sampled counts go through these
        // holders.
        AtomicInteger beforePower = new AtomicInteger();
        AtomicInteger afterUnpower = new AtomicInteger();

        // At tick 4 the crafter has had no signal since it was placed, so in CONSTANT mode nothing
        // should have crafted yet.
        helper.runAfterDelay(4, () -> {
            beforePower.set(sticks(helper));
            power(helper);
        });
        // Power lasts from tick 4 until 4 + 2 * COOLDOWN + 5. Crafts at about tick 4, 4 + COOLDOWN
        // and 4 + 2 * COOLDOWN fall inside that window, which gives the 3 crafts expected.
        helper.runAfterDelay(4 + COOLDOWN * 2 + 5, () -> unpower(helper));
        // Sampled five ticks after the signal is cut, once the last craft has reached the chest.
        helper.runAfterDelay(4 + COOLDOWN * 2 + 10, () -> afterUnpower.set(sticks(helper)));
        // Much later, at 4 + 4 * COOLDOWN, an unchanged count shows the crafter stayed idle
        // without a signal.
        helper.runAfterDelay(4 + COOLDOWN * 4, () -> {
            helper.assertTrue(beforePower.get() == 0, "constant mode must not craft while unpowered");
            int crafts = afterUnpower.get() / 4;
            helper.assertTrue(crafts == 3, "expected 3 crafts while powered, got " + crafts);
            helper.assertTrue(sticks(helper) == afterUnpower.get(),
                    "constant mode must stop when unpowered");
            helper.succeed();
        });
    }

    @GameTest(template = TEMPLATE)
    public static void invertedModeCraftsWhileUnpowered(GameTestHelper helper) {
        // INVERTED crafts while unpowered and stops once powered.
        placeStickSetup(helper, RedstoneMode.INVERTED);
        AtomicInteger afterPower = new AtomicInteger();

        // INVERTED with no signal crafts at once, so one craft (4 sticks) is expected before any
        // power is given.
        helper.runAfterDelay(SETTLE, () -> {
            helper.assertTrue(sticks(helper) == 4,
                    "inverted mode should craft while unpowered, got " + sticks(helper));
            power(helper);
        });
        // Sampled two ticks after powering; from here on the count must not change.
        helper.runAfterDelay(7, () -> afterPower.set(sticks(helper)));

        helper.runAfterDelay(COOLDOWN * 2, () -> {
            helper.assertTrue(sticks(helper) == afterPower.get(),
                    "inverted mode must stop while powered");
            helper.succeed();
        });
    }

    // ---------------------- Automatic status --------------------

    @GameTest(template = TEMPLATE)
    public static void failedStateClearsAfterTenTicks(GameTestHelper helper) {
        // One plank, one short, so the first attempt fails.
        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);
        Container input = placeChest(helper, TOP, new ItemStack(Items.OAK_PLANKS, 1));
        placeChest(helper, BOTTOM);
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);

        power(helper);
        // At tick 6 the failure shows: FAILED and TRIGGERED are set but POWERED is not, because a
        // failed attempt starts no cooldown.
        helper.runAfterDelay(6, () -> {
            helper.assertBlockProperty(CRAFTER, AutoMachineBlock.FAILED, true);
            helper.assertBlockProperty(CRAFTER, AutoMachineBlock.TRIGGERED, true);
            helper.assertBlockProperty(CRAFTER, AutoMachineBlock.POWERED, false);
        });
        // Once the failed state has cleared, add the missing plank and cut the power.
        helper.runAfterDelay(14, () -> {
            // By tick 14 FAILED has gone out on its own, though the signal is still on.
            helper.assertBlockProperty(CRAFTER, AutoMachineBlock.FAILED, false);
            // Slot 0 still holds the first plank, so one more in slot 1 makes the two needed.
            input.setItem(1, new ItemStack(Items.OAK_PLANKS, 1));
            unpower(helper);
        });
        // Rising edge again: now there are enough planks.
        helper.runAfterDelay(16, () -> power(helper));

        // Power was cut at 14 and set again at 16; by 20 that new edge has crafted once with both
        // planks.
        helper.runAfterDelay(20, () -> {
            helper.assertTrue(sticks(helper) == 4, "second attempt should craft");
            helper.assertBlockProperty(CRAFTER, AutoMachineBlock.FAILED, false);
            helper.succeed();
        });
    }

    @GameTest(template = TEMPLATE)
    public static void failedStateStaysWhileConstantlyFailing(GameTestHelper helper) {
        // While it keeps failing, the failed state must stay lit.
        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);
        // CONSTANT keeps attempting while powered, so each attempt fails again.
        crafter.getSettings().setRedstoneMode(RedstoneMode.CONSTANT);
        // An empty input chest keeps every attempt failing.
        placeChest(helper, TOP); // no planks
        placeChest(helper, BOTTOM);
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);

        power(helper);
        // Checked every 2 ticks: the failed state must always be lit.
        for (int tick = 4; tick <= 30; tick += 2) {
            // One check every two ticks from 4 to 30, fourteen in all; FAILED must be set at every
            // one of them, not only right after an attempt.
            helper.runAfterDelay(tick, () -> helper.assertBlockProperty(
                    CRAFTER, AutoMachineBlock.FAILED, true));
        }
        // Power is cut at 31, leaving fourteen ticks for FAILED to clear before the final check.
        helper.runAfterDelay(31, () -> unpower(helper));
        helper.runAfterDelay(45, () -> {
            helper.assertBlockProperty(CRAFTER, AutoMachineBlock.FAILED, false);
            helper.succeed();
        });
    }

    // --------------------------- Logic -------------------------------

    @GameTest(template = TEMPLATE)
    public static void blockHasCraftingRecipe(GameTestHelper helper) {
        // Integrity of the data: the recipe should deliver exactly the block.
        ItemStack iron = new ItemStack(Items.IRON_INGOT);
        ItemStack hopper = new ItemStack(Items.HOPPER);
        // The crafter's own recipe: iron in the corners, hoppers on the sides, a vanilla crafter
        // in the centre, a diamond above it and a comparator below it.
        CraftingInput input = CraftingInput.of(3, 3, List.of(
                iron, new ItemStack(Items.DIAMOND), iron,
                hopper, new ItemStack(Items.CRAFTER), hopper,
                iron, new ItemStack(Items.COMPARATOR), iron));
        // The recipe is looked up through the level's recipe manager and assembled; no match gives
        // the empty stack, which fails the check below.
        ItemStack result = helper.getLevel().getRecipeManager()
                .getRecipeFor(RecipeType.CRAFTING, input, helper.getLevel())
                .map(holder -> holder.value().assemble(input, helper.getLevel().registryAccess()))
                .orElse(ItemStack.EMPTY);

        helper.assertTrue(result.is(ModItems.BETTER_AUTO_CRAFTER.get()),
                "recipe should craft the Better Auto Crafter, got " + result);
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void exposesNoItemCapability(GameTestHelper helper) {
        // Other mods and pipes must not reach into the crafter, from any side or none.
        placeCrafter(helper);
        // Capability lookups take level coordinates, so the relative test position is turned into
        // an absolute one first.
        BlockPos pos = helper.absolutePos(CRAFTER);

        // A null side asks for the handler offered regardless of side; the loop after it checks
        // each of the six faces.
        helper.assertTrue(helper.getLevel().getCapability(
                        Capabilities.ItemHandler.BLOCK, pos, null) == null,
                "crafter must not expose an item handler");
        for (Direction direction : Direction.values()) {
            helper.assertTrue(helper.getLevel().getCapability(
                            Capabilities.ItemHandler.BLOCK, pos, direction) == null,
                    "crafter must not expose an item handler on " + direction);
        }
        helper.succeed();
    }

    // ------------------------------- Speed ------------------------------

    @GameTest(template = TEMPLATE)
    public static void pulseDuringCooldownIsIgnored(GameTestHelper helper) {
        // A rising edge during the cooldown is ignored; one after it crafts.
        placeStickSetup(helper, RedstoneMode.ON_POWERED);

        // The edge at 0 crafts and starts the cooldown; the pulse from 5 to 7 arrives while the
        // cooldown is running.
        power(helper);
        helper.runAfterDelay(2, () -> unpower(helper));
        helper.runAfterDelay(5, () -> power(helper)); // in the middle of the cooling, it should be ignored
        helper.runAfterDelay(7, () -> unpower(helper));

        // At 10 only the first craft has happened and the crafter still reports a cooldown; this
        // task does not end the test.
        helper.runAfterDelay(10, () -> {
            helper.assertTrue(sticks(helper) == 4,
                    "a pulse during the cooldown doesn't craft, got " + sticks(helper));
            // Cast to the base machine type to call isCoolingDown.
            helper.assertTrue(((AutoMachineBlockEntity) helper.getBlockEntity(CRAFTER)).isCoolingDown(),
                    "still cooling down");
        });

        // A new edge at COOLDOWN + SETTLE, after the first cooldown is over, must craft.
        helper.runAfterDelay(COOLDOWN + SETTLE, () -> power(helper));

        helper.runAfterDelay(COOLDOWN + SETTLE + 5, () -> {
            helper.assertTrue(sticks(helper) == 8,
                    "a pulse after the cooldown crafts, got " + sticks(helper));
            helper.succeed();
        });
    }

    @GameTest(template = TEMPLATE)
    public static void showsRunningOnlyDuringTheCooldown(GameTestHelper helper) {
        // TRIGGERED follows the signal; POWERED shows that the cooldown is running.
        placeStickSetup(helper, RedstoneMode.ON_POWERED);
        power(helper);
        // The signal lasts only two ticks, ending before the check at SETTLE.
        helper.runAfterDelay(2, () -> unpower(helper));

        // At SETTLE the signal is gone, so TRIGGERED is off, while POWERED still shows the running
        // cooldown.
        helper.runAfterDelay(SETTLE, () -> {
            helper.assertBlockProperty(CRAFTER, AutoMachineBlock.TRIGGERED, false);
            helper.assertBlockProperty(CRAFTER, AutoMachineBlock.POWERED, true);
        });
        // After COOLDOWN + SETTLE the cooldown is over, and POWERED goes off with no further
        // change to the signal.
        helper.runAfterDelay(COOLDOWN + SETTLE, () -> {
            helper.assertBlockProperty(CRAFTER, AutoMachineBlock.POWERED, false);
            helper.succeed();
        });
    }

    @GameTest(template = TEMPLATE)
    public static void togglingTheSignalDoesNotSkipTheCooldown(GameTestHelper helper) {
        // In CONSTANT mode, turning the signal off and on again doesn't end the cooldown early.
        placeStickSetup(helper, RedstoneMode.CONSTANT);

        // CONSTANT with power crafts once at once; the signal is then off from 5 to 7.
        power(helper);
        helper.runAfterDelay(5, () -> unpower(helper));

        // A second rising edge, still within the cooldown.
        helper.runAfterDelay(7, () -> power(helper));

        // Two ticks before the first cooldown would end, the new edge at 7 has still not started
        // another craft.
        helper.runAfterDelay(COOLDOWN - 2, () -> helper.assertTrue(sticks(helper) == 4,
                "no craft before the cooldown ends, got " + sticks(helper)));

        // Five ticks after the cooldown, with the signal on since 7, constant mode has crafted a
        // second time.
        helper.runAfterDelay(5 + COOLDOWN, () -> {
            helper.assertTrue(sticks(helper) == 8,
                    "crafts again once it ends, got " + sticks(helper));
            helper.succeed();
        });
    }

    @GameTest(template = TEMPLATE)
    public static void cooldownIsSavedWithTheBlock(GameTestHelper helper) {
        BetterAutoCrafterBlockEntity crafter = placeStickSetup(helper, RedstoneMode.ON_POWERED);
        // attemptOperation runs one operation directly, without redstone, and returns whether it
        // succeeded; this success starts a cooldown.
        helper.assertTrue(crafter.attemptOperation(), "crafts");
        // Saved while the cooldown is running.
        CompoundTag saved = crafter.saveWithoutMetadata(helper.getLevel().registryAccess());

        // Clearing the cooldown first means a later isCoolingDown result can only come from the
        // loaded data.
        crafter.getStatus().endCooldown(); // clear it, then load the saved data back

        helper.assertTrue(!crafter.isCoolingDown(), "cooldown ended");
        crafter.loadWithComponents(saved, helper.getLevel().registryAccess());
        helper.assertTrue(crafter.isCoolingDown(), "loading brings the cooldown back");
        // A loaded cooldown must also block the next attempt, not just be reported.
        helper.assertTrue(!crafter.attemptOperation(), "and it still stops the machine");
        helper.succeed();
    }

    // ------------ Problems and recipe choices ---------------

    @GameTest(template = TEMPLATE)
    public static void statusSaysWhyItFails(GameTestHelper helper) {
        BetterAutoCrafterBlockEntity crafter = placeCrafter(helper);

        // findProblem is checked here on the grid and recipe alone; an empty grid is the first
        // problem it reports.
        helper.assertTrue(crafter.findProblem() == MachineProblem.EMPTY_TEMPLATE,
                "empty grid");

        // Dirt and a stick make no recipe.
        setGrid(crafter, new ItemStack(Items.DIRT), ItemStack.EMPTY, ItemStack.EMPTY,
                ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY,
                ItemStack.EMPTY, ItemStack.EMPTY, new ItemStack(Items.STICK));
        // Items in the grid that form no recipe give NO_RECIPE.
        helper.assertTrue(crafter.findProblem() == MachineProblem.NO_RECIPE,
                "not a recipe");

        // A valid recipe without containers at either end.
        crafter = placeStickCrafter(helper);
        // crafter now refers to the entity placeStickCrafter returned. With the stick grid,
        // findProblem reports nothing, though no chests or faces are set; those problems only show
        // up when an attempt is made, as below.
        helper.assertTrue(crafter.findProblem() == null,
                "a valid recipe can run");

        // One plank short of a craft.
        placeChest(helper, TOP, new ItemStack(Items.OAK_PLANKS, 1));
        // The bottom chest is placed but its face is not yet configured, so the crafter has no
        // output face.
        placeChest(helper, BOTTOM);
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        // An entry without exit = you cannot craft at all.
        helper.assertTrue(!crafter.attemptOperation(), "no output face");
        // The failed attempt records its reason in the status.
        helper.assertTrue(crafter.getStatus().getLastProblem() == MachineProblem.NO_OUTPUTS,
                "says there is no output");

        // With the output face in place, the remaining shortfall is the second plank.
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);
        helper.assertTrue(!crafter.attemptOperation(), "one plank short");
        helper.assertTrue(crafter.getStatus().getLastProblem() == MachineProblem.MISSING_ITEMS,
                "says items are missing");
        // Failed attempts don't start the cooldown.
        helper.assertTrue(!crafter.isCoolingDown(), "failed attempts don't cool down");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void speedUpgradesShortenTheCooldown(GameTestHelper helper) {
        // Each speed upgrade takes 2 ticks off the cooldown, which never goes below 2 ticks.
        BetterAutoCrafterBlockEntity crafter = placeStickSetup(helper, RedstoneMode.ON_POWERED);
        // Upgrade slots are indexed by the ordinal of their slot type, so SPEED's position in its
        // enum is its slot number.
        int slot = UpgradeSlotType.SPEED.ordinal();
        // Three speed upgrades go in the slot before the first craft.
        crafter.getUpgrades().setStackInSlot(slot, new ItemStack(ModItems.SPEED_UPGRADE.get(), 3));

        helper.assertTrue(crafter.attemptOperation(), "crafts");
        // The cooldown length is read from the status after the craft: 3 upgrades * 2 ticks = 6
        // ticks less than COOLDOWN.
        helper.assertTrue(crafter.getStatus().getCooldownTotal() == COOLDOWN - 6,
                "3 upgrades: 6 ticks shorter, got " + crafter.getStatus().getCooldownTotal());

        // Slot limit: the upgrades that still shorten the cooldown, rounded up
        int useful = (COOLDOWN - 2 + 1) / 2;
        // useful = ceil((COOLDOWN - 2) / 2), the number of upgrades that still move the cooldown
        // toward 2. With a cooldown of 9 it is (9 - 2 + 1) / 2 = 4, and 4 upgrades take 8 ticks
        // off, which the floor turns into 2.
        helper.assertTrue(crafter.getUpgrades().getSlotLimit(slot) == useful,
                "slot holds " + useful);
        // Fill the slot to its limit.
        crafter.getUpgrades().setStackInSlot(slot,
                new ItemStack(ModItems.SPEED_UPGRADE.get(), useful));
        // Simulated insert of one more upgrade; the returned stack is the refused part, so a count
        // of 1 means none was taken.
        helper.assertTrue(crafter.getUpgrades().insertItem(slot,
                        ModItems.SPEED_UPGRADE.get().getDefaultInstance(), true)
                .getCount() == 1, "a full slot refuses more");

        // A full slot still stops at the minimum.
        crafter.getStatus().endCooldown();
        // The cooldown was ended on the line before, so this second attempt can run at once.
        helper.assertTrue(crafter.attemptOperation(), "crafts again");
        // With the slot full, COOLDOWN - 2 * useful is 2 when COOLDOWN is even and 1 when it is
        // odd, and the total is held at 2 either way.
        helper.assertTrue(crafter.getStatus().getCooldownTotal() == 2,
                "never below 2 ticks, got " + crafter.getStatus().getCooldownTotal());
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void coprocessingRepeatsTheOperation(GameTestHelper helper) {
        // 2 coprocessing upgrades: the operation is done 3 times in a row (the usual one plus 2).
        BetterAutoCrafterBlockEntity crafter = placeStickSetup(helper, RedstoneMode.ON_POWERED);
        // Two coprocessing upgrades go in the coprocessing slot; the 40 planks cover the three
        // crafts.
        crafter.getUpgrades().setStackInSlot(UpgradeSlotType.COPROCESSING.ordinal(), new ItemStack(ModItems.COPROCESSING_UPGRADE.get(), 2));

        helper.assertTrue(crafter.attemptOperation(), "crafts");
        // 3 crafts * 4 sticks = 12 from one attempt.
        helper.assertTrue(sticks(helper) == 12,
                "1 + 2 coprocessing upgrades = 3 crafts, got " + sticks(helper));
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void coprocessingStopsWhenItemsRunOut(GameTestHelper helper) {
        // Coprocessing does as many crafts as the materials allow and still counts as a success.
        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);
        // Five planks: enough for two crafts, with one left over.
        Container input = placeChest(helper, TOP, new ItemStack(Items.OAK_PLANKS, 5));
        placeChest(helper, BOTTOM);
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);
        // 64 upgrades ask for 65 crafts, far more than the planks allow.
        crafter.getUpgrades().setStackInSlot(UpgradeSlotType.COPROCESSING.ordinal(), new ItemStack(ModItems.COPROCESSING_UPGRADE.get(), 64));

        // Two crafts happen (4 planks used, 8 sticks made); the test expects this to count as a
        // success even though the repeats were cut short.
        helper.assertTrue(crafter.attemptOperation(), "some crafts happened: a success");
        helper.assertTrue(sticks(helper) == 8, "only 2 crafts' worth of planks, got " + sticks(helper));
        assertCount(helper, input, Items.OAK_PLANKS, 1, "the odd plank is left");
        // Running out during the repeats is not reported as a problem.
        helper.assertTrue(crafter.getStatus().getLastProblem() == null, "no problem shown");
        helper.assertTrue(crafter.isCoolingDown(), "cools down like any success");
        helper.succeed();
    }

    // --------------------------- Auto crafting recipes -------------------------

    @GameTest(template = TEMPLATE)
    public static void craftsAutoCraftingRecipeWithItsCounts(GameTestHelper helper) {
        // The counts in the grid are what each craft takes from the input.
        BetterAutoCrafterBlockEntity crafter = placeBetterMaterialCrafter(helper);
        // One craft needs 4 * 6 = 24 copper, 4 * 2 = 8 iron and 5 torches; each stack here has one
        // more than that.
        Container input = placeChest(helper, TOP,
                new ItemStack(Items.COPPER_INGOT, 25),
                new ItemStack(Items.IRON_INGOT, 9),
                new ItemStack(Items.REDSTONE_TORCH, 6));
        Container output = placeChest(helper, BOTTOM);
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);

        helper.assertTrue(crafter.getCraftingResult().is(ModItems.BETTER_MATERIAL.get()),
                "the grid makes a Better Material");
        // getAmount takes a grid slot index: 0 is a corner, 1 a side and 4 the centre.
        helper.assertTrue(crafter.getAmount(0) == 6 && crafter.getAmount(1) == 2
                        && crafter.getAmount(4) == 5,
                "6 copper per corner, 2 iron per side, 5 redstone torches in the middle");

        helper.assertTrue(crafter.attemptOperation(), "crafts");
        // Three come out of one craft; that count comes from the recipe's result, not from the
        // grid.
        assertCount(helper, output, ModItems.BETTER_MATERIAL.get(), 3, "three made");
        // 25 - 24 = 1 copper, 9 - 8 = 1 iron and 6 - 5 = 1 torch remain.
        assertCount(helper, input, Items.COPPER_INGOT, 1, "24 copper taken");
        assertCount(helper, input, Items.IRON_INGOT, 1, "8 iron taken");
        assertCount(helper, input, Items.REDSTONE_TORCH, 1, "5 redstone torches taken");
        // Template slot 0 still holds its 6 copper.
        helper.assertTrue(crafter.getTemplate().getStackInSlot(0).getCount() == 6,
                "the grid is never consumed");

        // What is left isn't enough for another one, so nothing is taken.
        crafter.getStatus().endCooldown();
        // One of each is far short of another craft, so this attempt fails and must leave the
        // leftovers alone.
        helper.assertTrue(!crafter.attemptOperation(), "not enough left for a second one");
        assertCount(helper, input, Items.COPPER_INGOT, 1, "nothing taken by the failed craft");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void autoCraftingRecipeNeedsItsWholeCount(GameTestHelper helper) {
        // One copper short: the machine doesn't craft with part of a count.
        BetterAutoCrafterBlockEntity crafter = placeBetterMaterialCrafter(helper);
        // 23 copper is one short of the 24 the corners need, while iron and torches are exactly
        // enough.
        Container input = placeChest(helper, TOP,
                new ItemStack(Items.COPPER_INGOT, 23),
                new ItemStack(Items.IRON_INGOT, 8),
                new ItemStack(Items.REDSTONE_TORCH, 5));
        Container output = placeChest(helper, BOTTOM);
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);
        // No partial use: the set is one copper short, so nothing is taken from any stack.
        helper.assertTrue(!crafter.attemptOperation(), "doesn't craft");
        helper.assertTrue(output.isEmpty(), "nothing made");
        assertCount(helper, input, Items.COPPER_INGOT, 23, "copper stays");
        assertCount(helper, input, Items.REDSTONE_TORCH, 5, "redstone torches stay");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void autoCraftingRecipeNeedsItsCountsInTheGrid(GameTestHelper helper) {
        // One corner holds a single copper instead of 6: no recipe.
        BetterAutoCrafterBlockEntity crafter = placeCrafter(helper);
        ItemStack copper = new ItemStack(Items.COPPER_INGOT);
        ItemStack iron = new ItemStack(Items.IRON_INGOT, 2);
        // Corner slot 0 holds 1 copper where the recipe wants 6; every other cell matches.
        setGrid(crafter,
                copper, iron, new ItemStack(Items.COPPER_INGOT, 6),
                iron, new ItemStack(Items.REDSTONE_TORCH, 5), iron,
                new ItemStack(Items.COPPER_INGOT, 6), iron, new ItemStack(Items.COPPER_INGOT, 6));
        // A grid count below the recipe's count means the recipe does not match at all.
        helper.assertTrue(crafter.getCraftingResult().isEmpty(),
                "no recipe, got " + crafter.getCraftingResult());
        // With no recipe, every slot's amount is 0.
        helper.assertTrue(crafter.getAmount(4) == 0, "no amounts shown");
        helper.assertTrue(crafter.findProblem() == MachineProblem.NO_RECIPE,
                "says there is no recipe");

        // 64 copper in the corner is at least the count, so the recipe matches.
        crafter.getTemplate().setStackInSlot(0, new ItemStack(Items.COPPER_INGOT, 64));
        helper.assertTrue(crafter.getCraftingResult().is(ModItems.BETTER_MATERIAL.get()),
                "more than enough is enough");
        // The amount taken follows the recipe (6), not the larger count in the grid.
        helper.assertTrue(crafter.getAmount(0) == 6,
                "still takes 6, got " + crafter.getAmount(0));
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void crafterOffersItsRecipesToChooseFrom(GameTestHelper helper) {
        // The stick grid offers exactly one recipe.
        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);

        // Recipe choices hold the list of recipes that match the grid and the index of the one in
        // use.
        RecipeChoices choices = crafter.getRecipeChoices();
        helper.assertTrue(choices.choices().size() == 1 && choices.chosen() == 0 && choices.choices().getFirst().result().is(Items.STICK),
                "one recipe, the one made, got " + choices);
        // Choosing by index returns whether that index exists; index 1 is past the single recipe.
        helper.assertTrue(crafter.chooseRecipe(0), "the only recipe can be chosen");
        helper.assertTrue(!crafter.chooseRecipe(1), "no second recipe");
        helper.assertTrue(crafter.getCraftingResult().is(Items.STICK), "still sticks");

        setGrid(crafter,
                ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY,
                ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY,
                ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY);
        // An empty grid gives no choices and -1 as the chosen index.
        helper.assertTrue(crafter.getRecipeChoices().choices().isEmpty()
                        && crafter.getRecipeChoices().chosen() == -1,
                "nothing to choose from an empty grid");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void autoCraftingRecipeMatchesMovedAndMirroredLayouts(GameTestHelper helper) {
        // 2x1: A=stone x2, B=dirt x5.
        AutoCraftingRecipe recipe = parseAutoCraftingRecipe(helper, """
                {"pattern": ["AB"], "key": {"A": {"item": "minecraft:stone", "count": 2}, "B": {"item": "minecraft:dirt", "count": 5}},
                 "result": {"id": "minecraft:diamond"}}""").getOrThrow();

        // Stacks with exactly the recipe's counts; amounts returns null when the input does not
        // match.
        ItemStack stone = new ItemStack(Items.STONE, 2);
        ItemStack dirt = new ItemStack(Items.DIRT, 5);
        ItemStack none = ItemStack.EMPTY;

        // Same layout in the middle row of the grid.
        int[] moved = recipe.amounts(CraftingInput.of(3, 3, List.of(
                none, none, none,
                none, stone, dirt,
                none, none, none)));
        // The test expects the first two entries to hold the counts of the occupied cells from
        // left to right: stone 2, dirt 5.
        helper.assertTrue(moved != null && moved[0] == 2 && moved[1] == 5,
                "matches anywhere in the grid");

        // Mirrored one [dirt], [stone] with the counts following the items.
        int[] mirrored = recipe.amounts(CraftingInput.of(3, 3, List.of(
                dirt, stone, none,
                none, none, none,
                none, none, none)));
        // In the mirrored row dirt comes first, so the entries read 5 then 2 and the counts stay
        // with their items.
        helper.assertTrue(mirrored != null && mirrored[0] == 5 && mirrored[1] == 2,
                "matches mirrored, with the counts following the items");

        // Refusals: holes between symbols, and scarce.
        helper.assertTrue(recipe.amounts(CraftingInput.of(3, 3, List.of(
                stone, none, dirt,
                none, none, none,
                none, none, none))) == null, "doesn't match with a gap");
        // Four dirt against the recipe's five is too few, so there is no match.
        helper.assertTrue(recipe.amounts(CraftingInput.of(3, 3, List.of(
                stone, new ItemStack(Items.DIRT, 4), none,
                none, none, none,
                none, none, none))) == null, "doesn't match with too few dirt");
        helper.succeed();
    }

    /**
     * Each JSON has one flaw, and parsing returns a DataResult instead of throwing, so isError
     * shows that the codec rejected that flaw.
     */
    @GameTest(template = TEMPLATE)
    public static void invalidAutoCraftingRecipesAreRejected(GameTestHelper helper) {
        // Bad recipe definitions fail to parse.
        // A symbol in the pattern is missing from the key.
        helper.assertTrue(parseAutoCraftingRecipe(helper, """
                {"pattern": ["AB"], "key": {"A": {"item": "minecraft:stone"}}, "result": {"id": "minecraft:diamond"}}""")
                .isError(), "symbol missing from the key");

        // A symbol in the key is not in the pattern.
        helper.assertTrue(parseAutoCraftingRecipe(helper, """
                {"pattern": ["A"], "key": {"A": {"item": "minecraft:stone"}, "B": {"item": "minecraft:dirt"}},
                 "result": {"id": "minecraft:diamond"}}""").isError(), "unused key");

        // Bigger than the crafter's 3x3 grid.
        helper.assertTrue(parseAutoCraftingRecipe(helper, """
                {"pattern": ["AAAA"], "key": {"A": {"item": "minecraft:stone"}}, "result": {"id": "minecraft:diamond"}}""")
                .isError(), "wider than the crafter's grid");

        // A count below one.
        helper.assertTrue(parseAutoCraftingRecipe(helper, """
                {"pattern": ["A"], "key": {"A": {"item": "minecraft:stone", "count": 0}}, "result": {"id": "minecraft:diamond"}}""")
                .isError(), "count below 1");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void craftingRecipesStillComeFirst(GameTestHelper helper) {
        // The stick layout is a crafting recipe: it makes its result with one item per used slot.
        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);

        // The stick layout still finds its ordinary crafting recipe.
        helper.assertTrue(crafter.getCraftingResult().is(Items.STICK),
                "a crafting recipe's layout makes its result");
        // Used slots 1 and 4 take one item each; the empty corner slot 0 takes none.
        helper.assertTrue(crafter.getAmount(1) == 1 && crafter.getAmount(4) == 1
                        && crafter.getAmount(0) == 0,
                "one item per used slot");
        helper.succeed();
    }

    // ------------------- Auxiliaries ----------------

    /** Places an unpowered crafter facing north, set to craft on a rising edge. */
    private static BetterAutoCrafterBlockEntity placeCrafter(GameTestHelper helper) {
        // Always facing north, which FRONT, REDSTONE and the side pairings above rely on.
        helper.setBlock(CRAFTER, ModBlocks.BETTER_AUTO_CRAFTER.get()
                .defaultBlockState().setValue(AutoMachineBlock.FACING, Direction.NORTH));
        BetterAutoCrafterBlockEntity crafter = helper.getBlockEntity(CRAFTER);
        // Tests that need the block's own default redstone mode must not use this helper.
        crafter.getSettings().setRedstoneMode(RedstoneMode.ON_POWERED);
        return crafter;
    }

    /** Stick crafter in the given mode, with 40 planks in the top chest and an empty chest below. */
    private static BetterAutoCrafterBlockEntity placeStickSetup(GameTestHelper helper,
                                                                RedstoneMode mode) {
        BetterAutoCrafterBlockEntity crafter = placeStickCrafter(helper);
        // Replaces the ON_POWERED mode that placeCrafter set.
        crafter.getSettings().setRedstoneMode(mode);
        // 40 planks allow 20 crafts, more than any timed test here uses.
        placeChest(helper, TOP, new ItemStack(Items.OAK_PLANKS, 40));
        placeChest(helper, BOTTOM);
        configure(crafter, RelativeSide.TOP, SideMode.INPUT);
        configure(crafter, RelativeSide.BOTTOM, SideMode.OUTPUT);
        return crafter;
    }

    private static int sticks(GameTestHelper helper) {
        // Counts sticks in whatever is at BOTTOM; the cast assumes a container there, which
        // placeStickSetup and the tests calling this put in place.
        return ((Container) helper.getBlockEntity(BOTTOM)).countItem(Items.STICK);
    }

    /** Crafter with the stick recipe (two planks in a column) in its grid. */
    private static BetterAutoCrafterBlockEntity placeStickCrafter(GameTestHelper helper) {
        BetterAutoCrafterBlockEntity crafter = placeCrafter(helper);
        ItemStack plank = new ItemStack(Items.OAK_PLANKS);
        // Planks at slots 1 and 4, the top two cells of the middle column in the 3x3 grid; every
        // other slot is cleared.
        setGrid(crafter,
                ItemStack.EMPTY, plank, ItemStack.EMPTY,
                ItemStack.EMPTY, plank, ItemStack.EMPTY,
                ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY);
        return crafter;
    }

    /**
     * Recipe Better Material: 6 copper in the corners, 2 iron in the middle of the sides
     * and 5 redstone torches in the center.
     */
    private static BetterAutoCrafterBlockEntity placeBetterMaterialCrafter(GameTestHelper helper) {
        BetterAutoCrafterBlockEntity crafter = placeCrafter(helper);
        ItemStack copper = new ItemStack(Items.COPPER_INGOT, 6);
        ItemStack iron = new ItemStack(Items.IRON_INGOT, 2);
        // Copper in slots 0, 2, 6 and 8, iron in 1, 3, 5 and 7, and the torches in 4.
        setGrid(crafter,
                copper, iron, copper,
                iron, new ItemStack(Items.REDSTONE_TORCH, 5), iron,
                copper, iron, copper);
        return crafter;
    }

    private static DataResult<AutoCraftingRecipe> parseAutoCraftingRecipe(GameTestHelper helper,
                                                                          String json) {
        // The serializer's MapCodec is turned into a plain Codec and given the parsed JSON;
        // RegistryOps lets item ids such as minecraft:stone resolve against the level's
        // registries.
        return new AutoCraftingRecipe.Serializer().codec().codec().parse(
                RegistryOps.create(JsonOps.INSTANCE, helper.getLevel().registryAccess()),
                JsonParser.parseString(json));
    }

    private static void setGrid(BetterAutoCrafterBlockEntity crafter, ItemStack... stacks) {
        // Slots past the last stack given are left as they are; every caller passes all nine.
        for (int i = 0; i < stacks.length; i++) {
            // Copying means a stack used in several slots, or reused by the caller, is never
            // shared with the template.
            crafter.getTemplate().setStackInSlot(i, stacks[i].copy());
        }
    }

    /** The template grid of the stick crafter must never be consumed when crafting. */
    private static void assertGridUntouched(GameTestHelper helper,
                                            BetterAutoCrafterBlockEntity crafter) {
        // Slots 1 and 4 are where placeStickCrafter put its planks.
        helper.assertTrue(
                crafter.getTemplate().getStackInSlot(1).is(Items.OAK_PLANKS)
                        && crafter.getTemplate().getStackInSlot(4).is(Items.OAK_PLANKS),
                "the template grid must never be consumed");
    }

    private static void configure(BetterAutoCrafterBlockEntity crafter, RelativeSide side, SideMode mode) {
        // Face modes are set by side relative to the crafter's facing, not by world direction.
        crafter.getSideConfig().setMode(side, mode);
    }

    /** Places a chest holding the given stacks, from slot 0 on. */
    private static Container placeChest(GameTestHelper helper, BlockPos pos, ItemStack... contents) {
        // A fresh single chest; setBlock replaces whatever was at pos.
        helper.setBlock(pos, Blocks.CHEST);
        ChestBlockEntity chest = helper.getBlockEntity(pos);
        for (int i = 0; i < contents.length; i++) {
            // Stacks go in one per slot from 0, so callers decide which slot each stack ends up
            // in, as matchNbtOffAcceptsDataButPrefersExact relies on.
            chest.setItem(i, contents[i]);
        }
        return chest;
    }

    /** Gives the stack a custom name, so its data differs from a plain stack. */
    private static ItemStack renamed(ItemStack stack) {
        // Changes and returns the stack that was passed in, without making a copy.
        stack.set(DataComponents.CUSTOM_NAME, Component.literal("Renamed"));
        return stack;
    }

    private static void power(GameTestHelper helper) {
        // A redstone block powers the blocks next to it, giving the crafter a signal from behind.
        helper.setBlock(REDSTONE, Blocks.REDSTONE_BLOCK);
    }

    private static void unpower(GameTestHelper helper) {
        // Removing the block ends the signal, so a later power call is a new rising edge.
        helper.setBlock(REDSTONE, Blocks.AIR);
    }

    private static void assertCount(GameTestHelper helper, Container container, Item item,
                                    int expected, String what) {
        // countItem adds up the item over all slots, so stacks spread across slots count as one
        // total.
        int actual = container.countItem(item);
        // The message gives both the expected and the found count, so a failure shows how far off
        // it was.
        helper.assertTrue(actual == expected,
                what + ": expected " + expected + " but found " + actual);
    }
}
