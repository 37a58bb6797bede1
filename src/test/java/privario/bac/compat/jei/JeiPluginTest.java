/*
 * Runs the JEI plug-in on the JEI stand-in beside the stand-in client and its integrated server:
 * what it registers, recipe transfer into the open crafter, and a ghost drop on the smelter screen.
 */
package privario.bac.compat.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import privario.bac.block.entity.BetterAutoSmelterBlockEntity;
import privario.bac.client.screen.AutoMachineScreen;
import privario.bac.client.screen.BetterAutoCrafterScreen;
import privario.bac.compat.MachineFuel;
import privario.bac.item.ItemSettingUpgradeItem;
import privario.bac.machine.AutoMachineMenu;
import privario.bac.registry.ModBlocks;
import privario.bac.registry.ModItems;
import privario.bac.registry.ModRecipeTypes;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredBlock;
import org.junit.jupiter.api.Test;
import standin.Client;
import standin.JeiHost;

/**
 * Each test has its own client and JEI host, places a machine at one position on the server level
 * and opens it. The registration test compares JEI's lists with the client's recipe manager and
 * MachineFuel, then checks catalysts and the three screen click areas. Transfer tests call
 * jei.transfer with two flags and read the menu the player has open on the server. The ghost test
 * opens the machine tab, drops through JEI and reads the fuel filter's setting on the server block
 * entity.
 */
class JeiPluginTest {
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    private final Client client = Client.start();
    /**
     * Field initialisers run in declaration order, so the client exists before JEI starts.
     */
    private final JeiHost jei = JeiHost.start();

    private AutoMachineScreen<?> open(DeferredBlock<Block> block) {
        // The block is set on the server level before the client uses it.
        client.player.serverLevel().setBlockAndUpdate(POS, block.get().defaultBlockState());
        // The cast assumes every machine block opens an AutoMachineScreen.
        AutoMachineScreen<?> screen = (AutoMachineScreen<?>) client.use(POS);
        client.tick();
        return screen;
    }

    private RecipeHolder<CraftingRecipe> crafting(String path) {
        // Matched on path only, so "stick" finds the vanilla recipe; the first match wins.
        return jei.recipes(RecipeTypes.CRAFTING).stream().filter(r -> r.id().getPath().equals(path)).findFirst().orElseThrow();
    }

    @Test
    void pluginRegistersCategoriesRecipesCatalystsAndClickAreas() {
        List<RecipeType<?>> ours = List.of(AutoCraftingCategory.TYPE, AutoSmeltingCategory.TYPE, AutoBrewingCategory.TYPE,
                MachineFuelCategory.SMELTER, MachineFuelCategory.BREWER);
        // Compared as ordered lists: only the mod's namespace is kept, and the five types must
        // appear in this order.
        assertEquals(ours, jei.categories.keySet().stream().filter(type -> type.uid().getNamespace().equals("better_auto_crafter")).toList());
        RecipeManager manager = client.minecraft.level.getRecipeManager();
        // The lists must be equal with no filtering, unlike the EMI listing, which drops
        // incomplete recipes.
        assertEquals(manager.getAllRecipesFor(ModRecipeTypes.AUTO_CRAFTING.get()), jei.recipes(AutoCraftingCategory.TYPE));
        assertEquals(manager.getAllRecipesFor(ModRecipeTypes.AUTO_SMELTING.get()), jei.recipes(AutoSmeltingCategory.TYPE));
        assertEquals(manager.getAllRecipesFor(ModRecipeTypes.AUTO_BREWING.get()), jei.recipes(AutoBrewingCategory.TYPE));
        // The loaded data holds exactly one auto-crafting recipe.
        assertEquals(1, jei.recipes(AutoCraftingCategory.TYPE).size());
        // Fuels are compared through their printed form, so both order and contents must match.
        assertEquals(fuels(MachineFuel.smelterFuels()), fuels(jei.recipes(MachineFuelCategory.SMELTER)));
        assertEquals(fuels(MachineFuel.brewerFuels()), fuels(jei.recipes(MachineFuelCategory.BREWER)));

        assertTrue(jei.catalysts.get(RecipeTypes.SMELTING).getFirst().is(ModItems.BETTER_AUTO_SMELTER.get()));
        assertTrue(jei.catalysts.get(MachineFuelCategory.BREWER).getFirst().is(ModItems.BETTER_AUTO_BREWER.get()));
        assertTrue(jei.catalysts.get(AutoCraftingCategory.TYPE).getFirst().is(ModItems.BETTER_AUTO_CRAFTER.get()));
        // Three click areas, the crafter screen's first.
        assertEquals(3, jei.clickAreas.size());
        JeiHost.ClickArea crafter = jei.clickAreas.getFirst();
        assertEquals(BetterAutoCrafterScreen.class, crafter.screenClass());
        assertEquals(List.of(RecipeTypes.CRAFTING, AutoCraftingCategory.TYPE), crafter.recipeTypes());
        // The area as x, y, width and height.
        assertEquals(List.of(90, 35, 22, 15), List.of(crafter.area().getX(), crafter.area().getY(), crafter.area().getWidth(), crafter.area().getHeight()));
    }

    private static List<String> fuels(List<MachineFuel> fuels) {
        // Each fuel becomes "stack=fuel" text, so lists from both sides compare by print rather
        // than object equality.
        return fuels.stream().map(fuel -> fuel.stack() + "=" + fuel.fuel()).toList();
    }

    @Test
    void transferredCraftingRecipeFillsTheTemplateOnTheServer() {
        client.player.getInventory().add(new ItemStack(Items.OAK_PLANKS, 2));
        open(ModBlocks.BETTER_AUTO_CRAFTER);
        // client.player is the server player, so this is the server menu the transfer fills.
        AutoMachineMenu server = (AutoMachineMenu) client.player.containerMenu;
        RecipeHolder<CraftingRecipe> sticks = crafting("stick");

        // With the last flag false the call only checks: null is no error, and slot 0 stays empty.
        assertNull(jei.transfer(RecipeTypes.CRAFTING, sticks, false, false));
        assertTrue(server.getSlot(0).getItem().isEmpty());
        // With it true the planks move.
        assertNull(jei.transfer(RecipeTypes.CRAFTING, sticks, false, true));
        // The stick's two planks sit in one column of the 3x3 template.
        assertTrue(server.getSlot(0).getItem().is(Items.OAK_PLANKS));
        assertTrue(server.getSlot(3).getItem().is(Items.OAK_PLANKS));
        assertTrue(server.getSlot(1).getItem().isEmpty());
        // Both planks have left the player's inventory.
        assertTrue(client.player.getInventory().items.stream().noneMatch(stack -> stack.is(Items.OAK_PLANKS)));
    }

    @Test
    void maximumTransferGrowsASlotOnlyWithItsOwnVariant() {
        // The custom name makes these planks a separate variant from the plain ones.
        ItemStack renamed = new ItemStack(Items.OAK_PLANKS, 2);
        renamed.set(DataComponents.CUSTOM_NAME, Component.literal("Renamed"));
        client.player.getInventory().add(new ItemStack(Items.OAK_PLANKS, 2));
        client.player.getInventory().add(renamed.copy());
        open(ModBlocks.BETTER_AUTO_CRAFTER);
        AutoMachineMenu server = (AutoMachineMenu) client.player.containerMenu;

        // Maximum transfer: the two plain planks give slots 0 and 3 one each, and the renamed pair
        // may not grow them.
        assertNull(jei.transfer(RecipeTypes.CRAFTING, crafting("stick"), true, true));
        // Slot 0 stays at 1, and the renamed stack stays in the inventory, unchanged.
        assertEquals(1, server.getSlot(0).getItem().getCount());
        assertTrue(client.player.getInventory().items.stream().anyMatch(stack -> ItemStack.matches(stack, renamed)));
    }

    @Test
    void recipeThePlayerLacksItemsForIsReportedMissing() {
        open(ModBlocks.BETTER_AUTO_CRAFTER);
        // The player holds nothing here, so every cake ingredient is missing.
        IRecipeTransferError error = jei.transfer(RecipeTypes.CRAFTING, crafting("cake"), false, false);
        assertEquals(IRecipeTransferError.Type.USER_FACING, error.getType());
        // Cake's pattern fills all nine cells, so nine slots are reported.
        assertEquals(9, ((JeiHost.UserError) error).missingSlots().size());
        // Compared as resolved text, not as components.
        assertEquals(Component.translatable("gui.better_auto_crafter.transfer.missing").getString(), ((JeiHost.UserError) error).message().getString());
    }

    @Test
    void ghostDropSetsTheFuelFilter() throws InterruptedException {
        client.player.serverLevel().setBlockAndUpdate(POS, ModBlocks.BETTER_AUTO_SMELTER.get().defaultBlockState());
        BetterAutoSmelterBlockEntity smelter = (BetterAutoSmelterBlockEntity) client.player.serverLevel().getBlockEntity(POS);
        // The filter goes in before the screen opens, so the menu starts with it installed.
        smelter.getMachineUpgrades().setStackInSlot(0, ModItems.FUEL_FILTER_UPGRADE.get().getDefaultInstance());
        AutoMachineScreen<?> screen = open(ModBlocks.BETTER_AUTO_SMELTER);
        ItemStack coal = new ItemStack(Items.COAL, 5);
        // Before the machine tab opens, the screen offers no ghost target.
        assertEquals(List.of(), jei.ghostTargets(coal));
        // Opens the machine tab (after the smelter's two right tabs and the upgrades tab) and lets its animation finish.
        Rect2i tab = jei.extraAreas().get(3);
        screen.mouseClicked(tab.getX() + 4, tab.getY() + 4, 0);
        Thread.sleep(200);
        client.render(0, 0);

        // The first target area; the drop lands 1 pixel inside its corner.
        Rect2i target = jei.ghostTargets(coal).getFirst();
        assertTrue(jei.dropGhost(coal, target.getX() + 1, target.getY() + 1));
        // Read from the server block entity, with no tick between drop and check.
        ItemStack setting = ItemSettingUpgradeItem.getSetting(smelter.getMachineUpgrades().get(BetterAutoSmelterBlockEntity.FUEL_FILTER));
        // Five coal were dropped but the setting holds one.
        assertTrue(setting.is(Items.COAL) && setting.getCount() == 1, setting.toString());
    }
}
