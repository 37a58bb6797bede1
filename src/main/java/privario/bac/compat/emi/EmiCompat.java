/*
 * Registers the mod's machines with EMI when the plugin loads. It adds exclusion areas and
 * drag-and-drop handlers for machine screens, hides marked items, and lists the machines as
 * workstations on vanilla categories. It also fills the mod's own categories from the recipe
 * manager, adds recipe-fill handlers per menu, and lists fuels. The categories are static fields
 * so one instance is shared by every recipe and handler that names them. Recipes reporting
 * themselves as incomplete are never listed.
 */
package privario.bac.compat.emi;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.recipe.VanillaEmiRecipeCategories;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.Bounds;

import java.util.Set;

import privario.bac.block.entity.BetterAutoCrafterBlockEntity;
import privario.bac.client.screen.AutoMachineScreen;
import privario.bac.client.screen.BetterAutoBrewerScreen;
import privario.bac.client.screen.BetterAutoCrafterScreen;
import privario.bac.client.screen.BetterAutoMoverScreen;
import privario.bac.client.screen.BetterAutoSmelterScreen;
import privario.bac.compat.MachineFuel;
import privario.bac.material.Materials;
import privario.bac.recipe.AutoBrewingRecipe;
import privario.bac.recipe.AutoCraftingRecipe;
import privario.bac.recipe.AutoSmeltingRecipe;
import privario.bac.registry.ModItems;
import privario.bac.registry.ModMenuTypes;
import privario.bac.registry.ModRecipeTypes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;

@EmiEntrypoint
public class EmiCompat implements EmiPlugin {
    /**
     * Each category gets an id under the better_auto_crafter namespace and shows its machine as
     * the icon.
     */
    public static final EmiRecipeCategory AUTO_CRAFTING = new EmiRecipeCategory(
            ResourceLocation.fromNamespaceAndPath("better_auto_crafter", "auto_crafting"),
            EmiStack.of(ModItems.BETTER_AUTO_CRAFTER.get()));
    public static final EmiRecipeCategory AUTO_SMELTING = new EmiRecipeCategory(
            ResourceLocation.fromNamespaceAndPath("better_auto_crafter", "auto_smelting"),
            EmiStack.of(ModItems.BETTER_AUTO_SMELTER.get()));
    public static final EmiRecipeCategory AUTO_BREWING = new EmiRecipeCategory(
            ResourceLocation.fromNamespaceAndPath("better_auto_crafter", "auto_brewing"),
            EmiStack.of(ModItems.BETTER_AUTO_BREWER.get()));
    /**
     * The fuel categories use coal and blaze powder as icons, although their entries come from the
     * machines' own fuel tables.
     */
    public static final EmiRecipeCategory SMELTER_FUEL = new EmiRecipeCategory(
            ResourceLocation.fromNamespaceAndPath("better_auto_crafter", "smelter_fuel"),
            EmiStack.of(Items.COAL));
    public static final EmiRecipeCategory BREWER_FUEL = new EmiRecipeCategory(
            ResourceLocation.fromNamespaceAndPath("better_auto_crafter", "brewer_fuel"),
            EmiStack.of(Items.BLAZE_POWDER));

    @Override
    public void register(EmiRegistry registry) {
        // Keep the machine GUI panels out of EMI's unoccupied space
        registry.addGenericExclusionArea((screen, consumer) -> {
            // Only AutoMachineScreen screens contribute; each extra-area rectangle is converted
            // into EMI Bounds.
            if (screen instanceof AutoMachineScreen<?> machine)
                machine.getExtraAreas().forEach(rect -> consumer.accept(new Bounds(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight())));
        });
        // Accept stacks dragged from EMI onto each machine screen.
        registry.addDragDropHandler(BetterAutoCrafterScreen.class, new MachineDragDropHandler<>());
        // Each screen class gets its own handler instance, typed to that screen.
        registry.addDragDropHandler(BetterAutoMoverScreen.class, new MachineDragDropHandler<>());
        registry.addDragDropHandler(BetterAutoSmelterScreen.class, new MachineDragDropHandler<>());
        registry.addDragDropHandler(BetterAutoBrewerScreen.class, new MachineDragDropHandler<>());

        // Hide items that Materials marks as hidden.
        ClientLevel level = Minecraft.getInstance().level;
        // Hiding runs only when a client level exists, because Materials.isHidden needs its
        // registry access; with no level, nothing is hidden. Empty stacks are never hidden.
        if (level != null) registry.removeEmiStacks(stack -> !stack.getItemStack().isEmpty() && Materials.isHidden(stack.getItemStack().getItem(), level.registryAccess()));

        registry.addWorkstation(VanillaEmiRecipeCategories.CRAFTING, EmiStack.of(ModItems.BETTER_AUTO_CRAFTER.get()));

        EmiStack smelter = EmiStack.of(ModItems.BETTER_AUTO_SMELTER.get());
        // One smelter stack is shared as the workstation across all four vanilla cooking
        // categories and the mod's smelting and fuel categories.
        registry.addWorkstation(VanillaEmiRecipeCategories.CAMPFIRE_COOKING, smelter);
        registry.addWorkstation(VanillaEmiRecipeCategories.BLASTING, smelter);
        registry.addWorkstation(VanillaEmiRecipeCategories.SMOKING, smelter);
        registry.addWorkstation(VanillaEmiRecipeCategories.SMELTING, smelter);

        EmiStack brewer = EmiStack.of(ModItems.BETTER_AUTO_BREWER.get());
        registry.addWorkstation(VanillaEmiRecipeCategories.BREWING, brewer);

        // Auto crafting
        registry.addCategory(AUTO_CRAFTING);
        registry.addWorkstation(AUTO_CRAFTING, EmiStack.of(ModItems.BETTER_AUTO_CRAFTER.get()));
        for (RecipeHolder<AutoCraftingRecipe> recipe : registry.getRecipeManager().getAllRecipesFor(ModRecipeTypes.AUTO_CRAFTING.get())) {
            // Only complete auto-crafting recipes get an EMI entry.
            if (!recipe.value().isIncomplete()) registry.addRecipe(new AutoCraftingEmiRecipe(AUTO_CRAFTING, recipe));
        }
        // The crafter's fill handler accepts recipes from both vanilla crafting and auto crafting.
        registry.addRecipeHandler(ModMenuTypes.BETTER_AUTO_CRAFTER.get(),
                new MachineEmiRecipeHandler<>(Set.of(VanillaEmiRecipeCategories.CRAFTING, AUTO_CRAFTING), BetterAutoCrafterBlockEntity.GRID_SIZE));

        // Auto smelting
        registry.addRecipeHandler(ModMenuTypes.BETTER_AUTO_SMELTER.get(),
                new MachineEmiRecipeHandler<>(Set.of(AUTO_SMELTING,
                        VanillaEmiRecipeCategories.CAMPFIRE_COOKING, VanillaEmiRecipeCategories.BLASTING,
                        VanillaEmiRecipeCategories.SMOKING, VanillaEmiRecipeCategories.SMELTING), 1));
        registry.addCategory(AUTO_SMELTING);
        registry.addWorkstation(AUTO_SMELTING, smelter);
        for (RecipeHolder<AutoSmeltingRecipe> recipe : registry.getRecipeManager().getAllRecipesFor(ModRecipeTypes.AUTO_SMELTING.get())) {
            // As with crafting, incomplete smelting recipes are skipped.
            if (!recipe.value().isIncomplete()) registry.addRecipe(new AutoSmeltingEmiRecipe(AUTO_SMELTING, recipe));
        }

        // Auto brewing
        registry.addCategory(AUTO_BREWING);
        registry.addWorkstation(AUTO_BREWING, brewer);
        for (RecipeHolder<AutoBrewingRecipe> recipe : registry.getRecipeManager().getAllRecipesFor(ModRecipeTypes.AUTO_BREWING.get())) {
            if (!recipe.value().isIncomplete()) registry.addRecipe(new AutoBrewingEmiRecipe(AUTO_BREWING, recipe));
        }

        // Machine fuels
        registry.addCategory(SMELTER_FUEL);
        registry.addWorkstation(SMELTER_FUEL, smelter);
        // One entry per smelter fuel, added in MachineFuel's highest-first order and drawn with
        // the flame style.
        MachineFuel.smelterFuels().forEach(fuel -> registry.addRecipe(new MachineFuelEmiRecipe(SMELTER_FUEL, fuel, MachineFuelEmiRecipe.FLAME)));
        registry.addCategory(BREWER_FUEL);
        registry.addWorkstation(BREWER_FUEL, brewer);
        // Brewer fuels are listed the same way but drawn with the blaze bar.
        MachineFuel.brewerFuels().forEach(fuel -> registry.addRecipe(new MachineFuelEmiRecipe(BREWER_FUEL, fuel, MachineFuelEmiRecipe.BLAZE_BAR)));
    }
}
