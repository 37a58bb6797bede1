/*
 * Game tests that drive the smelter and the brewer one operation at a time and check what moved.
 * Each machine test places the machine at a fixed spot facing north and puts chests on its top,
 * bottom, front and left. It then calls attemptOperation directly and checks chest counts, stored
 * fuel and the problem the machine reports. The helpers at the end do the shared setup: place sets
 * the facing, the redstone mode and a top input and bottom output side, placeSmelter and
 * placeBrewer fill the template, and placeChest fills chest slots in order. Some tests open a menu
 * on a mock player to press its buttons, and others call the brewing chain search or the steel
 * recipe condition with no machine placed. When one test runs two operations, it ends the status
 * cooldown between them.
 */
package privario.bac.gametest;

import java.util.Map;

import privario.bac.block.entity.BetterAutoBrewerBlockEntity;
import privario.bac.block.entity.BetterAutoSmelterBlockEntity;
import privario.bac.item.ItemSettingUpgradeItem;
import privario.bac.machine.MachineProblem;
import privario.bac.machine.RecipeChoices;
import privario.bac.machine.RedstoneMode;
import privario.bac.material.Materials;
import privario.bac.material.SharedMaterial;
import privario.bac.menu.BetterAutoBrewerMenu;
import privario.bac.menu.BetterAutoSmelterMenu;
import privario.bac.recipe.AutoBrewingRecipe;
import privario.bac.registry.ModBlocks;
import privario.bac.registry.ModItems;
import privario.bac.sideconfig.RelativeSide;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Functional tests of the smelter and the brewer.
 */
@GameTestHolder("better_auto_crafter")
@PrefixGameTestTemplate(false)
public final class SmelterBrewerGameTests {

    /**
     * Every test uses this one structure name, and because of PrefixGameTestTemplate(false) it is
     * looked up as given, without the class name in front.
     */
    private static final String TEMPLATE = "empty";

    /**
     * The machine sits one block above the floor, so all four neighbours used below fit inside the
     * structure. place always turns it to face north.
     */
    private static final BlockPos MACHINE = new BlockPos(2, 2, 2);
    private static final BlockPos TOP = MACHINE.above();
    private static final BlockPos BOTTOM = MACHINE.below();
    /**
     * The tests pair this chest with RelativeSide.FRONT and the east chest with RelativeSide.LEFT,
     * so they rely on the machine mapping those relative sides to north and east when it faces
     * north.
     */
    private static final BlockPos FRONT = MACHINE.north();
    private static final BlockPos LEFT = MACHINE.east();

    /**
     * Holds only static test methods, so it is never instantiated.
     */
    private SmelterBrewerGameTests() {
    }

    // Smelter

    @GameTest(template = TEMPLATE)
    public static void smelterBlastsWithHalfTheFuel(GameTestHelper helper) {
        // The smelter blasts raw iron, and that uses half a furnace's fuel.
        BetterAutoSmelterBlockEntity smelter = placeSmelter(helper, new ItemStack(Items.RAW_IRON));
        // Input chest on top, which place configures as the input side. It holds two raw iron, so
        // one operation can run and one item is left to count.
        Container input = placeChest(helper, TOP, new ItemStack(Items.RAW_IRON, 2));
        Container output = placeChest(helper, BOTTOM);
        Container fuel = placeChest(helper, FRONT, new ItemStack(Items.COAL, 2));
        // The smelter has no fuel face until a test turns one on; without this line the coal in
        // the front chest would not be reached.
        smelter.getChannelFaces().set(BetterAutoSmelterBlockEntity.FUEL, RelativeSide.FRONT, true);

        helper.assertTrue(smelter.getKind() == BetterAutoSmelterBlockEntity.Kind.BLASTING, "raw iron is blasted");
        // Blasting costs 100, half of a furnace's cost, which makes the furnace cost 200. The lava
        // and steel numbers further down are worked from this.
        helper.assertTrue(smelter.getFuelCost() == 100,
                "blasting uses half a furnace's fuel, got " + smelter.getFuelCost());

        // The template holds a single raw iron, so one operation moves exactly one item from top
        // to bottom.
        helper.assertTrue(smelter.attemptOperation(), "smelts");
        assertCount(helper, output, Items.IRON_INGOT, 1, "an ingot made");
        assertCount(helper, input, Items.RAW_IRON, 1, "one raw iron taken");
        // The machine pulls one whole coal into its store, 1600, and spends 100 of it, leaving the
        // 1500 checked next.
        assertCount(helper, fuel, Items.COAL, 1, "one coal taken");
        helper.assertTrue(smelter.getFuel().getStored() == 1500,
                "1600 - 100 fuel left, got " + smelter.getFuel().getStored());

        // The stored fuel is used before more is pulled.
        smelter.getStatus().endCooldown();
        // After the cooldown is ended, this second run finds 1500 stored, at least the 100 it
        // needs, so the coal count in the chest must stay at 1.
        helper.assertTrue(smelter.attemptOperation(), "smelts again");
        assertCount(helper, fuel, Items.COAL, 1, "the stored fuel is used first: no coal taken");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void smelterPrefersCampfireRecipesWithoutFuel(GameTestHelper helper) {
        // The template is beef and there is no fuel chest and no fuel face at all.
        BetterAutoSmelterBlockEntity smelter = placeSmelter(helper, new ItemStack(Items.BEEF));
        placeChest(helper, TOP, new ItemStack(Items.BEEF, 1));
        Container output = placeChest(helper, BOTTOM);

        // The campfire kind is picked for beef even though smoker and furnace recipes exist too;
        // smelterCanUseAnotherKindOfRecipe lists all three.
        helper.assertTrue(smelter.getKind() == BetterAutoSmelterBlockEntity.Kind.CAMPFIRE,
                "beef is cooked like on a campfire");
        // Succeeds with no fuel face, so the campfire kind must not need fuel.
        helper.assertTrue(smelter.attemptOperation(), "cooks without any fuel face");
        assertCount(helper, output, Items.COOKED_BEEF, 1, "steak made");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void smelterWithoutFuelTakesNothing(GameTestHelper helper) {
        // Sand only has a furnace recipe, so it needs fuel, and this test gives none.
        BetterAutoSmelterBlockEntity smelter = placeSmelter(helper, new ItemStack(Items.SAND));
        Container input = placeChest(helper, TOP, new ItemStack(Items.SAND, 4));
        Container output = placeChest(helper, BOTTOM);

        // The run fails before anything moves: the four sand stay put and the output stays empty.
        helper.assertTrue(!smelter.attemptOperation(), "no fuel");
        helper.assertTrue(smelter.getStatus().getLastProblem() == MachineProblem.NO_FUEL,
                "says it has no fuel");
        assertCount(helper, input, Items.SAND, 4, "nothing taken");
        helper.assertTrue(output.isEmpty(), "nothing made");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void smelterPushesFuelLeftoversToTheirFaces(GameTestHelper helper) {
        // Sand is smelted here, so the operation costs the furnace's 200.
        BetterAutoSmelterBlockEntity smelter = placeSmelter(helper, new ItemStack(Items.SAND));
        Container input = placeChest(helper, TOP, new ItemStack(Items.SAND, 4));
        placeChest(helper, BOTTOM);
        // The lava bucket is the only fuel in the front chest.
        Container fuel = placeChest(helper, FRONT, new ItemStack(Items.LAVA_BUCKET));
        // The left chest starts empty and only becomes a leftover target once the FUEL_LEFTOVERS
        // face is turned on below.
        Container leftovers = placeChest(helper, LEFT);
        smelter.getChannelFaces().set(BetterAutoSmelterBlockEntity.FUEL, RelativeSide.FRONT, true);

        // A lava bucket leaves an empty bucket behind: with no face on it, the recipe waits.
        helper.assertTrue(!smelter.attemptOperation(), "no leftover face for the bucket");
        // The bucket would leave an empty bucket with nowhere to go, so the whole operation waits:
        // no fuel is pulled and no sand is taken.
        helper.assertTrue(smelter.getStatus().getLastProblem() == MachineProblem.LEFTOVER_FULL,
                "says the bucket has nowhere to go");
        assertCount(helper, fuel, Items.LAVA_BUCKET, 1, "the lava bucket stays");
        assertCount(helper, input, Items.SAND, 4, "nothing taken");

        // Turns on the left face for the fuel leftovers channel, where the left chest waits for
        // the empty bucket.
        smelter.getChannelFaces().set(BetterAutoSmelterBlockEntity.FUEL_LEFTOVERS, RelativeSide.LEFT, true);
        helper.assertTrue(smelter.attemptOperation(), "smelts");
        assertCount(helper, leftovers, Items.BUCKET, 1, "the empty bucket goes to the leftover face");
        helper.assertTrue(fuel.isEmpty(), "the lava bucket is used");
        // 19800 is what remains after one furnace operation (200, twice blasting's 100) is taken
        // from the lava bucket's fuel.
        helper.assertTrue(smelter.getFuel().getStored() == 19800,
                "a lava bucket's fuel stored, got " + smelter.getFuel().getStored());
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void smelterFuelFilterOnlyBurnsItsFuel(GameTestHelper helper) {
        // Same sand setup as above, now with two coal as the only fuel.
        BetterAutoSmelterBlockEntity smelter = placeSmelter(helper, new ItemStack(Items.SAND));
        placeChest(helper, TOP, new ItemStack(Items.SAND, 4));
        placeChest(helper, BOTTOM);
        Container fuel = placeChest(helper, FRONT, new ItemStack(Items.COAL, 2));
        smelter.getChannelFaces().set(BetterAutoSmelterBlockEntity.FUEL, RelativeSide.FRONT, true);

        // A fuel filter taken straight from its default instance holds no setting yet.
        ItemStack filter = ModItems.FUEL_FILTER_UPGRADE.get().getDefaultInstance();
        smelter.getMachineUpgrades().setStackInSlot(0, filter);
        // An installed filter with no setting is reported as UNSET_UPGRADE rather than ignored.
        helper.assertTrue(smelter.findProblem() == MachineProblem.UNSET_UPGRADE, "an unset filter stops it");
        helper.assertTrue(!ModItems.FUEL_FILTER_UPGRADE.get().canBeSetTo(new ItemStack(Items.DIRT)),
                "only fuels can be set");

        // The setting is written onto a copy, and the copy is what goes into the slot, so the
        // unset filter stack above is left as it was.
        ItemStack set = filter.copy();
        ItemSettingUpgradeItem.setSetting(set, new ItemStack(Items.CHARCOAL));
        smelter.getMachineUpgrades().setStackInSlot(0, set);

        // With the filter set to charcoal, the coal in the chest does not count as fuel, so the
        // problem is NO_FUEL even though fuel is on hand.
        helper.assertTrue(!smelter.attemptOperation(), "coal isn't charcoal");
        helper.assertTrue(smelter.getStatus().getLastProblem() == MachineProblem.NO_FUEL, "no allowed fuel");

        // Slot 1, because placeChest put the coal in slot 0.
        fuel.setItem(1, new ItemStack(Items.CHARCOAL));
        helper.assertTrue(smelter.attemptOperation(), "burns the charcoal");
        // Both coal are still there, so the filter made the machine skip them and take the
        // charcoal from the later slot.
        assertCount(helper, fuel, Items.COAL, 2, "the coal stays");
        assertCount(helper, fuel, Items.CHARCOAL, 0, "the charcoal is used");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void smelterFuelFilterIsSetLikeAGhostItem(GameTestHelper helper) {
        // This test uses the menu only, so no chests are placed.
        BetterAutoSmelterBlockEntity smelter = placeSmelter(helper, new ItemStack(Items.SAND));
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // The menu is built straight on the block entity, so settings made through it show up on
        // the smelter at once.
        BetterAutoSmelterMenu menu = new BetterAutoSmelterMenu(0, player.getInventory(), smelter);

        // With the upgrade slot empty there is nothing to set, so the call reports false.
        helper.assertTrue(!menu.setUpgradeSetting(0, new ItemStack(Items.CHARCOAL)),
                "no upgrade installed: nothing to set");

        smelter.getMachineUpgrades().setStackInSlot(0, ModItems.FUEL_FILTER_UPGRADE.get().getDefaultInstance());
        // The filter only accepts stacks that canBeSetTo allows; dirt is not a fuel and is
        // refused.
        helper.assertTrue(!menu.setUpgradeSetting(0, new ItemStack(Items.DIRT)), "dirt isn't a fuel");
        // Index 1 is refused while slot 0 works, so the smelter has only one upgrade slot the menu
        // can set.
        helper.assertTrue(!menu.setUpgradeSetting(1, new ItemStack(Items.CHARCOAL)), "no such slot");

        // A filter holds one fuel, not a count of them.
        helper.assertTrue(menu.setUpgradeSetting(0, new ItemStack(Items.CHARCOAL, 5)),
                "charcoal accepted");
        // The setting was written through menu slot 0 and is read back through FUEL_FILTER, so the
        // test relies on both naming the same upgrade slot.
        ItemStack setting = ItemSettingUpgradeItem.getSetting(smelter.getMachineUpgrades().get(
                BetterAutoSmelterBlockEntity.FUEL_FILTER));
        // A stack of five charcoal is stored as a single charcoal, because the setting names a
        // fuel and not an amount.
        helper.assertTrue(setting.is(Items.CHARCOAL) && setting.getCount() == 1,
                "set to one charcoal, got " + setting);

        // An empty stack clears the setting, and the machine then reports UNSET_UPGRADE again.
        helper.assertTrue(menu.setUpgradeSetting(0, ItemStack.EMPTY), "cleared");
        helper.assertTrue(smelter.findProblem() == MachineProblem.UNSET_UPGRADE, "unset again");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void itemSettingUpgradesAreClearedByCraftingThemAlone(GameTestHelper helper) {
        // Both upgrade kinds that hold an item setting go through the same check.
        for (Item upgrade : java.util.List.of(
                ModItems.FUEL_FILTER_UPGRADE.get(), ModItems.POTION_STARTER_UPGRADE.get())) {
            // setSetting is called directly and not through the menu, so the potion starter also
            // gets charcoal here and no canBeSetTo check is made.
            ItemStack set = new ItemStack(upgrade);
            ItemSettingUpgradeItem.setSetting(set, new ItemStack(Items.CHARCOAL));

            // A set upgrade alone in a 1x1 grid crafts back into one of the same upgrade with its
            // setting removed.
            ItemStack cleared = craftAlone(helper, set);
            helper.assertTrue(cleared.is(upgrade) && cleared.getCount() == 1
                            && ItemSettingUpgradeItem.getSetting(cleared).isEmpty(),
                    "crafting it alone clears the setting, got " + cleared);
            // An unset upgrade alone in the grid matches no recipe, so craftAlone returns empty.
            helper.assertTrue(craftAlone(helper, new ItemStack(upgrade)).isEmpty(),
                    "nothing to clear: no recipe");
        }
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void fuelPagesListEveryMachineFuel(GameTestHelper helper) {
        // The list of smelter fuels, as shown on the fuel pages.
        java.util.List<privario.bac.compat.MachineFuel> smelter =
                privario.bac.compat.MachineFuel.smelterFuels();
        // Coal is listed with 1600, the same amount the smelter stored in the blasting test; at
        // the furnace's cost of 200 that is the 8 items the message names.
        helper.assertTrue(smelter.stream().anyMatch(fuel -> fuel.stack().is(Items.COAL) && fuel.fuel() == 1600),
                "coal smelts 8 items");
        helper.assertTrue(smelter.stream().anyMatch(fuel -> fuel.stack().is(Items.LAVA_BUCKET)),
                "lava buckets burn too");
        helper.assertTrue(smelter.stream().noneMatch(fuel -> fuel.stack().is(Items.DIRT)),
                "dirt doesn't burn");
        // The first entry burns at least as long as the last, so the list runs from longest to
        // shortest burn.
        helper.assertTrue(smelter.getFirst().fuel() >= smelter.getLast().fuel(),
                "the longest burning first");

        java.util.List<privario.bac.compat.MachineFuel> brewer =
                privario.bac.compat.MachineFuel.brewerFuels();
        // The brewer list has one entry: blaze powder worth 20, the same amount the brewer tests
        // below spend from.
        helper.assertTrue(brewer.size() == 1 && brewer.getFirst().stack().is(Items.BLAZE_POWDER)
                        && brewer.getFirst().fuel() == 20,
                "only blaze powder, got " + brewer);
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void smelterMakesSteelFromThreeIron(GameTestHelper helper) {
        // Three iron ingots smelt into one ingot of whichever steel is in use.
        BetterAutoSmelterBlockEntity smelter = placeSmelter(helper, new ItemStack(Items.IRON_INGOT, 3));
        // Five ingots: enough for one operation, and two left over so the second attempt fails.
        Container input = placeChest(helper, TOP, new ItemStack(Items.IRON_INGOT, 5));
        Container output = placeChest(helper, BOTTOM);
        Container fuel = placeChest(helper, FRONT, new ItemStack(Items.COAL));
        smelter.getChannelFaces().set(BetterAutoSmelterBlockEntity.FUEL, RelativeSide.FRONT, true);

        helper.assertTrue(smelter.getKind() == BetterAutoSmelterBlockEntity.Kind.AUTO_SMELTING,
                "a smelter recipe");
        // getAmount reports the three ingots the recipe takes for each operation.
        helper.assertTrue(smelter.getAmount() == 3, "takes 3 iron, got " + smelter.getAmount());
        // 400 is twice the furnace's 200.
        helper.assertTrue(smelter.getFuelCost() == 400,
                "twice a furnace's fuel, got " + smelter.getFuelCost());
        // Whichever steel item is in use is read from the level's registries; the steel test below
        // shows it can belong to another mod.
        Item steel = Materials.STEEL.mainItem(helper.getLevel().registryAccess(), 1).getItem();
        helper.assertTrue(smelter.getResult().is(steel), "the steel in use, got " + smelter.getResult());

        // One operation: 3 of the 5 ingots are taken, the single coal is pulled for 1600 and 400
        // is spent, leaving 1200.
        helper.assertTrue(smelter.attemptOperation(), "smelts");
        assertCount(helper, output, steel, 1, "a steel ingot made");
        assertCount(helper, input, Items.IRON_INGOT, 2, "3 iron taken");
        assertCount(helper, fuel, Items.COAL, 0, "a coal burnt");
        helper.assertTrue(smelter.getFuel().getStored() == 1200,
                "1600 - 400 fuel left, got " + smelter.getFuel().getStored());

        // Ends the cooldown so the next attempt is judged on the items, not on timing.
        smelter.getStatus().endCooldown();
        // 1200 fuel is still stored, so the failure is only the missing ingot: 2 left where 3 are
        // needed, reported as MISSING_ITEMS.
        helper.assertTrue(!smelter.attemptOperation(), "only 2 iron left");
        helper.assertTrue(smelter.getStatus().getLastProblem() == MachineProblem.MISSING_ITEMS,
                "says items are missing");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void smelterRecipeNeedsItsCountInTheInputSlot(GameTestHelper helper) {
        // The steel recipe takes 3 iron: fewer in the input slot is no recipe, more still takes 3.
        BetterAutoSmelterBlockEntity smelter = placeSmelter(helper, new ItemStack(Items.IRON_INGOT, 2));
        helper.assertTrue(smelter.getKind() == null && smelter.getResult().isEmpty(),
                "2 iron are just iron: no recipe");
        helper.assertTrue(smelter.findProblem() == MachineProblem.NO_RECIPE, "says there is no recipe");

        // The template slot takes a whole stack of 64 rather than capping it.
        smelter.getTemplate().setStackInSlot(0, new ItemStack(Items.IRON_INGOT, 64));
        helper.assertTrue(smelter.getTemplate().getStackInSlot(0).getCount() == 64,
                "the input slot holds whole stacks");
        // With 64 ingots the steel recipe matches again but still takes 3 each time, not the whole
        // stack.
        helper.assertTrue(smelter.getKind() == BetterAutoSmelterBlockEntity.Kind.AUTO_SMELTING
                        && smelter.getAmount() == 3,
                "steel, still taking 3, got " + smelter.getAmount());
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void smelterIsFilledFromRecipeViewers(GameTestHelper helper) {
        // Starts with an empty template so the menu fills it.
        BetterAutoSmelterBlockEntity smelter = placeSmelter(helper, ItemStack.EMPTY);
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // The player carries 5 iron ingots and 64 raw iron, which the three fillTemplate calls
        // below draw from.
        player.getInventory().add(new ItemStack(Items.IRON_INGOT, 5));
        player.getInventory().add(new ItemStack(Items.RAW_IRON, 64));
        // The menu sits on the real smelter, so fillTemplate changes the smelter's template
        // directly.
        BetterAutoSmelterMenu menu = new BetterAutoSmelterMenu(0, player.getInventory(), smelter);

        // Filling from a recipe viewer takes the given count from the player's inventory.
        menu.fillTemplate(player, java.util.List.of(java.util.List.of(new ItemStack(Items.IRON_INGOT, 3))), false, null);
        // The given count of three is moved out of the player's 5, leaving the 2 checked next.
        helper.assertTrue(smelter.getTemplate().getStackInSlot(0).is(Items.IRON_INGOT)
                        && smelter.getTemplate().getStackInSlot(0).getCount() == 3,
                "3 iron placed");
        helper.assertTrue(player.getInventory().countItem(Items.IRON_INGOT) == 2, "2 iron left");
        helper.assertTrue(smelter.getKind() == BetterAutoSmelterBlockEntity.Kind.AUTO_SMELTING, "makes steel");

        // A given recipe id picks the recipe that runs; the old input is given back.
        menu.fillTemplate(player, java.util.List.of(java.util.List.of(new ItemStack(Items.RAW_IRON))), false,
                ResourceLocation.withDefaultNamespace("iron_ingot_from_blasting_raw_iron"));
        // A new fill replaces the template: the raw iron goes in and the earlier 3 iron go back to
        // the player, back to 5.
        helper.assertTrue(smelter.getTemplate().getStackInSlot(0).is(Items.RAW_IRON), "raw iron placed");
        helper.assertTrue(player.getInventory().countItem(Items.IRON_INGOT) == 5, "the iron is given back");
        // The recipe id names the blasting recipe, so that kind is chosen for raw iron and not the
        // furnace recipe.
        helper.assertTrue(smelter.getKind() == BetterAutoSmelterBlockEntity.Kind.BLASTING,
                "the blasting recipe, got " + smelter.getKind());

        // Filling for the most places as many as fit into the stack.
        menu.fillTemplate(player, java.util.List.of(java.util.List.of(new ItemStack(Items.RAW_IRON))), true, null);
        // With the last argument true the slot is filled up to a full stack of 64, from the raw
        // iron the player still holds.
        helper.assertTrue(smelter.getTemplate().getStackInSlot(0).getCount() == 64,
                "a whole stack placed, got " + smelter.getTemplate().getStackInSlot(0).getCount());
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void smelterCanUseAnotherKindOfRecipe(GameTestHelper helper) {
        // Beef has a campfire, a smoker and a furnace recipe: the campfire is used first because it
        // needs no fuel, and another one can be chosen.
        BetterAutoSmelterBlockEntity smelter = placeSmelter(helper, new ItemStack(Items.BEEF));
        // Without any choice made, the campfire is taken first because it needs no fuel.
        helper.assertTrue(smelter.getKind() == BetterAutoSmelterBlockEntity.Kind.CAMPFIRE,
                "a campfire first, as it needs no fuel");

        // The choices come back as a list whose order matches the index given to chooseRecipe.
        RecipeChoices choices = smelter.getRecipeChoices();
        java.util.List<Integer> groups = choices.choices().stream()
                .map(RecipeChoices.Choice::group).toList();
        // Each choice's group is the id of its kind, in the order campfire, smoker, furnace.
        helper.assertTrue(groups.equals(java.util.List.of(
                        BetterAutoSmelterBlockEntity.Kind.toId(BetterAutoSmelterBlockEntity.Kind.CAMPFIRE),
                        BetterAutoSmelterBlockEntity.Kind.toId(BetterAutoSmelterBlockEntity.Kind.SMOKING),
                        BetterAutoSmelterBlockEntity.Kind.toId(BetterAutoSmelterBlockEntity.Kind.SMELTING))),
                "campfire, smoker and furnace can all cook beef, got " + groups);

        // Index 1 is the second entry of that list, the smoker.
        helper.assertTrue(smelter.chooseRecipe(1), "the smoker's recipe chosen");
        // Smoking costs 100, half of the furnace's 200, like blasting.
        helper.assertTrue(smelter.getKind() == BetterAutoSmelterBlockEntity.Kind.SMOKING
                        && smelter.getFuelCost() == 100,
                "smokes it with half a furnace's fuel, got " + smelter.getKind() + " " + smelter.getFuelCost());
        helper.assertTrue(smelter.getResult().is(Items.COOKED_BEEF), "the same steak");

        // The choice is saved and loaded again.
        CompoundTag saved = smelter.saveWithoutMetadata(helper.getLevel().registryAccess());
        // Putting sand in the template changes the kind to SMELTING, since sand only has a furnace
        // recipe.
        smelter.getTemplate().setStackInSlot(0, new ItemStack(Items.SAND));
        helper.assertTrue(smelter.getKind() == BetterAutoSmelterBlockEntity.Kind.SMELTING,
                "sand only has a furnace recipe");
        // Loading the saved tag brings the beef template and the smoker choice back, so the kind
        // is SMOKING again.
        smelter.loadWithComponents(saved, helper.getLevel().registryAccess());
        helper.assertTrue(smelter.getKind() == BetterAutoSmelterBlockEntity.Kind.SMOKING,
                "beef is smoked again after loading");

        // Only indices 0 to 2 exist, so index 3 is refused.
        helper.assertTrue(!smelter.chooseRecipe(3), "no fourth recipe");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void steelIsOnlyThisModsWithoutAnotherSteelMod(GameTestHelper helper) {
        // Whether another mod supplies steel depends on the level's registries, so the checks
        // below compare against that flag instead of assuming either case.
        boolean otherSteel = Materials.STEEL.isProvidedByOtherMod(helper.getLevel().registryAccess());
        // Exactly one of the two holds: this mod's ingot is the main steel item, or another mod
        // supplies steel.
        helper.assertTrue(Materials.STEEL.mainItem(helper.getLevel().registryAccess(), 2)
                        .is(ModItems.STEEL_INGOT.get()) != otherSteel,
                "this mod's steel is made only without another steel mod");
        // This mod's steel block is hidden exactly when another mod's steel exists.
        helper.assertTrue(Materials.isHidden(ModItems.STEEL_BLOCK.get(), helper.getLevel().registryAccess())
                        == otherSteel,
                "and only listed then");

        // Iron stands in for another mod's steel.
        Holder<Item> own = BuiltInRegistries.ITEM.wrapAsHolder(ModItems.STEEL_INGOT.get());
        // The iron ingot is not this mod's item, so it plays the part of another mod's steel here.
        Holder<Item> other = BuiltInRegistries.ITEM.wrapAsHolder(net.minecraft.world.item.Items.IRON_INGOT);
        // A list holding only this mod's ingot gives no other mod's item.
        helper.assertTrue(SharedMaterial.otherModItem(java.util.List.of(own)).isEmpty(), "only this mod's");
        // With the iron added, otherModItem returns that exact holder.
        helper.assertTrue(SharedMaterial.otherModItem(java.util.List.of(own, other)).orElseThrow() == other,
                "the other mod's is found");

        // The recipes' condition reads the steel tag.
        privario.bac.material.NoOtherModInTagCondition condition =
                new privario.bac.material.NoOtherModInTagCondition(Materials.STEEL.mainTag());
        // The condition is built on the steel tag and reads it through the load context; with only
        // this mod's ingot in the tag it passes and the recipes load.
        helper.assertTrue(condition.test(contextWithSteel(java.util.List.of(own))),
                "own steel recipes load without another steel");
        // With the iron in the tag as well, the condition fails, which stops recipes guarded by it
        // from loading.
        helper.assertTrue(!condition.test(contextWithSteel(java.util.List.of(own, other))),
                "and don't with one");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void smelterKeepsItsFuelAndFacesWhenSaved(GameTestHelper helper) {
        // Sand in the template; this test only looks at what saving keeps.
        BetterAutoSmelterBlockEntity smelter = placeSmelter(helper, new ItemStack(Items.SAND));
        // 1234 stored fuel and the back face for fuel leftovers: both are changed after saving and
        // must come back on loading.
        smelter.getFuel().add(1234);
        smelter.getChannelFaces().set(BetterAutoSmelterBlockEntity.FUEL_LEFTOVERS, RelativeSide.BACK, true);

        // The saved tag is taken before the changes below.
        CompoundTag saved = smelter.saveWithoutMetadata(helper.getLevel().registryAccess());
        // Consumes the same 1234 and turns the face off, so only loading can make the checks pass.
        smelter.getFuel().consume(1234);
        smelter.getChannelFaces().set(BetterAutoSmelterBlockEntity.FUEL_LEFTOVERS, RelativeSide.BACK, false);

        // Loads the same block entity back from the saved tag.
        smelter.loadWithComponents(saved, helper.getLevel().registryAccess());
        helper.assertTrue(smelter.getFuel().getStored() == 1234, "fuel kept");
        helper.assertTrue(smelter.getChannelFaces().isOn(BetterAutoSmelterBlockEntity.FUEL_LEFTOVERS,
                RelativeSide.BACK), "faces kept");
        helper.succeed();
    }

    // Brewer

    @GameTest(template = TEMPLATE)
    public static void brewerBrewsInOrder(GameTestHelper helper) {
        // Wart goes in template slot 0 and sugar in slot 1, and that order is the order they are
        // brewed in.
        BetterAutoBrewerBlockEntity brewer = placeBrewer(helper, Items.NETHER_WART, Items.SUGAR);
        // Two of each ingredient in the top chest; one of each is used.
        Container input = placeChest(helper, TOP, new ItemStack(Items.NETHER_WART, 2), new ItemStack(Items.SUGAR, 2));
        Container output = placeChest(helper, BOTTOM);
        // Four water bottles, one more than a brew uses, so one is left to count.
        Container starters = placeChest(helper, FRONT, waterBottles(4));
        // Two blaze powder in the left chest, where placeBrewer turned on the fuel face; only one
        // is pulled.
        Container fuel = placeChest(helper, LEFT, new ItemStack(Items.BLAZE_POWDER, 2));

        // Wart makes awkward potions, then sugar makes them swiftness.
        helper.assertTrue(isPotion(brewer.getResult(), Potions.SWIFTNESS),
                "wart then sugar is swiftness, got " + brewer.getResult());

        // One operation runs the whole chain: water to awkward with wart, then awkward to
        // swiftness with sugar.
        helper.assertTrue(brewer.attemptOperation(), "brews");
        // Potions can sit in any output slot, so swiftness is summed over every slot.
        int swiftness = 0;
        for (int i = 0; i < output.getContainerSize(); i++) {
            swiftness += isPotion(output.getItem(i), Potions.SWIFTNESS)
                    ? output.getItem(i).getCount()
                    : 0;
        }
        helper.assertTrue(swiftness == 3, "3 potions of swiftness, got " + swiftness);
        assertCount(helper, input, Items.NETHER_WART, 1, "one wart taken");
        assertCount(helper, input, Items.SUGAR, 1, "one sugar taken");
        // Potion items in the front chest are counted, so 1 left means 3 of the 4 water bottles
        // were taken.
        assertCount(helper, starters, Items.POTION, 1, "3 water bottles taken");
        assertCount(helper, fuel, Items.BLAZE_POWDER, 1, "one blaze powder taken");
        // One blaze powder gives 20, and the two steps, wart and sugar, spend one each, leaving
        // 18.
        helper.assertTrue(brewer.getFuel().getStored() == 18,
                "2 of 20 fuel used, got " + brewer.getFuel().getStored());
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void brewerBrewsFewerBottlesLikeABrewingStand(GameTestHelper helper) {
        // Only wart is set, so this is a one-step brew.
        BetterAutoBrewerBlockEntity brewer = placeBrewer(helper, Items.NETHER_WART);
        Container input = placeChest(helper, TOP, new ItemStack(Items.NETHER_WART, 2));
        Container output = placeChest(helper, BOTTOM);
        // Two water bottles, one fewer than a full brew.
        Container starters = placeChest(helper, FRONT, waterBottles(2));
        Container fuel = placeChest(helper, LEFT, new ItemStack(Items.BLAZE_POWDER));

        // Two bottles are still enough for a brew.
        helper.assertTrue(brewer.attemptOperation(), "brews with only 2 bottles");
        assertPotions(helper, output, Potions.AWKWARD, 2, "one potion per bottle");
        helper.assertTrue(starters.isEmpty(), "both bottles taken");
        // The ingredient and the fuel cost the same as for a full brew of three.
        assertCount(helper, input, Items.NETHER_WART, 1, "one wart taken, as for 3 bottles");
        assertCount(helper, fuel, Items.BLAZE_POWDER, 0, "fuel taken");
        // One blaze powder gives 20; the one step spends 1, leaving 19 as with three bottles.
        helper.assertTrue(brewer.getFuel().getStored() == 19,
                "one fuel used, as for 3 bottles, got " + brewer.getFuel().getStored());
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void brewerNeedsAStarter(GameTestHelper helper) {
        // A wart brew with fuel on hand but no starters.
        BetterAutoBrewerBlockEntity brewer = placeBrewer(helper, Items.NETHER_WART);
        Container input = placeChest(helper, TOP, new ItemStack(Items.NETHER_WART));
        placeChest(helper, BOTTOM);
        // The front chest is there but empty, so the starter face finds nothing.
        placeChest(helper, FRONT);
        Container fuel = placeChest(helper, LEFT, new ItemStack(Items.BLAZE_POWDER));

        // The run stops with MISSING_STARTER before the wart or the blaze powder is taken.
        helper.assertTrue(!brewer.attemptOperation(), "no bottles");
        helper.assertTrue(brewer.getStatus().getLastProblem() == MachineProblem.MISSING_STARTER,
                "says starters are missing");
        assertCount(helper, input, Items.NETHER_WART, 1, "wart stays");
        assertCount(helper, fuel, Items.BLAZE_POWDER, 1, "fuel stays");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void brewerWaitsForRoomForEveryPotion(GameTestHelper helper) {
        // A full brew of three bottles, with room checked before anything moves.
        BetterAutoBrewerBlockEntity brewer = placeBrewer(helper, Items.NETHER_WART);
        Container input = placeChest(helper, TOP, new ItemStack(Items.NETHER_WART));
        Container output = placeChest(helper, BOTTOM);
        Container starters = placeChest(helper, FRONT, waterBottles(3));
        Container fuel = placeChest(helper, LEFT, new ItemStack(Items.BLAZE_POWDER));

        // Only one slot stays free: 3 potions can't fit there.
        for (int i = 1; i < output.getContainerSize(); i++) {
            output.setItem(i, new ItemStack(Items.DIRT, 64));
        }
        // Nothing is taken when the output has no room for every potion, and nothing is dropped as
        // an item into the world.
        helper.assertTrue(!brewer.attemptOperation(), "no room for the 3 potions");
        helper.assertTrue(brewer.getStatus().getLastProblem() == MachineProblem.OUTPUT_FULL,
                "says the output is full");
        assertCount(helper, starters, Items.POTION, 3, "bottles stay");
        assertCount(helper, input, Items.NETHER_WART, 1, "wart stays");
        assertCount(helper, fuel, Items.BLAZE_POWDER, 1, "fuel stays");
        helper.assertTrue(output.getItem(0).isEmpty(), "nothing pushed");
        // Looks for item entities in the whole test area, to catch potions that might have been
        // dropped instead of stored.
        helper.assertTrue(helper.getLevel().getEntitiesOfClass(ItemEntity.class, helper.getBounds()).isEmpty(),
                "nothing dropped");

        // Freeing slots 1 and 2 as well as 0 gives the three slots the three potions need.
        output.setItem(1, ItemStack.EMPTY);
        output.setItem(2, ItemStack.EMPTY);
        helper.assertTrue(brewer.attemptOperation(), "brews once there is room");
        // With room, all three awkward potions reach the output chest.
        assertPotions(helper, output, Potions.AWKWARD, 3, "all 3 potions pushed");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void brewerFillsGlassBottlesWithInfiniteWater(GameTestHelper helper) {
        // Template with wart; the starters are glass bottles, not water bottles.
        BetterAutoBrewerBlockEntity brewer = placeBrewer(helper, Items.NETHER_WART);
        placeChest(helper, TOP, new ItemStack(Items.NETHER_WART));
        Container output = placeChest(helper, BOTTOM);
        Container starters = placeChest(helper, FRONT, new ItemStack(Items.GLASS_BOTTLE, 3));
        placeChest(helper, LEFT, new ItemStack(Items.BLAZE_POWDER));
        // With the infinite water upgrade, glass bottles count as starters and are filled with
        // water before brewing.
        brewer.getMachineUpgrades().setStackInSlot(0, ModItems.INFINITE_WATER_UPGRADE.get().getDefaultInstance());

        // getPulledStarter reports glass bottles as the item to pull once the upgrade is in.
        helper.assertTrue(brewer.getPulledStarter().is(Items.GLASS_BOTTLE), "pulls glass bottles");
        helper.assertTrue(brewer.attemptOperation(), "brews");
        helper.assertTrue(starters.isEmpty(), "the glass bottles are used");
        // The bottles come out as awkward potions, so filling and brewing both happen in one
        // operation.
        helper.assertTrue(isPotion(output.getItem(0), Potions.AWKWARD),
                "awkward potions, got " + output.getItem(0));
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void brewerOnlyFillsBottlesWithInfiniteWaterAndNoIngredients(GameTestHelper helper) {
        // No ingredients at all, and no fuel chest.
        BetterAutoBrewerBlockEntity brewer = placeBrewer(helper);
        Container output = placeChest(helper, BOTTOM);
        // Five glass bottles: three are used by one brew and two stay.
        Container starters = placeChest(helper, FRONT, new ItemStack(Items.GLASS_BOTTLE, 5));

        // Without the upgrade an empty template is nothing to do.
        helper.assertTrue(brewer.findProblem() == MachineProblem.EMPTY_TEMPLATE,
                "without the upgrade there is nothing to do");

        // With the infinite water upgrade, an empty template is a job in itself: filling glass
        // bottles with water.
        brewer.getMachineUpgrades().setStackInSlot(0, ModItems.INFINITE_WATER_UPGRADE.get().getDefaultInstance());
        helper.assertTrue(brewer.findProblem() == null, "with it, filling bottles is the job");
        // Filling bottles is free, which is why this test places no fuel.
        helper.assertTrue(brewer.getFuelCost() == 0, "filling bottles takes no fuel");

        helper.assertTrue(brewer.attemptOperation(), "fills");
        // A brew is three bottles even here, so 3 of the 5 are filled and 2 stay.
        assertPotions(helper, output, Potions.WATER, 3, "a whole brew of water bottles");
        assertCount(helper, starters, Items.GLASS_BOTTLE, 2, "as many glass bottles used");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void brewerStartsFromThePotionStartersItem(GameTestHelper helper) {
        // Sugar only, so the starter must already be awkward to give swiftness.
        BetterAutoBrewerBlockEntity brewer = placeBrewer(helper, Items.SUGAR);
        placeChest(helper, TOP, new ItemStack(Items.SUGAR));
        Container output = placeChest(helper, BOTTOM);
        // One awkward potion, copied so that each chest slot and the carried stack get their own.
        ItemStack awkward = PotionContents.createItemStack(Items.POTION, Potions.AWKWARD);
        placeChest(helper, FRONT, awkward.copy(), awkward.copy(), awkward.copy());
        placeChest(helper, LEFT, new ItemStack(Items.BLAZE_POWDER));

        // A potion starter upgrade with no setting stops the machine until it is set.
        brewer.getMachineUpgrades().setStackInSlot(0, ModItems.POTION_STARTER_UPGRADE.get().getDefaultInstance());
        helper.assertTrue(brewer.findProblem() == MachineProblem.UNSET_UPGRADE, "an unset starter stops it");

        // The upgrade is set from the carried item, which isn't used up.
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // The menu sits on the real brewer, so a button press changes the brewer's upgrade.
        BetterAutoBrewerMenu menu = new BetterAutoBrewerMenu(0, player.getInventory(), brewer);
        // The carried stack is the item the setting is taken from.
        menu.setCarried(awkward.copy());
        // The button id comes from setUpgradeSettingButton(0) and is passed through
        // clickMenuButton, like a press in the screen.
        helper.assertTrue(menu.clickMenuButton(player, menu.setUpgradeSettingButton(0)), "setting accepted");
        // The carried potion is still there after setting, so it was not used up.
        helper.assertTrue(menu.getCarried().is(Items.POTION), "the carried item isn't used up");

        // With the starter set, nothing is reported.
        helper.assertTrue(brewer.findProblem() == null, "set: nothing stops it");
        helper.assertTrue(brewer.attemptOperation(), "brews");
        // The awkward starters from the front chest with the sugar step give swiftness.
        helper.assertTrue(isPotion(output.getItem(0), Potions.SWIFTNESS),
                "awkward + sugar is swiftness, got " + output.getItem(0));
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void brewerInfusesBetterMaterialWithNineSteel(GameTestHelper helper) {
        // This mod's own steel item is used even if another mod provides steel.
        Item steel = ModItems.STEEL_INGOT.get();
        // Eight steel, one short of the recipe, fill template slots 0 to 7.
        Item[] eight = new Item[8];
        java.util.Arrays.fill(eight, steel);
        BetterAutoBrewerBlockEntity brewer = placeBrewer(helper, eight);
        Container input = placeChest(helper, TOP, new ItemStack(steel, 64));
        Container output = placeChest(helper, BOTTOM);
        // Two Better Material as starters: one output for each.
        Container starters = placeChest(helper, FRONT, new ItemStack(ModItems.BETTER_MATERIAL.get(), 2));
        placeChest(helper, LEFT, new ItemStack(Items.BLAZE_POWDER));

        // The starter upgrade must name Better Material, since that is not a potion.
        brewer.getMachineUpgrades().setStackInSlot(0, ModItems.POTION_STARTER_UPGRADE.get().getDefaultInstance());
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        BetterAutoBrewerMenu menu = new BetterAutoBrewerMenu(0, player.getInventory(), brewer);
        // Set through the menu's direct call instead of a button.
        helper.assertTrue(menu.setUpgradeSetting(0, new ItemStack(ModItems.BETTER_MATERIAL.get())),
                "starts from Better Material");

        // Eight steel isn't the recipe; nine is.
        helper.assertTrue(brewer.findProblem() == MachineProblem.NO_RECIPE, "eight steel isn't the recipe");
        // Slot 8 gets the ninth steel, and the recipe matches.
        brewer.getTemplate().setStackInSlot(8, new ItemStack(steel));
        helper.assertTrue(brewer.findProblem() == null, "nine steel is");

        // One operation uses all nine steel in the template and both starters.
        helper.assertTrue(brewer.attemptOperation(), "brews");
        assertCount(helper, output, ModItems.INFUSED_BETTER_MATERIAL.get(), 2, "one per starter");
        assertCount(helper, starters, ModItems.BETTER_MATERIAL.get(), 0, "both starters used");
        // 64 - 9 = 55: one steel per template slot.
        assertCount(helper, input, steel, 55, "nine steel used");
        // One blaze powder gives 20 and nine steps spend 1 each, leaving 11.
        helper.assertTrue(brewer.getFuel().getStored() == 11,
                "nine brews' fuel used, got " + brewer.getFuel().getStored());
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void brewerChainsItsOwnRecipes(GameTestHelper helper) {
        // ownRecipe takes the starter first, then the result, then the ingredients in order. Each
        // recipe here has one ingredient.
        java.util.List<AutoBrewingRecipe> own = java.util.List.of(
                ownRecipe(net.minecraft.world.item.Items.COPPER_INGOT, new ItemStack(net.minecraft.world.item.Items.IRON_INGOT),
                        net.minecraft.world.item.Items.GOLD_INGOT),
                ownRecipe(net.minecraft.world.item.Items.IRON_INGOT, new ItemStack(net.minecraft.world.item.Items.DIAMOND),
                        net.minecraft.world.item.Items.COAL));

        // Copper + gold makes iron, then iron + coal makes diamond.
        privario.bac.recipe.BrewingChain.Brew brew = privario.bac.recipe.BrewingChain.find(helper.getLevel(),
                own, new ItemStack(net.minecraft.world.item.Items.COPPER_INGOT),
                java.util.List.of(new ItemStack(net.minecraft.world.item.Items.GOLD_INGOT),
                        new ItemStack(net.minecraft.world.item.Items.COAL)));
        helper.assertTrue(brew != null && brew.result().is(net.minecraft.world.item.Items.DIAMOND),
                "copper + gold is iron, iron + coal is diamond, got " + brew);
        // Each step with one ingredient adds 1, so two steps give 2.
        helper.assertTrue(brew.fuel() == 2, "each step's fuel, got " + brew.fuel());

        // The ingredients are used in order only.
        helper.assertTrue(privario.bac.recipe.BrewingChain.find(helper.getLevel(), own,
                new ItemStack(net.minecraft.world.item.Items.COPPER_INGOT),
                java.util.List.of(new ItemStack(net.minecraft.world.item.Items.COAL),
                        new ItemStack(net.minecraft.world.item.Items.GOLD_INGOT))) == null, "in order only");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void brewerChainsItsOwnRecipesWithBrewingStandRecipes(GameTestHelper helper) {
        // A normal brewing stand recipe is a brew too, so it can be a step of a chain.
        java.util.List<AutoBrewingRecipe> own = java.util.List.of(ownRecipe(
                net.minecraft.world.item.Items.COPPER_INGOT,
                net.minecraft.world.item.alchemy.PotionContents.createItemStack(
                        net.minecraft.world.item.Items.POTION, net.minecraft.world.item.alchemy.Potions.WATER),
                net.minecraft.world.item.Items.GOLD_INGOT));

        // Water turns awkward with wart, and awkward turns into swiftness with sugar.
        privario.bac.recipe.BrewingChain.Brew brew = privario.bac.recipe.BrewingChain.find(helper.getLevel(),
                own, new ItemStack(net.minecraft.world.item.Items.COPPER_INGOT),
                java.util.List.of(new ItemStack(net.minecraft.world.item.Items.GOLD_INGOT),
                        new ItemStack(net.minecraft.world.item.Items.NETHER_WART),
                        new ItemStack(net.minecraft.world.item.Items.SUGAR)));
        // Three steps: the own recipe, then wart, then sugar.
        helper.assertTrue(brew != null && isPotion(brew.result(), net.minecraft.world.item.alchemy.Potions.SWIFTNESS),
                "copper + gold is water, then awkward, then swiftness, got " + brew);
        // Own and standard steps count alike, one fuel each.
        helper.assertTrue(brew.fuel() == 3, "one per step, got " + brew.fuel());
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void brewerFindsEveryDifferentBrew(GameTestHelper helper) {
        // The first and third recipes are identical, both making iron; the second makes emerald
        // from the same copper and gold.
        java.util.List<AutoBrewingRecipe> own = java.util.List.of(
                ownRecipe(net.minecraft.world.item.Items.COPPER_INGOT, new ItemStack(net.minecraft.world.item.Items.IRON_INGOT),
                        net.minecraft.world.item.Items.GOLD_INGOT),
                ownRecipe(net.minecraft.world.item.Items.COPPER_INGOT, new ItemStack(net.minecraft.world.item.Items.EMERALD),
                        net.minecraft.world.item.Items.GOLD_INGOT),
                ownRecipe(net.minecraft.world.item.Items.COPPER_INGOT, new ItemStack(net.minecraft.world.item.Items.IRON_INGOT),
                        net.minecraft.world.item.Items.GOLD_INGOT));
        // findAll returns every different result the chain can reach, not just the first.
        java.util.List<privario.bac.recipe.BrewingChain.Brew> brews = privario.bac.recipe.BrewingChain.findAll(helper.getLevel(),
                own, new ItemStack(net.minecraft.world.item.Items.COPPER_INGOT),
                java.util.List.of(new ItemStack(net.minecraft.world.item.Items.GOLD_INGOT)));

        // The duplicate iron recipe adds no second entry, and the order follows the recipe list:
        // iron, then emerald.
        helper.assertTrue(brews.size() == 2
                        && brews.get(0).result().is(net.minecraft.world.item.Items.IRON_INGOT)
                        && brews.get(1).result().is(net.minecraft.world.item.Items.EMERALD),
                "iron first, then emerald, once each, got " + brews);
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void brewerChainTriesTheNextRecipeAtADeadEnd(GameTestHelper helper) {
        // The first recipe uses gold and coal at once, leaving redstone with nothing to combine
        // with.
        java.util.List<AutoBrewingRecipe> own = java.util.List.of(
                ownRecipe(net.minecraft.world.item.Items.COPPER_INGOT, new ItemStack(net.minecraft.world.item.Items.EMERALD),
                        net.minecraft.world.item.Items.GOLD_INGOT, net.minecraft.world.item.Items.COAL),
                ownRecipe(net.minecraft.world.item.Items.COPPER_INGOT, new ItemStack(net.minecraft.world.item.Items.IRON_INGOT),
                        net.minecraft.world.item.Items.GOLD_INGOT),
                ownRecipe(net.minecraft.world.item.Items.IRON_INGOT, new ItemStack(net.minecraft.world.item.Items.DIAMOND, 2),
                        net.minecraft.world.item.Items.COAL, net.minecraft.world.item.Items.REDSTONE));

        // The emerald recipe leaves the redstone with nothing to brew,
        // so the next recipe, the one making iron, is tried.
        privario.bac.recipe.BrewingChain.Brew brew = privario.bac.recipe.BrewingChain.find(helper.getLevel(),
                own, new ItemStack(net.minecraft.world.item.Items.COPPER_INGOT),
                java.util.List.of(new ItemStack(net.minecraft.world.item.Items.GOLD_INGOT),
                        new ItemStack(net.minecraft.world.item.Items.COAL),
                        new ItemStack(net.minecraft.world.item.Items.REDSTONE)));
        helper.assertTrue(brew != null && brew.result().is(net.minecraft.world.item.Items.DIAMOND)
                        && brew.result().getCount() == 2,
                "copper + gold is iron, iron + coal, redstone is 2 diamonds, got " + brew);
        // The message reads the 3 as 1 for the one-ingredient step plus 2 for the two-ingredient
        // step.
        helper.assertTrue(brew.fuel() == 3, "1 + 2 fuel, got " + brew.fuel());
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void brewerSaysWhenItIsNoBrew(GameTestHelper helper) {
        // Without ingredients or an upgrade the template is empty.
        BetterAutoBrewerBlockEntity brewer = placeBrewer(helper);
        helper.assertTrue(brewer.findProblem() == MachineProblem.EMPTY_TEMPLATE, "nothing set");

        // Any item in the template turns the problem from EMPTY_TEMPLATE into NO_RECIPE if it does
        // not brew.
        brewer.getTemplate().setStackInSlot(0, new ItemStack(Items.DIRT));
        helper.assertTrue(brewer.findProblem() == MachineProblem.NO_RECIPE, "dirt doesn't brew");

        // insertItem with false really inserts and returns the remainder: of 5 sugar, 4 come back,
        // so the slot takes one.
        helper.assertTrue(brewer.getTemplate().insertItem(1, new ItemStack(Items.SUGAR, 5), false).getCount() == 4,
                "ingredient slots hold one item");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void channelFacesAreSetFromTheMenu(GameTestHelper helper) {
        // No chests here; only the face settings are looked at.
        BetterAutoBrewerBlockEntity brewer = placeBrewer(helper);
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // The menu sits on the real brewer, so the button changes the brewer's faces at once.
        BetterAutoBrewerMenu menu = new BetterAutoBrewerMenu(0, player.getInventory(), brewer);

        // The fuel channel, whose face is set through the menu.
        privario.bac.machine.FaceChannel fuel = BetterAutoBrewerBlockEntity.FUEL;
        // The button takes the channel's index in FEATURES.channels(), not the channel itself.
        int index = BetterAutoBrewerBlockEntity.FEATURES.channels().indexOf(fuel);
        // toggleChannelFaceButton turns the index and the side into a button id that
        // clickMenuButton accepts.
        helper.assertTrue(menu.clickMenuButton(player, menu.toggleChannelFaceButton(index, RelativeSide.TOP)),
                "button accepted");
        helper.assertTrue(brewer.getChannelFaces().isOn(fuel, RelativeSide.TOP), "top is a fuel face");

        // Channels are separate: starters weren't enabled on top.
        helper.assertTrue(!brewer.getChannelFaces().isOn(BetterAutoBrewerBlockEntity.STARTERS, RelativeSide.TOP),
                "only for fuel");

        // The same button again turns the face off.
        menu.clickMenuButton(player, menu.toggleChannelFaceButton(index, RelativeSide.TOP));
        helper.assertTrue(!brewer.getChannelFaces().isOn(fuel, RelativeSide.TOP), "toggled off again");
        helper.succeed();
    }

    // Helpers

    private static BetterAutoSmelterBlockEntity placeSmelter(GameTestHelper helper, ItemStack input) {
        // Placed through place, so the facing and the top input and bottom output sides are
        // already set.
        BetterAutoSmelterBlockEntity smelter = place(helper, ModBlocks.BETTER_AUTO_SMELTER.get().defaultBlockState());
        smelter.getTemplate().setStackInSlot(0, input);
        return smelter;
    }

    private static BetterAutoBrewerBlockEntity placeBrewer(GameTestHelper helper, Item... ingredients) {
        // Placed through place, so the facing and the top input and bottom output sides are
        // already set.
        BetterAutoBrewerBlockEntity brewer = place(helper, ModBlocks.BETTER_AUTO_BREWER.get().defaultBlockState());
        // Ingredient i goes into template slot i, one item each, which sets the brewing order.
        for (int i = 0; i < ingredients.length; i++) {
            brewer.getTemplate().setStackInSlot(i, new ItemStack(ingredients[i]));
        }
        // Starters come from the front chest and fuel from the left chest, where the brewer tests
        // put them.
        brewer.getChannelFaces().set(BetterAutoBrewerBlockEntity.STARTERS, RelativeSide.FRONT, true);
        brewer.getChannelFaces().set(BetterAutoBrewerBlockEntity.FUEL, RelativeSide.LEFT, true);
        return brewer;
    }

    /** {@code stack} crafted in a grid with only it in it, or empty when nothing comes out. */
    private static ItemStack craftAlone(GameTestHelper helper, ItemStack stack) {
        // A 1x1 grid holding only the stack.
        net.minecraft.world.item.crafting.CraftingInput input =
                net.minecraft.world.item.crafting.CraftingInput.of(1, 1, java.util.List.of(stack));
        // Finds the crafting recipe for that grid and assembles it; when none matches, the result
        // is the empty stack.
        return helper.getLevel().getRecipeManager()
                .getRecipeFor(net.minecraft.world.item.crafting.RecipeType.CRAFTING, input, helper.getLevel())
                .map(holder -> holder.value().assemble(input, helper.getLevel().registryAccess()))
                .orElse(ItemStack.EMPTY);
    }

    /**
     * Builds a brewing recipe in the test itself, outside the recipe manager, for the chain search
     * tests.
     */
    private static AutoBrewingRecipe ownRecipe(Item starter, ItemStack result, Item... ingredients) {
        // Each ingredient item becomes its own Ingredient, keeping the order given. The first and
        // last arguments are an empty string and Optional.empty.
        return new AutoBrewingRecipe("", Ingredient.of(starter),
                java.util.Arrays.stream(ingredients).map(Ingredient::of).toList(), result, java.util.Optional.empty());
    }

    /**
     * The caller picks T, which only works if T matches the block entity of the block state
     * given.
     */
    private static <T extends privario.bac.machine.AutoMachineBlockEntity> T place(GameTestHelper helper,
            BlockState state) {
        // Faces the machine north, which the FRONT and LEFT positions depend on.
        helper.setBlock(MACHINE, state.setValue(privario.bac.machine.AutoMachineBlock.FACING, Direction.NORTH));
        T machine = helper.getBlockEntity(MACHINE);
        // Every placed machine gets the same redstone mode.
        machine.getSettings().setRedstoneMode(RedstoneMode.ON_POWERED);
        // Top is an input side and bottom an output side, where every test puts its input and
        // output chests.
        machine.getSideConfig().setMode(RelativeSide.TOP, privario.bac.sideconfig.SideMode.INPUT);
        machine.getSideConfig().setMode(RelativeSide.BOTTOM, privario.bac.sideconfig.SideMode.OUTPUT);
        return machine;
    }

    /**
     * One separate water potion stack per entry, so placeChest puts each in its own slot.
     */
    private static net.minecraft.world.item.ItemStack[] waterBottles(int count) {
        net.minecraft.world.item.ItemStack[] bottles = new net.minecraft.world.item.ItemStack[count];
        for (int i = 0; i < count; i++) {
            bottles[i] = net.minecraft.world.item.alchemy.PotionContents.createItemStack(
                    net.minecraft.world.item.Items.POTION, net.minecraft.world.item.alchemy.Potions.WATER);
        }
        return bottles;
    }

    /**
     * Adds up counts over every slot, counting only potion items that hold the given potion.
     */
    private static void assertPotions(GameTestHelper helper, Container container,
            net.minecraft.core.Holder<net.minecraft.world.item.alchemy.Potion> potion, int expected, String message) {
        int count = 0;
        for (int i = 0; i < container.getContainerSize(); i++) {
            count += isPotion(container.getItem(i), potion) ? container.getItem(i).getCount() : 0;
        }
        // The message gives both numbers so a failure shows how far off the count was.
        helper.assertTrue(count == expected, message + ": expected " + expected + " but found " + count);
    }

    /** A load context in which the steel tag holds exactly {@code steel}. */
    private static net.neoforged.neoforge.common.conditions.ICondition.IContext contextWithSteel(
            java.util.Collection<Holder<Item>> steel) {
        // Only getAllTags is overridden, which is the part the steel condition reads here.
        return new net.neoforged.neoforge.common.conditions.ICondition.IContext() {
            @Override
            public <T> Map<net.minecraft.resources.ResourceLocation, java.util.Collection<Holder<T>>> getAllTags(
                    net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<T>> registry) {
                // Gives the same one-tag map whatever registry is asked for: the steel tag's
                // location with the given holders.
                return (Map) Map.of(Materials.STEEL.mainTag().location(), steel);
            }
        };
    }

    private static boolean isPotion(net.minecraft.world.item.ItemStack stack,
            net.minecraft.core.Holder<net.minecraft.world.item.alchemy.Potion> potion) {
        // Reads the potion contents component from the stack; a stack without one gives null.
        net.minecraft.world.item.alchemy.PotionContents contents =
                stack.get(net.minecraft.core.component.DataComponents.POTION_CONTENTS);
        // Only plain POTION items count, and only when their contents are the given potion; a
        // missing component makes it false.
        return stack.is(net.minecraft.world.item.Items.POTION) && contents != null && contents.is(potion);
    }

    private static Container placeChest(GameTestHelper helper, BlockPos pos, ItemStack... contents) {
        // Places a plain chest, so the block entity below is a ChestBlockEntity.
        helper.setBlock(pos, Blocks.CHEST);
        net.minecraft.world.level.block.entity.ChestBlockEntity chest =
                helper.getBlockEntity(pos);
        // Contents go into slots 0, 1, 2 in order, so a test can later write into the slot after
        // them.
        for (int i = 0; i < contents.length; i++) {
            chest.setItem(i, contents[i]);
        }
        // Returned as a Container so tests can read and write its slots.
        return chest;
    }

    private static void assertCount(GameTestHelper helper, Container container, Item item, int expected,
            String message) {
        // countItem adds up the item over every slot, whatever its components, so water bottles
        // and potions all count as POTION.
        int count = container.countItem(item);
        // The message gives the expected and actual counts.
        helper.assertTrue(count == expected, message + ": expected " + expected + " but found " + count);
    }
}
