/* Stand-in for EMI itself: finds the @EmiEntrypoint plug-ins, registers them once the client level exists, keeps what they register, and lays out recipes, fills the open menu from a recipe and drops dragged stacks on the open screen. */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import dev.emi.emi.api.EmiDragDropHandler;
import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiExclusionArea;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiPlayerInventory;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.recipe.handler.EmiCraftContext;
import dev.emi.emi.api.recipe.handler.EmiRecipeHandler;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.Bounds;
import dev.emi.emi.api.widget.Widget;
import dev.emi.emi.api.widget.WidgetHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.crafting.RecipeManager;

public final class EmiHost implements EmiRegistry {
    private static EmiHost running;
    private ClientLevel level;
    public final List<EmiRecipeCategory> categories = new ArrayList<>();
    public final List<EmiRecipe> recipes = new ArrayList<>();
    public final Map<EmiRecipeCategory, List<EmiIngredient>> workstations = new LinkedHashMap<>();
    private final List<Predicate<EmiStack>> removed = new ArrayList<>();
    private final List<EmiExclusionArea<Screen>> exclusionAreas = new ArrayList<>();
    private final Map<Class<?>, List<EmiDragDropHandler<?>>> dragDropHandlers = new LinkedHashMap<>();
    private final Map<MenuType<?>, List<EmiRecipeHandler<?>>> recipeHandlers = new LinkedHashMap<>();

    private EmiHost() {}

    // EMI loads its plug-ins each time the client joins a level; its own vanilla plug-in goes first.
    public static synchronized EmiHost start() {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) throw new IllegalStateException("EMI loads once the client level exists");
        if (running != null && running.level == level) return running;
        EmiHost emi = new EmiHost();
        emi.level = level;
        List<EmiPlugin> plugins = new ArrayList<>(List.of(new EmiVanillaPlugin()));
        try {
            for (String name : Host.scanClasses("Ldev/emi/emi/api/EmiEntrypoint;")) {
                Class<?> type = Class.forName(name);
                if (type.isAnnotationPresent(EmiEntrypoint.class)) plugins.add((EmiPlugin) type.getConstructor().newInstance());
            }
        } catch (Exception e) {
            throw new IllegalStateException("EMI plug-in loading failed", e);
        }
        plugins.forEach(plugin -> plugin.register(emi));
        return running = emi;
    }

    @Override
    public RecipeManager getRecipeManager() {
        return level.getRecipeManager();
    }

    @Override
    public void addCategory(EmiRecipeCategory category) {
        if (categories.stream().anyMatch(c -> c.getId().equals(category.getId())))
            throw new IllegalArgumentException("Duplicate category " + category.getId());
        categories.add(category);
    }

    @Override
    public void addWorkstation(EmiRecipeCategory category, EmiIngredient workstation) {
        workstations.computeIfAbsent(category, c -> new ArrayList<>()).add(workstation);
    }

    @Override
    public void addRecipe(EmiRecipe recipe) {
        if (!categories.contains(recipe.getCategory())) throw new IllegalArgumentException("Unregistered category of " + recipe.getId());
        if (recipe.getId() != null && recipes.stream().anyMatch(r -> recipe.getId().equals(r.getId())))
            throw new IllegalArgumentException("Duplicate recipe " + recipe.getId());
        recipes.add(recipe);
    }

    @Override
    public void removeEmiStacks(Predicate<EmiStack> predicate) {
        // The predicates are only kept in this stub and are never applied to any stack list,
        // whereas EMI itself hides every matching stack from its index.
        removed.add(predicate);
    }

    @Override
    public void addGenericExclusionArea(EmiExclusionArea<Screen> area) {
        exclusionAreas.add(area);
    }

    @Override
    public <T extends Screen> void addDragDropHandler(Class<T> type, EmiDragDropHandler<T> handler) {
        dragDropHandlers.computeIfAbsent(type, t -> new ArrayList<>()).add(handler);
    }

    @Override
    public <T extends AbstractContainerMenu> void addRecipeHandler(MenuType<T> type, EmiRecipeHandler<T> handler) {
        recipeHandlers.computeIfAbsent(type, t -> new ArrayList<>()).add(handler);
    }

    public List<EmiRecipe> recipes(EmiRecipeCategory category) {
        return recipes.stream().filter(recipe -> recipe.getCategory() == category).toList();
    }

    // The recipe page: the widgets the recipe adds to its display.
    public List<Widget> widgets(EmiRecipe recipe) {
        List<Widget> widgets = new ArrayList<>();
        recipe.addWidgets(new WidgetHolder() {
            @Override
            public <T extends Widget> T add(T widget) {
                widgets.add(widget);
                return widget;
            }
        });
        return widgets;
    }

    // The areas of the open screen EMI keeps its panels out of.
    public List<Bounds> exclusionAreas() {
        List<Bounds> areas = new ArrayList<>();
        exclusionAreas.forEach(area -> area.addExclusionArea(Minecraft.getInstance().screen, areas::add));
        return areas;
    }

    // EMI's fill button on a recipe page: the first handler of the open menu's type that supports the recipe checks it and fills.
    public boolean fill(EmiRecipe recipe, EmiCraftContext.Type type, EmiCraftContext.Destination destination, int amount) {
        if (!(Minecraft.getInstance().screen instanceof AbstractContainerScreen<?> screen)) return false;
        for (EmiRecipeHandler<?> handler : recipeHandlers.getOrDefault(screen.getMenu().getType(), List.of()))
            if (handler.supportsRecipe(recipe)) return craft(handler, screen, recipe, type, destination, amount);
        return false;
    }

    @SuppressWarnings("unchecked")
    private static <T extends AbstractContainerMenu> boolean craft(EmiRecipeHandler<T> handler, AbstractContainerScreen<?> open, EmiRecipe recipe,
                                                                   EmiCraftContext.Type type, EmiCraftContext.Destination destination, int amount) {
        AbstractContainerScreen<T> screen = (AbstractContainerScreen<T>) open;
        EmiCraftContext<T> context = new EmiCraftContext<>(screen, handler.getInventory(screen), type, destination, amount);
        return handler.canCraft(recipe, context) && handler.craft(recipe, context);
    }

    // The stacks EMI counts as available on the open screen, from the first recipe handler of its menu type.
    @SuppressWarnings("unchecked")
    public EmiPlayerInventory inventory() {
        AbstractContainerScreen<AbstractContainerMenu> screen = (AbstractContainerScreen<AbstractContainerMenu>) Minecraft.getInstance().screen;
        return ((EmiRecipeHandler<AbstractContainerMenu>) recipeHandlers.get(screen.getMenu().getType()).getFirst()).getInventory(screen);
    }

    // Drags a stack out of EMI and drops it at a screen point; true if a handler of the open screen took it.
    @SuppressWarnings("unchecked")
    public boolean drop(EmiIngredient stack, int x, int y) {
        Screen screen = Minecraft.getInstance().screen;
        for (var entry : dragDropHandlers.entrySet()) {
            if (!entry.getKey().isInstance(screen)) continue;
            for (EmiDragDropHandler<?> handler : entry.getValue())
                if (((EmiDragDropHandler<Screen>) handler).dropStack(screen, stack, x, y)) return true;
        }
        return false;
    }
}
