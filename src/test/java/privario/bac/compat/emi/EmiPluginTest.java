/*
 * Runs the mod's EMI plug-in on the stand-in EMI inside the stand-in client: what it registers,
 * recipe fills into an open machine's template, and a stack dragged out of EMI onto a screen.
 */
package privario.bac.compat.emi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Supplier;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.recipe.VanillaEmiRecipeCategories;
import dev.emi.emi.api.recipe.handler.EmiCraftContext.Destination;
import dev.emi.emi.api.recipe.handler.EmiCraftContext.Type;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.Bounds;
import privario.bac.client.screen.AutoMachineScreen;
import privario.bac.compat.MachineFuel;
import privario.bac.item.ItemSettingUpgradeItem;
import privario.bac.machine.AutoMachineBlockEntity;
import privario.bac.registry.ModBlocks;
import privario.bac.registry.ModItems;
import privario.bac.registry.ModRecipeTypes;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.items.ItemStackHandler;
import org.junit.jupiter.api.Test;
import standin.Client;
import standin.EmiHost;

/**
 * Each test builds a fresh client, fills the player's inventory if asked, and places a machine at
 * one position on the server level. EmiHost.start is called after opening the screen in the tests
 * that act on one. Helpers find a recipe by id, compare a category's listing with the recipe
 * manager's recipes minus incomplete ones, and check workstations by the first stack of each
 * entry. Fills and drops go through EMI, and their result is read from the server block entity.
 */
class EmiPluginTest {
    private static final BlockPos POS = new BlockPos(0, 64, 0);

    /**
     * Stacks are added before the block is placed; the machine is not opened here.
     */
    private static Client place(Supplier<? extends Block> block, ItemStack... inventory) {
        Client client = Client.start();
        for (ItemStack stack : inventory) client.player.getInventory().add(stack);
        client.player.serverLevel().setBlockAndUpdate(POS, block.get().defaultBlockState());
        return client;
    }

    private static AutoMachineScreen<?> open(Client client) {
        // The cast assumes the block opens an AutoMachineScreen; the tick syncs the client menu
        // before EMI acts on it.
        AutoMachineScreen<?> screen = (AutoMachineScreen<?>) client.use(POS);
        client.tick();
        return screen;
    }

    private static AutoMachineBlockEntity machine(Client client) {
        // The server's block entity, where fills and drops end up.
        return (AutoMachineBlockEntity) client.player.serverLevel().getBlockEntity(POS);
    }

    private static EmiRecipe recipe(EmiHost emi, String id) {
        // The id string is parsed, so it needs a namespace; orElseThrow fails the test when no
        // recipe has that id.
        return emi.recipes.stream().filter(recipe -> ResourceLocation.parse(id).equals(recipe.getId())).findFirst().orElseThrow();
    }

    private static void assertListed(EmiHost emi, EmiRecipeCategory category, List<? extends RecipeHolder<?>> recipes) {
        assertTrue(emi.categories.contains(category));
        // Incomplete recipes are dropped and the lists compared in order, so the category keeps
        // the recipe manager's order.
        assertEquals(recipes.stream().filter(holder -> !holder.value().isIncomplete()).map(RecipeHolder::id).toList(),
                emi.recipes(category).stream().map(EmiRecipe::getId).toList());
    }

    private static void assertWorkstation(EmiHost emi, EmiRecipeCategory category, Item item) {
        // Only the first EMI stack of each workstation entry is checked.
        assertTrue(emi.workstations.get(category).stream().anyMatch(stack -> stack.getEmiStacks().getFirst().getItemStack().is(item)));
    }

    @Test
    void pluginRegistersCategoriesRecipesAndWorkstations() {
        Client client = place(ModBlocks.BETTER_AUTO_CRAFTER);
        EmiHost emi = EmiHost.start();
        RecipeManager recipes = client.minecraft.level.getRecipeManager();
        // The client level's recipe manager, which holds the recipes the client received.
        assertListed(emi, EmiCompat.AUTO_CRAFTING, recipes.getAllRecipesFor(ModRecipeTypes.AUTO_CRAFTING.get()));
        assertListed(emi, EmiCompat.AUTO_SMELTING, recipes.getAllRecipesFor(ModRecipeTypes.AUTO_SMELTING.get()));
        assertListed(emi, EmiCompat.AUTO_BREWING, recipes.getAllRecipesFor(ModRecipeTypes.AUTO_BREWING.get()));
        // Fuel categories are matched by count only.
        assertEquals(MachineFuel.smelterFuels().size(), emi.recipes(EmiCompat.SMELTER_FUEL).size());
        assertEquals(MachineFuel.brewerFuels().size(), emi.recipes(EmiCompat.BREWER_FUEL).size());
        // The machines are also workstations for the vanilla categories they cover.
        assertWorkstation(emi, VanillaEmiRecipeCategories.CRAFTING, ModItems.BETTER_AUTO_CRAFTER.get());
        assertWorkstation(emi, EmiCompat.AUTO_CRAFTING, ModItems.BETTER_AUTO_CRAFTER.get());
        assertWorkstation(emi, VanillaEmiRecipeCategories.SMELTING, ModItems.BETTER_AUTO_SMELTER.get());
        assertWorkstation(emi, EmiCompat.SMELTER_FUEL, ModItems.BETTER_AUTO_SMELTER.get());
        assertWorkstation(emi, VanillaEmiRecipeCategories.BREWING, ModItems.BETTER_AUTO_BREWER.get());
        assertWorkstation(emi, EmiCompat.BREWER_FUEL, ModItems.BETTER_AUTO_BREWER.get());
        // Every display lays out its widgets.
        emi.recipes.forEach(recipe -> assertTrue(!emi.widgets(recipe).isEmpty()));
    }

    @Test
    void fillingTheCrafterFromACraftingRecipeFillsItsTemplate() {
        // Two planks are just enough for one stick.
        Client client = place(ModBlocks.BETTER_AUTO_CRAFTER, new ItemStack(Items.OAK_PLANKS, 2));
        open(client);
        EmiHost emi = EmiHost.start();
        // CRAFTABLE, no destination and amount 1 ask for one craft; true means EMI handled it.
        assertTrue(emi.fill(recipe(emi, "minecraft:stick"), Type.CRAFTABLE, Destination.NONE, 1));
        // The tick lets the fill reach the server before the template is read.
        client.tick();
        ItemStackHandler template = machine(client).getTemplate();
        assertTrue(template.getStackInSlot(0).is(Items.OAK_PLANKS) && template.getStackInSlot(3).is(Items.OAK_PLANKS));
        // Slot 1 stays empty, so the planks went in as one column.
        assertTrue(template.getStackInSlot(1).isEmpty());
    }

    @Test
    void fillingTheSmelterFromASmeltingRecipeFillsItsTemplate() {
        Client client = place(ModBlocks.BETTER_AUTO_SMELTER, new ItemStack(Items.RAW_IRON, 1));
        open(client);
        EmiHost emi = EmiHost.start();
        // Filling needs the raw iron the player holds; the tick below lets it reach the server.
        assertTrue(emi.fill(recipe(emi, "minecraft:iron_ingot_from_smelting_raw_iron"), Type.CRAFTABLE, Destination.NONE, 1));
        client.tick();
        assertTrue(machine(client).getTemplate().getStackInSlot(0).is(Items.RAW_IRON));
    }

    @Test
    void aStackDroppedOnAnUpgradeSettingSlotSetsItAndNoUpgradeIsOffered() throws InterruptedException {
        Client client = place(ModBlocks.BETTER_AUTO_SMELTER);
        // Installed before opening, so the screen starts with the filter in place.
        machine(client).getMachineUpgrades().setStackInSlot(0, ModItems.FUEL_FILTER_UPGRADE.get().getDefaultInstance());
        AutoMachineScreen<?> screen = open(client);
        EmiHost emi = EmiHost.start();
        // An installed upgrade is not offered to recipes as an ingredient.
        assertTrue(emi.inventory().stacks().stream().noneMatch(stack -> stack.getItemStack().is(ModItems.FUEL_FILTER_UPGRADE.get())));
        // Tab areas: the right group (side config, settings), then the left one (upgrades, machine).
        Bounds machineTab = emi.exclusionAreas().get(3);
        // Clicking 4 pixels inside the closed tab opens it.
        screen.mouseClicked(machineTab.x() + 4, machineTab.y() + 4, 0);
        // Waits for the opening animation, then renders so the ghost target areas are laid out.
        Thread.sleep(200);
        client.render(0, 0);
        // The drop point comes from the screen's own ghost target, not from fixed numbers.
        Rect2i slot = screen.getGhostTargets(new ItemStack(Items.COAL)).getFirst().area();
        // Dropped 1 pixel inside the slot's corner; true means the screen took the drop.
        assertTrue(emi.drop(EmiStack.of(Items.COAL), slot.getX() + 1, slot.getY() + 1));
        client.tick();
        // The tick lets the setting reach the server, where it is read.
        assertTrue(ItemSettingUpgradeItem.getSetting(machine(client).getMachineUpgrades().getStackInSlot(0)).is(Items.COAL));
    }
}
