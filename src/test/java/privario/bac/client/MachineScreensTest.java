/*
 * Drives the real machine screens and menus on the stand-in client with its integrated server:
 * each click goes through the screen, the client menu and the game mode (or a payload) to the
 * server's menu and block entity.
 */
package privario.bac.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import privario.bac.block.entity.BetterAutoMoverBlockEntity;
import privario.bac.block.entity.BetterAutoSmelterBlockEntity;
import privario.bac.client.screen.AutoMachineScreen;
import privario.bac.item.ItemSettingUpgradeItem;
import privario.bac.machine.AutoMachineBlockEntity;
import privario.bac.machine.MachineSettings;
import privario.bac.machine.MachineTabLayout;
import privario.bac.machine.RedstoneMode;
import privario.bac.registry.ModBlocks;
import privario.bac.registry.ModItems;
import privario.bac.sideconfig.RelativeSide;
import privario.bac.sideconfig.SideMode;
import privario.bac.upgrade.UpgradeSlotType;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredBlock;
import org.junit.jupiter.api.Test;
import standin.Client;
import standin.DataPack;

/**
 * Each test places a machine at one position on the server level, opens it by using the block
 * through the client, and ticks so the client menu has its synced state. Screen input is aimed at
 * coordinates taken from the screen's gui origin, a menu layout or the tab areas the screen
 * reports. The effect is then read from the server block entity, or from the client menu after
 * another tick. Tabs grow as they open, so openTab waits and renders before reading a tab's final
 * area.
 */
class MachineScreensTest {
    /**
     * Every test reuses this position; open replaces whatever block is there.
     */
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    /**
     * JUnit makes a new instance per test method by default, so each test starts its own client.
     */
    private final Client client = Client.start();
    /**
     * Set by open and read by click and the tab helpers, so open must run before any of them.
     */
    private AutoMachineScreen<?> screen;

    private AutoMachineBlockEntity open(DeferredBlock<Block> block) {
        // The block is set on the server level, so its block entity exists before the client uses
        // it.
        client.player.serverLevel().setBlockAndUpdate(POS, block.get().defaultBlockState());
        // The cast assumes the block opens an AutoMachineScreen.
        screen = (AutoMachineScreen<?>) client.use(POS);
        client.tick();
        // The server's block entity is returned, so asserts see server state rather than a client
        // copy.
        return (AutoMachineBlockEntity) client.player.serverLevel().getBlockEntity(POS);
    }

    private void click(double x, double y, int button) {
        // Press then release at one point, as a full mouse click.
        screen.mouseClicked(x, y, button);
        screen.mouseReleased(x, y, button);
    }

    // Opens the tab at that index of the screen's tab areas (right group first) and lets its animation finish.
    private Rect2i openTab(int index) throws InterruptedException {
        // The area is read before opening; a closed tab is 24 pixels wide.
        Rect2i tab = screen.getExtraAreas().get(index);
        // Only a tab at the closed width is clicked, so a tab that is already wider is left as it
        // is.
        if (tab.getWidth() == 24) click(tab.getX() + 4, tab.getY() + 4, 0);
        Thread.sleep(200);
        client.render(0, 0);
        // Read again after the render, because the tab's bounds have grown while it opened.
        return screen.getExtraAreas().get(index);
    }

    // A box of the machine tab's layout, given relative to the panel, clicked at its centre.
    private void clickMachineTab(MachineTabLayout.Box box) {
        // Integer halving rounds the centre down: a box at x 10 of width 15 is clicked at guiLeft
        // + 17.
        click(screen.getGuiLeft() + box.x() + box.width() / 2, screen.getGuiTop() + box.y() + box.height() / 2, 0);
    }

    @Test
    void sideConfigClickSetsThatSidesModeOnTheServer() throws Exception {
        AutoMachineBlockEntity crafter = open(ModBlocks.BETTER_AUTO_CRAFTER);
        Rect2i tab = openTab(0);
        // The 3x3 face grid (20 pixels a cell) is centred under the 24 pixel header; the front face is its middle.
        click(tab.getX() + (tab.getWidth() - 58) / 2 + 29, tab.getY() + 24 + 29, 0);
        // NONE.next() is INPUT, by SideMode's declaration order.
        assertEquals(SideMode.NONE.next(), crafter.getSideConfig().getMode(RelativeSide.FRONT));
        // The back face stays NONE, so the click landed on the middle cell only.
        assertEquals(SideMode.NONE, crafter.getSideConfig().getMode(RelativeSide.BACK));
        // The click also reached the client's sound manager.
        assertTrue(!client.minecraft.getSoundManager().played.isEmpty(), "click sound");
    }

    @Test
    void settingsTabCyclesRedstoneModeAndPriorities() throws Exception {
        // The live server settings, read again after the clicks.
        MachineSettings settings = open(ModBlocks.BETTER_AUTO_MOVER).getSettings();
        // A fresh MachineSettings with a no-op callback gives the starting modes, so the defaults
        // are not written into the test.
        MachineSettings before = new MachineSettings(() -> {});
        Rect2i tab = openTab(1);
        // Two columns of 22 pixel buttons, 26 apart: match NBT, redstone / input, output priority.
        int x = tab.getX() + (tab.getWidth() - 48) / 2 + 11, y = tab.getY() + 24 + 11;
        // Right column, top row: redstone mode.
        click(x + 26, y, 0);
        // Left column, bottom row: input priority.
        click(x, y + 26, 0);
        // Button 1, a right click, steps the output priority back, matching previous() in the
        // assertion.
        click(x + 26, y + 26, 1);
        assertEquals(before.getRedstoneMode().next(), settings.getRedstoneMode());
        assertEquals(before.getInputPriority().next(), settings.getInputPriority());
        assertEquals(before.getOutputPriority().previous(), settings.getOutputPriority());
    }

    @Test
    void machineOptionAndChannelFaceReachTheServer() throws Exception {
        AutoMachineBlockEntity mover = open(ModBlocks.BETTER_AUTO_MOVER);
        // Index 3 follows the two right-group tabs and the upgrades tab.
        openTab(3);
        // The box comes from the client menu's layout, so the click follows the tab's own
        // positions rather than fixed numbers.
        clickMachineTab(screen.getMenu().getMachineTabLayout().optionButton(0));
        // One click sets the mover's grid mode to EACH_SLOT on the server.
        assertEquals(BetterAutoMoverBlockEntity.GridMode.EACH_SLOT, mover.getOptions().get(BetterAutoMoverBlockEntity.GRID_MODE));

        // Closed before the next machine replaces the mover at the same position.
        screen.onClose();
        AutoMachineBlockEntity smelter = open(ModBlocks.BETTER_AUTO_SMELTER);
        openTab(3);
        // Read first, so the test holds whichever way the face starts.
        boolean wasOn = smelter.getChannelFaces().isOn(BetterAutoSmelterBlockEntity.FUEL, RelativeSide.LEFT);
        // Channel 0 here is the one the assertion reads as FUEL.
        clickMachineTab(screen.getMenu().getMachineTabLayout().channelFace(0, RelativeSide.LEFT));
        assertEquals(!wasOn, smelter.getChannelFaces().isOn(BetterAutoSmelterBlockEntity.FUEL, RelativeSide.LEFT));
    }

    @Test
    void choosingARecipeInTheCraftersPopupChoosesItOnTheServer() {
        // Copied into a mutable map so one extra recipe can join the loaded ones.
        Map<ResourceLocation, JsonElement> recipes = new HashMap<>(DataPack.load("recipe"));
        // Two planks in a column make paper here, the same template that vanilla sticks match,
        // giving two choices.
        recipes.put(ResourceLocation.fromNamespaceAndPath("test", "planks_to_paper"), JsonParser.parseString(
                "{\"type\":\"minecraft:crafting_shaped\",\"pattern\":[\"P\",\"P\"],\"key\":{\"P\":{\"item\":\"minecraft:oak_planks\"}},\"result\":{\"id\":\"minecraft:paper\"}}"));
        // Reloading the server's recipe manager makes the extra recipe visible to the crafter.
        client.server.getRecipeManager().load(recipes, RegistryAccess.BUILTIN);
        AutoMachineBlockEntity crafter = open(ModBlocks.BETTER_AUTO_CRAFTER);
        // Slots 0 and 3 form one column of the 3x3 template, which both recipes match.
        crafter.getTemplate().setStackInSlot(0, new ItemStack(Items.OAK_PLANKS));
        crafter.getTemplate().setStackInSlot(3, new ItemStack(Items.OAK_PLANKS));
        client.tick();
        // The tick has carried both matches to the client menu.
        assertEquals(2, screen.getMenu().getRecipeChoices().choices().size());
        // The recipe button sits at (147, 31) in the panel; its popup of two 20 pixel cells is centred above it.
        int x = screen.getGuiLeft() + 147, y = screen.getGuiTop() + 31;
        // Opens the popup; the render lays it out before the next click.
        click(x + 5, y + 5, 0);
        client.render(0, 0);
        // The popup starts 17 left of and 28 above the button, cells begin 3 pixels in, +20 skips
        // cell 0 and +8 lands inside cell 1.
        click(x - 17 + 3 + 20 + 8, y - 28 + 3 + 8, 0);
        // The server holds choice 1 straight after the click, before any tick.
        assertEquals(1, crafter.getRecipeChoices().chosen());
        client.tick();
        // After a tick the client menu shows the same choice.
        assertEquals(1, screen.getMenu().getRecipeChoices().chosen());
    }

    @Test
    void itemSettingUpgradeIsSetThroughThePayload() throws Exception {
        AutoMachineBlockEntity smelter = open(ModBlocks.BETTER_AUTO_SMELTER);
        // Installed straight into the server's upgrade handler; the tick syncs it so the machine
        // tab can show the setting slot.
        smelter.getMachineUpgrades().setStackInSlot(0, new ItemStack(ModItems.FUEL_FILTER_UPGRADE.get()));
        client.tick();
        openTab(3);
        // With the machine tab open, five coal have exactly one ghost target, the filter's setting
        // slot.
        List<AutoMachineScreen.GhostTarget> targets = screen.getGhostTargets(new ItemStack(Items.COAL, 5));
        assertEquals(1, targets.size());
        // Runs the target's drop handler; the check then reads the server block entity.
        targets.getFirst().drop().accept(new ItemStack(Items.COAL, 5));
        ItemStack setting = ItemSettingUpgradeItem.getSetting(smelter.getMachineUpgrades().getStackInSlot(0));
        // Five coal were dropped but the setting holds one, so only the item is kept.
        assertTrue(setting.is(Items.COAL) && setting.getCount() == 1, "setting " + setting);
    }

    @Test
    void statusIconTooltipShowsTheMachinesProblem() {
        AutoMachineBlockEntity crafter = open(ModBlocks.BETTER_AUTO_CRAFTER);
        // With this redstone mode and nothing in the template, the expected problem is the empty
        // template.
        crafter.getSettings().setRedstoneMode(RedstoneMode.CONSTANT);
        client.tick();
        // The status icon is taken as 16 pixels in from the panel's right edge and 4 from its top;
        // the render hovers 6 pixels inside it.
        int x = screen.getGuiLeft() + screen.getMenu().getLayout().width() - 16, y = screen.getGuiTop() + 4;
        List<String> text = client.render(x + 6, y + 6).drawnText;
        // drawnText holds rendered strings, so the key is resolved through the language first.
        assertTrue(text.contains(Language.getInstance().getOrDefault("gui.better_auto_crafter.problem.empty_template")), "drawn " + text);
    }

    @Test
    void shiftClickMovesAnUpgradeIntoItsSlot() {
        AutoMachineBlockEntity crafter = open(ModBlocks.BETTER_AUTO_CRAFTER);
        // Three upgrades go in; the tick puts them into the client menu's player slots.
        client.player.getInventory().add(new ItemStack(ModItems.SPEED_UPGRADE.get(), 3));
        client.tick();
        // Found by content, so the test needs no knowledge of where the player slots sit.
        Slot slot = screen.getMenu().slots.stream().filter(s -> s.getItem().is(ModItems.SPEED_UPGRADE.get())).findFirst().orElseThrow();
        // Shift is forced through a static flag and reset at once so later clicks are not shift
        // clicks.
        Client.shiftDown = true;
        click(screen.getGuiLeft() + slot.x + 8, screen.getGuiTop() + slot.y + 8, 0);
        Client.shiftDown = false;
        // Only one of the three moves, leaving two in the inventory.
        assertEquals(1, crafter.getUpgrades().get(UpgradeSlotType.SPEED).getCount());
        assertEquals(2, client.player.getInventory().countItem(ModItems.SPEED_UPGRADE.get()));
    }
}
