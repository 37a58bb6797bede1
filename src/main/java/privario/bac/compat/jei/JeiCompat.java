/*
 * Connects the machine blocks to JEI through the overrides JEI invokes while it registers plugins.
 * It adds screen handlers, the mod's recipe categories, recipes read from the client level's
 * recipe manager, recipe transfer handlers and catalysts. The two private generic helpers give
 * each machine screen its own handler pair, and each menu and recipe-type pairing its own transfer
 * handler. registerRecipes needs a loaded client level and throws without one. onRuntimeAvailable
 * instead skips hiding items when no level exists. Fuel pages come from MachineFuel lists rather
 * than from the recipe manager.
 */
package privario.bac.compat.jei;

import java.util.List;
import java.util.Objects;

import privario.bac.client.screen.AutoMachineScreen;
import privario.bac.client.screen.BetterAutoBrewerScreen;
import privario.bac.client.screen.BetterAutoCrafterScreen;
import privario.bac.client.screen.BetterAutoMoverScreen;
import privario.bac.client.screen.BetterAutoSmelterScreen;
import privario.bac.compat.MachineFuel;
import privario.bac.machine.AutoMachineMenu;
import privario.bac.material.Materials;
import privario.bac.menu.BetterAutoCrafterMenu;
import privario.bac.menu.BetterAutoSmelterMenu;
import privario.bac.registry.ModItems;
import privario.bac.registry.ModMenuTypes;
import privario.bac.registry.ModRecipeTypes;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;

import org.jetbrains.annotations.NotNull;

@JeiPlugin
public class JeiCompat implements IModPlugin {

    /**
     * Fixed plugin id that JEI uses to tell this plugin apart from others, so it has to stay
     * unique and unchanged.
     */
    private static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("better_auto_crafter", "jei_plugin");

    @Override
    public @NotNull ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // Every machine screen, the mover included, gets the extra-area and ghost-drop handlers.
        // The mover gets no recipe click area below and no catalyst further down.
        addMachineScreen(registration, BetterAutoCrafterScreen.class);
        addMachineScreen(registration, BetterAutoMoverScreen.class);
        addMachineScreen(registration, BetterAutoSmelterScreen.class);
        addMachineScreen(registration, BetterAutoBrewerScreen.class);
        // Clicking the progress arrow opens the recipe categories the machine handles.
        registration.addRecipeClickArea(BetterAutoCrafterScreen.class, 90, 35, 22, 15,
                RecipeTypes.CRAFTING, AutoCraftingCategory.TYPE);
        // Click-area coordinates are relative to the screen's top-left corner, so this is a 24x17
        // box at (79,34). It lists the smelter's own category, the four vanilla cooking types and
        // the smelter fuel category, the same set later registered as its catalysts.
        registration.addRecipeClickArea(BetterAutoSmelterScreen.class, 79, 34, 24, 17,
                AutoSmeltingCategory.TYPE, RecipeTypes.CAMPFIRE_COOKING, RecipeTypes.BLASTING,
                RecipeTypes.SMOKING, RecipeTypes.SMELTING, MachineFuelCategory.SMELTER);
        // The brewer's area has the same size as the smelter's but sits 13 pixels lower (y 47
        // instead of 34). It opens brewing pages and the brewer fuel page.
        registration.addRecipeClickArea(BetterAutoBrewerScreen.class, 79, 47, 24, 17,
                AutoBrewingCategory.TYPE, RecipeTypes.BREWING, MachineFuelCategory.BREWER);
    }

    /**
     * Registers two handlers per screen class. The container handler passes the screen's own extra
     * areas to JEI so its overlays keep clear of them. The ghost handler lets items dragged from
     * JEI be dropped onto the screen. Binding S to the concrete screen class lets getExtraAreas be
     * called without a cast.
     */
    private static <S extends AutoMachineScreen<?>> void addMachineScreen(IGuiHandlerRegistration registration, Class<S> screenClass) {
        registration.addGuiContainerHandler(screenClass, new IGuiContainerHandler<>() {
            @Override
            public @NotNull List<Rect2i> getGuiExtraAreas(@NotNull S screen) {
                return screen.getExtraAreas();
            }
        });
        registration.addGhostIngredientHandler(screenClass, new MachineGhostIngredientHandler<>());
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        // Every category is built from the same GUI helper. The two fuel categories come from
        // factory methods because they share one class and differ only in type, title, icon and
        // indicator.
        registration.addRecipeCategories(
                new AutoCraftingCategory(registration.getJeiHelpers().getGuiHelper()),
                new AutoSmeltingCategory(registration.getJeiHelpers().getGuiHelper()),
                new AutoBrewingCategory(registration.getJeiHelpers().getGuiHelper()),
                MachineFuelCategory.smelter(registration.getJeiHelpers().getGuiHelper()),
                MachineFuelCategory.brewer(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // requireNonNull throws if no client level is loaded, because every recipe list below is
        // read from that level's recipe manager.
        ClientLevel level = Objects.requireNonNull(Minecraft.getInstance().level);
        // Recipes whose isIncomplete returns true are left out. The same filter is repeated for
        // each of the three mod recipe types, and each list goes to its matching category.
        registration.addRecipes(AutoCraftingCategory.TYPE, level.getRecipeManager()
                .getAllRecipesFor(ModRecipeTypes.AUTO_CRAFTING.get()).stream()
                .filter(holder -> !holder.value().isIncomplete())
                .toList());
        registration.addRecipes(AutoSmeltingCategory.TYPE, level.getRecipeManager()
                .getAllRecipesFor(ModRecipeTypes.AUTO_SMELTING.get()).stream()
                .filter(holder -> !holder.value().isIncomplete())
                .toList());
        registration.addRecipes(AutoBrewingCategory.TYPE, level.getRecipeManager()
                .getAllRecipesFor(ModRecipeTypes.AUTO_BREWING.get()).stream()
                .filter(holder -> !holder.value().isIncomplete())
                .toList());
        // The machine fuels are listed as pseudo-recipes of their own categories.
        registration.addRecipes(MachineFuelCategory.SMELTER, MachineFuel.smelterFuels());
        registration.addRecipes(MachineFuelCategory.BREWER, MachineFuel.brewerFuels());
    }

    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        // One transfer helper serves every handler. The crafter menu accepts both vanilla crafting
        // and auto-crafting pages. The smelter menu accepts its own category plus each of the four
        // vanilla cooking types, so a page of any of them can be moved into the machine.
        var helper = registration.getTransferHelper();
        addTransfer(registration, new MachineRecipeTransferHandler<>(helper, BetterAutoCrafterMenu.class, ModMenuTypes.BETTER_AUTO_CRAFTER, RecipeTypes.CRAFTING));
        addTransfer(registration, new MachineRecipeTransferHandler<>(helper, BetterAutoCrafterMenu.class, ModMenuTypes.BETTER_AUTO_CRAFTER, AutoCraftingCategory.TYPE));
        addTransfer(registration, new MachineRecipeTransferHandler<>(helper, BetterAutoSmelterMenu.class, ModMenuTypes.BETTER_AUTO_SMELTER, AutoSmeltingCategory.TYPE));
        addTransfer(registration, new MachineRecipeTransferHandler<>(helper, BetterAutoSmelterMenu.class, ModMenuTypes.BETTER_AUTO_SMELTER, RecipeTypes.CAMPFIRE_COOKING));
        addTransfer(registration, new MachineRecipeTransferHandler<>(helper, BetterAutoSmelterMenu.class, ModMenuTypes.BETTER_AUTO_SMELTER, RecipeTypes.BLASTING));
        addTransfer(registration, new MachineRecipeTransferHandler<>(helper, BetterAutoSmelterMenu.class, ModMenuTypes.BETTER_AUTO_SMELTER, RecipeTypes.SMOKING));
        addTransfer(registration, new MachineRecipeTransferHandler<>(helper, BetterAutoSmelterMenu.class, ModMenuTypes.BETTER_AUTO_SMELTER, RecipeTypes.SMELTING));
        // Brewing and fuel recipes have no transfer handler.
    }

    /**
     * Registers each handler under the recipe type it was constructed with, so the registration
     * key can never differ from the type the handler reports. The generic bounds accept any menu
     * and recipe pairing.
     */
    private static <C extends AutoMachineMenu, R extends Recipe<?>> void addTransfer(
            IRecipeTransferRegistration registration,
            MachineRecipeTransferHandler<C, R> handler) {
        registration.addRecipeTransferHandler(handler, handler.getRecipeType());
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Catalysts mirror the click areas: each machine item is shown on every category it can
        // run, vanilla ones included. The smelter and brewer also appear on their fuel categories.
        registration.addRecipeCatalyst(ModItems.BETTER_AUTO_CRAFTER.get(),
                RecipeTypes.CRAFTING, AutoCraftingCategory.TYPE);
        registration.addRecipeCatalyst(ModItems.BETTER_AUTO_SMELTER.get(),
                AutoSmeltingCategory.TYPE, RecipeTypes.CAMPFIRE_COOKING, RecipeTypes.BLASTING,
                RecipeTypes.SMOKING, RecipeTypes.SMELTING, MachineFuelCategory.SMELTER);
        registration.addRecipeCatalyst(ModItems.BETTER_AUTO_BREWER.get(),
                AutoBrewingCategory.TYPE, RecipeTypes.BREWING, MachineFuelCategory.BREWER);
    }

    @Override
    public void onRuntimeAvailable(@NotNull IJeiRuntime runtime) {
        // Hiding needs the level's registry access; without a level nothing is hidden, rather than
        // failing.
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }
        // Builds one default stack per mod item and keeps those for which Materials.isHidden
        // returns true, checked against the current level's registry access.
        List<ItemStack> hidden = ModItems.ITEMS.getEntries().stream()
                .map(item -> new ItemStack(item.get()))
                .filter(stack -> Materials.isHidden(stack.getItem(), level.registryAccess()))
                .toList();
        // The removal call is made only when at least one stack was collected.
        if (!hidden.isEmpty()) {
            runtime.getIngredientManager().removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK, hidden);
        }
    }
}
