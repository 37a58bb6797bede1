package privario.bac.gametest;

import io.netty.buffer.Unpooled;

import java.util.List;

import privario.bac.CommonConfig;
import privario.bac.block.entity.BetterAutoMoverBlockEntity;
import privario.bac.machine.AutoMachineBlock;
import privario.bac.machine.AutoMachineMenu;
import privario.bac.machine.RedstoneMode;
import privario.bac.machine.TransferPriority;
import privario.bac.menu.BetterAutoMoverMenu;
import privario.bac.registry.ModBlocks;
import privario.bac.registry.ModDataComponents;
import privario.bac.registry.ModItems;
import privario.bac.sideconfig.RelativeSide;
import privario.bac.sideconfig.SideMode;
import privario.bac.upgrade.LinkedFace;
import privario.bac.upgrade.UpgradeSlotType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;
import net.neoforged.neoforge.network.connection.ConnectionType;

/**
 * Gametests for the Better Auto Mover. All positions are relative to the test structure, so the
 * tests run wherever the structure lands.
 */
@GameTestHolder("better_auto_crafter")
@PrefixGameTestTemplate(false)
public final class AutoMoverGameTests {
    private static final String TEMPLATE = "empty";
    private static final BlockPos MOVER = new BlockPos(2, 2, 2);
    private static final BlockPos TOP = MOVER.above();
    private static final BlockPos BOTTOM = MOVER.below();
    private static final BlockPos FRONT = MOVER.north();
    private static final BlockPos REDSTONE = MOVER.south();
    private static final BlockPos LINKED = new BlockPos(6, 2, 2);
    private static final int SETTLE = 5;

    private AutoMoverGameTests() {
    }

    /**
     * The whole machine: the template fits in what is on top, so the move fires when powered and
     * moves the template's items down, and what is on top is allowed to be more than the
     * template, as long as it contains it.
     */
    @GameTest(template = TEMPLATE)
    public static void movesTheTemplatesItemsOnPower(GameTestHelper helper) {
        BetterAutoMoverBlockEntity mover = placeMover(
            helper, new ItemStack(Items.COBBLESTONE, 16), new ItemStack(Items.DIRT, 4));
        Container input = placeChest(helper, TOP, new ItemStack(Items.COBBLESTONE, 20),
            new ItemStack(Items.DIRT, 10));
        Container output = placeChest(helper, BOTTOM);
        helper.setBlock(REDSTONE, Blocks.REDSTONE_BLOCK);
        helper.runAfterDelay(SETTLE, () -> {
            assertCount(helper, output, Items.COBBLESTONE, 16, "cobblestone moved");
            assertCount(helper, output, Items.DIRT, 4, "dirt moved");
            assertCount(helper, input, Items.COBBLESTONE, 4, "cobblestone left");
            assertCount(helper, input, Items.DIRT, 6, "dirt left");
            helper.assertTrue(mover.getTemplate().getStackInSlot(0).getCount() == 16
                    && mover.getTemplate().getStackInSlot(1).getCount() == 4,
                "the template must never be consumed");
            helper.assertBlockProperty(MOVER, AutoMachineBlock.FAILED, false);
            helper.succeed();
        });
    }

    /**
     * All or nothing: with the template only partially there, nothing moves, not even the part
     * that is, and the machine says so.
     */
    @GameTest(template = TEMPLATE)
    public static void movesNothingUnlessEverythingIsThere(GameTestHelper helper) {
        BetterAutoMoverBlockEntity mover = placeMover(
            helper, new ItemStack(Items.COBBLESTONE, 16), new ItemStack(Items.DIRT, 4));
        Container input = placeChest(helper, TOP, new ItemStack(Items.COBBLESTONE, 64),
            new ItemStack(Items.DIRT, 3));
        Container output = placeChest(helper, BOTTOM);
        helper.assertTrue(!mover.attemptOperation(), "one dirt short: nothing moves");
        assertCount(helper, input, Items.COBBLESTONE, 64, "cobblestone stays");
        assertCount(helper, input, Items.DIRT, 3, "dirt stays");
        helper.assertTrue(output.isEmpty(), "output stays empty");
        helper.assertBlockProperty(MOVER, AutoMachineBlock.FAILED, true);
        helper.succeed();
    }

    /**
     * Each slot mode moves the slots whose items are there, and stops when there is nothing left
     * it can reach. A second pass must find nothing to take.
     */
    @GameTest(template = TEMPLATE)
    public static void eachSlotModeMovesWhatIsThere(GameTestHelper helper) {
        BetterAutoMoverBlockEntity mover = placeMover(
            helper, new ItemStack(Items.COBBLESTONE, 16), new ItemStack(Items.DIRT, 4),
            new ItemStack(Items.SAND, 8));
        mover.getOptions().set(
            BetterAutoMoverBlockEntity.GRID_MODE, BetterAutoMoverBlockEntity.GridMode.EACH_SLOT);
        Container input = placeChest(helper, TOP, new ItemStack(Items.COBBLESTONE, 20),
            new ItemStack(Items.DIRT, 3), new ItemStack(Items.SAND, 8));
        Container output = placeChest(helper, BOTTOM);
        helper.assertTrue(mover.attemptOperation(), "moves the slots whose items are there");
        assertCount(helper, output, Items.COBBLESTONE, 16, "cobblestone moved");
        assertCount(helper, output, Items.SAND, 8, "sand moved");
        assertCount(helper, input, Items.DIRT, 3, "one dirt short: dirt stays");
        assertCount(helper, input, Items.COBBLESTONE, 4, "cobblestone left");
        mover.getStatus().endCooldown();
        helper.assertTrue(!mover.attemptOperation(), "no slot has all its items any more");
        assertCount(helper, input, Items.COBBLESTONE, 4, "nothing more taken");
        helper.assertBlockProperty(MOVER, AutoMachineBlock.FAILED, true);
        helper.succeed();
    }

    /**
     * In each slot mode a slot with no room in the output is skipped, and the slot that fits
     * still moves.
     */
    @GameTest(template = TEMPLATE)
    public static void eachSlotModeSkipsSlotsWithoutRoom(GameTestHelper helper) {
        BetterAutoMoverBlockEntity mover = placeMover(
            helper, new ItemStack(Items.COBBLESTONE, 16), new ItemStack(Items.DIRT, 4));
        mover.getOptions().set(
            BetterAutoMoverBlockEntity.GRID_MODE, BetterAutoMoverBlockEntity.GridMode.EACH_SLOT);
        Container input = placeChest(helper, TOP, new ItemStack(Items.COBBLESTONE, 16),
            new ItemStack(Items.DIRT, 4));
        // The only room left in the output is for 4 more dirt; cobblestone has nowhere to go.
        Container output = fullChestExceptOneSlot(helper, BOTTOM, new ItemStack(Items.DIRT, 60));
        helper.assertTrue(mover.attemptOperation(), "the dirt fits");
        assertCount(helper, input, Items.DIRT, 0, "dirt moved");
        assertCount(helper, input, Items.COBBLESTONE, 16, "cobblestone has no room: stays");
        assertCount(helper, output, Items.COBBLESTONE, 0, "no cobblestone pushed");
        helper.succeed();
    }

    /**
     * Switching it actually switches it: the option lives on the block, works from the menu's
     * button, and survives a save.
     */
    @GameTest(template = TEMPLATE)
    public static void gridModeIsSetFromTheMenuAndSaved(GameTestHelper helper) {
        BetterAutoMoverBlockEntity mover = placeMover(helper);
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        BetterAutoMoverMenu menu = new BetterAutoMoverMenu(0, player.getInventory(), mover);
        helper.assertTrue(
            mover.getOptions().get(BetterAutoMoverBlockEntity.GRID_MODE) == BetterAutoMoverBlockEntity.GridMode.ALL_TOGETHER,
            "all together by default");
        helper.assertTrue(
            menu.clickMenuButton(player, AutoMachineMenu.selectOptionButton(0, BetterAutoMoverBlockEntity.GridMode.EACH_SLOT)),
            "the button is accepted");
        helper.assertTrue(
            mover.getOptions().get(BetterAutoMoverBlockEntity.GRID_MODE) == BetterAutoMoverBlockEntity.GridMode.EACH_SLOT,
            "the menu button selects each slot");
        helper.assertTrue(
            !menu.clickMenuButton(player,
                AutoMachineMenu.selectOptionButton(0, BetterAutoMoverBlockEntity.GridMode.EACH_SLOT) + 2),
            "a value the option doesn't have is refused");
        CompoundTag saved = mover.saveWithoutMetadata(helper.getLevel().registryAccess());
        mover.getOptions().set(
            BetterAutoMoverBlockEntity.GRID_MODE, BetterAutoMoverBlockEntity.GridMode.ALL_TOGETHER);
        mover.loadWithComponents(saved, helper.getLevel().registryAccess());
        helper.assertTrue(
            mover.getOptions().get(BetterAutoMoverBlockEntity.GRID_MODE) == BetterAutoMoverBlockEntity.GridMode.EACH_SLOT,
            "saved with the block");
        helper.succeed();
    }

    /**
     * A client receives the grid's size in the menu data, so both sides lay out the same grid
     * and have the same slots.
     */
    @GameTest(template = TEMPLATE)
    public static void clientMenuGetsTheGridSizeFromTheServer(GameTestHelper helper) {
        BetterAutoMoverBlockEntity mover = placeMover(helper);
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);

        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(
            Unpooled.buffer(), helper.getLevel().registryAccess(), ConnectionType.NEOFORGE);
        mover.writeMenuData(buffer);
        BetterAutoMoverMenu clientMenu = new BetterAutoMoverMenu(0, player.getInventory(), buffer);
        BetterAutoMoverMenu serverMenu = new BetterAutoMoverMenu(0, player.getInventory(), mover);

        helper.assertTrue(mover.getGridWidth() == CommonConfig.moverGridWidth()
                && mover.getGridHeight() == CommonConfig.moverGridHeight(),
            "the grid has the config's size");
        helper.assertTrue(clientMenu.getLayout().equals(serverMenu.getLayout()),
            "both sides lay the grid out the same");
        helper.assertTrue(clientMenu.slots.size() == serverMenu.slots.size(),
            "both sides have the same slots");
        helper.assertTrue(clientMenu.getBlockPos().equals(mover.getBlockPos()),
            "the client knows the block's position");
        helper.succeed();
    }

    /**
     * The template's items can be gathered from several slots of one input and from several
     * inputs.
     */
    @GameTest(template = TEMPLATE)
    public static void gathersFromSeveralSlotsAndInventories(GameTestHelper helper) {
        BetterAutoMoverBlockEntity mover = placeMover(
            helper, new ItemStack(Items.COBBLESTONE, 40), new ItemStack(Items.COBBLESTONE, 30));
        configure(mover, RelativeSide.FRONT, SideMode.INPUT);
        mover.getSettings().setInputPriority(TransferPriority.TOP);
        Container top = placeChest(helper, TOP,
            new ItemStack(Items.COBBLESTONE, 25), new ItemStack(Items.COBBLESTONE, 20));
        Container front = placeChest(helper, FRONT, new ItemStack(Items.COBBLESTONE, 30));
        Container output = placeChest(helper, BOTTOM);
        helper.assertTrue(mover.attemptOperation(), "moves");
        assertCount(helper, output, Items.COBBLESTONE, 70, "all 70 cobblestone moved");
        assertCount(helper, top, Items.COBBLESTONE, 0, "first input emptied");
        assertCount(helper, front, Items.COBBLESTONE, 5, "the rest from the second input");
        helper.succeed();
    }

    /**
     * With no single output able to take everything, it splits over two instead of moving
     * nothing.
     */
    @GameTest(template = TEMPLATE)
    public static void splitsOverOutputsWhenNoneHasRoomForAll(GameTestHelper helper) {
        BetterAutoMoverBlockEntity mover = placeMover(helper, new ItemStack(Items.COBBLESTONE, 64));
        configure(mover, RelativeSide.FRONT, SideMode.OUTPUT);
        placeChest(helper, TOP, new ItemStack(Items.COBBLESTONE, 64));
        Container bottom = fullChestExceptOneSlot(helper, BOTTOM,
            new ItemStack(Items.COBBLESTONE, 32));
        Container front = fullChestExceptOneSlot(helper, FRONT,
            new ItemStack(Items.COBBLESTONE, 32));
        helper.assertTrue(mover.attemptOperation(), "moves");
        assertCount(helper, bottom, Items.COBBLESTONE, 64, "first output filled up");
        assertCount(helper, front, Items.COBBLESTONE, 64, "the rest in the second output");
        helper.succeed();
    }

    /**
     * And with the outputs unable to take all of it, nothing moves, and nothing is taken off the
     * input either. Template 16, room for 4: otherwise it would fit in the one free slot and not
     * fail at all.
     */
    @GameTest(template = TEMPLATE)
    public static void fullOutputMovesNothing(GameTestHelper helper) {
        BetterAutoMoverBlockEntity mover = placeMover(helper, new ItemStack(Items.COBBLESTONE, 16));
        Container input = placeChest(helper, TOP, new ItemStack(Items.COBBLESTONE, 64));
        fullChestExceptOneSlot(helper, BOTTOM, new ItemStack(Items.COBBLESTONE, 60));
        helper.assertTrue(!mover.attemptOperation(), "room for 4 only: nothing moves");
        assertCount(helper, input, Items.COBBLESTONE, 64, "cobblestone stays");
        helper.succeed();
    }

    /**
     * With a stocking upgrade, an item the output already holds enough of is not taken from the
     * input, while the others are still moved.
     */
    @GameTest(template = TEMPLATE)
    public static void stockingLeavesStockedItemsOut(GameTestHelper helper) {
        BetterAutoMoverBlockEntity mover = placeMover(
            helper, new ItemStack(Items.COBBLESTONE, 8), new ItemStack(Items.DIRT, 4));
        mover.getUpgrades().setStackInSlot(UpgradeSlotType.STOCKING.ordinal(),
            new ItemStack(ModItems.STOCKING_UPGRADE.get(), 16));
        Container input = placeChest(helper, TOP,
            new ItemStack(Items.COBBLESTONE, 64), new ItemStack(Items.DIRT, 64));
        Container output = placeChest(helper, BOTTOM, new ItemStack(Items.COBBLESTONE, 16));

        helper.assertTrue(mover.attemptOperation(), "moves the dirt");
        assertCount(helper, output, Items.COBBLESTONE, 16, "cobblestone is stocked: none added");
        assertCount(helper, input, Items.COBBLESTONE, 64, "cobblestone not taken");
        assertCount(helper, output, Items.DIRT, 4, "dirt moved");

        // Everything stocked: nothing left to move.
        output.setItem(1, new ItemStack(Items.DIRT, 16));
        helper.assertTrue(!mover.attemptOperation(), "everything stocked: nothing to move");
        assertCount(helper, input, Items.DIRT, 60, "no more dirt taken");
        helper.succeed();
    }

    /**
     * With NBT matching on, renamed planks don't count as the template's planks; with it off they
     * do, and every plank is moved as it was.
     */
    @GameTest(template = TEMPLATE)
    public static void matchNbtOffMovesVariantsAsTheyAre(GameTestHelper helper) {
        BetterAutoMoverBlockEntity mover = placeMover(helper, new ItemStack(Items.OAK_PLANKS, 4));
        Container input = placeChest(helper, TOP,
            renamed(new ItemStack(Items.OAK_PLANKS, 2)), new ItemStack(Items.OAK_PLANKS, 2));
        Container output = placeChest(helper, BOTTOM);
        helper.assertTrue(!mover.attemptOperation(), "NBT matching on: only 2 exact planks");

        mover.getSettings().setMatchNbt(false);
        helper.assertTrue(mover.attemptOperation(), "NBT matching off: renamed planks count too");
        helper.assertTrue(input.isEmpty(), "all planks taken");
        int renamed = 0;
        int plain = 0;
        for (int i = 0; i < output.getContainerSize(); i++) {
            ItemStack stack = output.getItem(i);
            if (stack.has(DataComponents.CUSTOM_NAME)) {
                renamed += stack.getCount();
            } else {
                plain += stack.getCount();
            }
        }
        helper.assertTrue(renamed == 2 && plain == 2,
            "moved as they were: expected 2 renamed and 2 plain, found " + renamed + " and " + plain);
        helper.succeed();
    }

    /**
     * A pull upgrade linked to another chest takes the place of the input face, and the move
     * still pushes to the output face.
     */
    @GameTest(template = "empty_wide")
    public static void multiPullUpgradeWorksOnTheMover(GameTestHelper helper) {
        BetterAutoMoverBlockEntity mover = placeMover(helper, new ItemStack(Items.COBBLESTONE, 10));
        Container linked = placeChest(helper, LINKED, new ItemStack(Items.COBBLESTONE, 10));
        Container local = placeChest(helper, TOP, new ItemStack(Items.COBBLESTONE, 10));
        Container output = placeChest(helper, BOTTOM);

        ItemStack upgrade = ModItems.MULTI_TRANSLOCATION_UPGRADE_PULL.get().getDefaultInstance();
        upgrade.set(ModDataComponents.TRANSLOCATION_TARGETS.get(),
            List.of(new LinkedFace(
                GlobalPos.of(helper.getLevel().dimension(), helper.absolutePos(LINKED)),
                Direction.UP)));
        mover.getUpgrades().setStackInSlot(UpgradeSlotType.TRANSLOCATION_PULL.ordinal(), upgrade);

        helper.assertTrue(mover.attemptOperation(), "moves");
        assertCount(helper, linked, Items.COBBLESTONE, 0, "pulled from the linked chest");
        assertCount(helper, local, Items.COBBLESTONE, 10, "the input face is replaced by the link");
        assertCount(helper, output, Items.COBBLESTONE, 10, "pushed to the output face");
        helper.succeed();
    }

    /**
     * The block can be crafted from its shaped recipe.
     */
    @GameTest(template = TEMPLATE)
    public static void blockHasCraftingRecipe(GameTestHelper helper) {
        ItemStack iron = new ItemStack(Items.IRON_INGOT);
        ItemStack hopper = new ItemStack(Items.HOPPER);
        CraftingInput input = CraftingInput.of(3, 3, List.of(
            iron, new ItemStack(Items.REDSTONE_TORCH), iron,
            hopper, new ItemStack(Items.DROPPER), hopper,
            iron, new ItemStack(Items.COMPARATOR), iron
        ));
        ItemStack result = helper.getLevel().getRecipeManager()
            .getRecipeFor(RecipeType.CRAFTING, input, helper.getLevel())
            .map(holder -> holder.value().assemble(input, helper.getLevel().registryAccess()))
            .orElse(ItemStack.EMPTY);
        helper.assertTrue(result.is(ModItems.BETTER_AUTO_MOVER.get()),
            "recipe should craft the Better Auto Mover, got " + result);
        helper.succeed();
    }

    /**
     * The fixture: a block at {@link #MOVER}, facing north so top, bottom and front are where the
     * tests expect them, set to run when powered, with the given stacks in the template, taking
     * from the top and putting to the bottom.
     */
    private static BetterAutoMoverBlockEntity placeMover(GameTestHelper helper, ItemStack... template) {
        helper.setBlock(MOVER, ModBlocks.BETTER_AUTO_MOVER.get().defaultBlockState()
            .setValue(AutoMachineBlock.FACING, Direction.NORTH));
        BetterAutoMoverBlockEntity mover = helper.getBlockEntity(MOVER);
        mover.getSettings().setRedstoneMode(RedstoneMode.ON_POWERED);
        for (int i = 0; i < template.length; i++) {
            mover.getTemplate().setStackInSlot(i, template[i]);
        }
        configure(mover, RelativeSide.TOP, SideMode.INPUT);
        configure(mover, RelativeSide.BOTTOM, SideMode.OUTPUT);
        return mover;
    }

    private static void configure(BetterAutoMoverBlockEntity mover, RelativeSide side, SideMode mode) {
        mover.getSideConfig().setMode(side, mode);
    }

    private static Container placeChest(GameTestHelper helper, BlockPos pos, ItemStack... contents) {
        helper.setBlock(pos, Blocks.CHEST);
        ChestBlockEntity chest = helper.getBlockEntity(pos);
        for (int i = 0; i < contents.length; i++) {
            chest.setItem(i, contents[i]);
        }
        return chest;
    }

    private static Container fullChestExceptOneSlot(
        GameTestHelper helper, BlockPos pos, ItemStack first) {
        Container chest = placeChest(helper, pos, first);
        for (int i = 1; i < chest.getContainerSize(); i++) {
            chest.setItem(i, new ItemStack(Items.DIRT, 64));
        }
        return chest;
    }

    private static ItemStack renamed(ItemStack stack) {
        stack.set(DataComponents.CUSTOM_NAME, Component.literal("Renamed"));
        return stack;
    }

    private static void assertCount(
        GameTestHelper helper, Container container, Item item, int expected, String what) {
        int actual = container.countItem(item);
        helper.assertTrue(actual == expected,
            what + ": expected " + expected + " but found " + actual);
    }
}
