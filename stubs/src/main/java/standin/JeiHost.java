/* Stand-in for JEI itself: finds the @JeiPlugin classes, runs their registration in JEI's order once the client level exists, keeps what they register, and lays out recipes, transfers them into the open menu and drops ghost ingredients on the open screen. */
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class JeiHost implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeTransferRegistration,
        IRecipeCatalystRegistration, IGuiHandlerRegistration, IJeiRuntime, IIngredientManager, IJeiHelpers, IGuiHelper,
        IRecipeTransferHandlerHelper {
    public record ClickArea(Class<?> screenClass, Rect2i area, List<RecipeType<?>> recipeTypes) {}

    public record UserError(Component message, List<IRecipeSlotView> missingSlots) implements IRecipeTransferError {
        @Override
        public Type getType() {
            return Type.USER_FACING;
        }

        @Override
        public void getTooltip(ITooltipBuilder tooltip) {
            tooltip.add(message);
        }
    }

    private static final IFocusGroup NO_FOCUS = new IFocusGroup() {};
    public final List<IModPlugin> plugins = new ArrayList<>();
    public final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<IRecipeTransferHandler<?, ?>>> transferHandlers = new LinkedHashMap<>();
    public final List<ClickArea> clickAreas = new ArrayList<>();
    public final Map<Class<?>, IGuiContainerHandler<?>> containerHandlers = new LinkedHashMap<>();
    public final Map<Class<?>, IGhostIngredientHandler<?>> ghostHandlers = new LinkedHashMap<>();
    public final List<Object> removedIngredients = new ArrayList<>();

    private JeiHost() {}

    // JEI starts each time the client has joined a level; its own vanilla plug-in goes first.
    public static JeiHost start() {
        if (Minecraft.getInstance().level == null) throw new IllegalStateException("JEI starts once the client level exists");
        JeiHost jei = new JeiHost();
        jei.plugins.add(new JeiVanillaPlugin());
        try {
            for (String name : Host.scanClasses("Lmezz/jei/api/JeiPlugin;")) {
                Class<?> type = Class.forName(name);
                if (type.isAnnotationPresent(JeiPlugin.class)) jei.plugins.add((IModPlugin) type.getConstructor().newInstance());
            }
        } catch (Exception e) {
            throw new IllegalStateException("JEI plug-in loading failed", e);
        }
        // Only these six hooks run here; JEI also calls others, such as registerItemSubtypes,
        // registerIngredients and registerAdvanced, which plug-ins never receive from this stub.
        jei.plugins.forEach(plugin -> plugin.registerCategories(jei));
        jei.plugins.forEach(plugin -> plugin.registerRecipes(jei));
        jei.plugins.forEach(plugin -> plugin.registerRecipeTransferHandlers(jei));
        jei.plugins.forEach(plugin -> plugin.registerRecipeCatalysts(jei));
        jei.plugins.forEach(plugin -> plugin.registerGuiHandlers(jei));
        jei.plugins.forEach(plugin -> plugin.onRuntimeAvailable(jei));
        return jei;
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... added) {
        for (IRecipeCategory<?> category : added)
            if (categories.putIfAbsent(category.getRecipeType(), category) != null)
                throw new IllegalArgumentException("Duplicate recipe category " + category.getRecipeType().uid());
    }

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> added) {
        if (!categories.containsKey(recipeType)) throw new IllegalArgumentException("No category for " + recipeType.uid());
        for (T recipe : added)
            if (!recipeType.recipeClass().isInstance(recipe)) throw new IllegalArgumentException(recipe + " is no " + recipeType.recipeClass());
        recipes.computeIfAbsent(recipeType, type -> new ArrayList<>()).addAll(added);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(RecipeType<T> recipeType) {
        return (List<T>) recipes.getOrDefault(recipeType, List.of());
    }

    @Override
    public IRecipeTransferHandlerHelper getTransferHelper() {
        return this;
    }

    @Override
    public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferHandler<C, R> handler, RecipeType<R> recipeType) {
        transferHandlers.computeIfAbsent(recipeType, type -> new ArrayList<>()).add(handler);
    }

    @Override
    public void addRecipeCatalyst(ItemLike item, RecipeType<?>... recipeTypes) {
        for (RecipeType<?> type : recipeTypes) catalysts.computeIfAbsent(type, t -> new ArrayList<>()).add(new ItemStack(item));
    }

    @Override
    public <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> screenClass, IGuiContainerHandler<T> handler) {
        containerHandlers.put(screenClass, handler);
    }

    @Override
    public void addRecipeClickArea(Class<? extends AbstractContainerScreen<?>> screenClass, int x, int y, int width, int height, RecipeType<?>... recipeTypes) {
        clickAreas.add(new ClickArea(screenClass, new Rect2i(x, y, width, height), List.of(recipeTypes)));
    }

    @Override
    public <T extends Screen> void addGhostIngredientHandler(Class<T> screenClass, IGhostIngredientHandler<T> handler) {
        ghostHandlers.put(screenClass, handler);
    }

    @Override
    public IIngredientManager getIngredientManager() {
        return this;
    }

    @Override
    public <V> void removeIngredientsAtRuntime(IIngredientType<V> type, Collection<V> ingredients) {
        for (V ingredient : ingredients)
            if (!type.getIngredientClass().isInstance(ingredient)) throw new IllegalArgumentException(ingredient + " is no " + type.getIngredientClass());
        // The ingredients are only recorded in this stub; JEI removes them from its ingredient
        // list so they no longer show.
        removedIngredients.addAll(ingredients);
    }

    @Override
    public IDrawable createDrawableItemLike(ItemLike item) {
        ItemStack stack = new ItemStack(item);
        return drawable(16, 16, (graphics, x, y) -> graphics.renderFakeItem(stack, x, y));
    }

    // JEI's arrow texture; textures are blank here, so its box is filled in grey.
    @Override
    public IDrawable getRecipeArrow() {
        return drawable(24, 17, (graphics, x, y) -> graphics.fill(x, y, x + 24, y + 17, 0xFF8B8B8B));
    }

    @Override
    public IRecipeTransferError createUserErrorWithTooltip(Component message) {
        return new UserError(message, List.of());
    }

    @Override
    public IRecipeTransferError createUserErrorForMissingSlots(Component message, Collection<IRecipeSlotView> missingItemSlots) {
        return new UserError(message, List.copyOf(missingItemSlots));
    }

    // The recipe as its category lays it out: slots, then extras.
    @SuppressWarnings("unchecked")
    public <T> JeiLayout layout(RecipeType<T> recipeType, T recipe) {
        IRecipeCategory<T> category = (IRecipeCategory<T>) categories.get(recipeType);
        JeiLayout layout = new JeiLayout();
        category.setRecipe(layout, recipe, NO_FOCUS);
        category.createRecipeExtras(layout, recipe, NO_FOCUS);
        return layout;
    }

    // JEI's transfer button on a recipe page: the handler for the recipe type and the open menu checks the recipe
    // (doTransfer false) or moves it (doTransfer true); null means it transfers fully.
    @SuppressWarnings("unchecked")
    public <R> IRecipeTransferError transfer(RecipeType<R> recipeType, R recipe, boolean maxTransfer, boolean doTransfer) {
        Player player = Minecraft.getInstance().player;
        AbstractContainerMenu menu = player.containerMenu;
        for (IRecipeTransferHandler<?, ?> handler : transferHandlers.getOrDefault(recipeType, List.of())) {
            if (!handler.getContainerClass().isInstance(menu) || !handler.getMenuType().map(type -> type == menu.getType()).orElse(true)) continue;
            return ((IRecipeTransferHandler<AbstractContainerMenu, R>) handler)
                    .transferRecipe(menu, recipe, layout(recipeType, recipe), player, maxTransfer, doTransfer);
        }
        throw new IllegalStateException("No transfer handler for " + recipeType.uid() + " on " + menu);
    }

    public List<Rect2i> extraAreas() {
        List<Rect2i> areas = new ArrayList<>();
        Screen screen = Minecraft.getInstance().screen;
        containerHandlers.forEach((type, handler) -> {
            if (type.isInstance(screen)) areas.addAll(extraAreas(handler, screen));
        });
        return areas;
    }

    @SuppressWarnings("unchecked")
    private static <T extends AbstractContainerScreen<?>> List<Rect2i> extraAreas(IGuiContainerHandler<T> handler, Screen screen) {
        return handler.getGuiExtraAreas((T) screen);
    }

    // The areas the open screen offers while a stack is dragged from JEI.
    public List<Rect2i> ghostTargets(ItemStack stack) {
        List<Rect2i> areas = new ArrayList<>();
        Screen screen = Minecraft.getInstance().screen;
        for (IGhostIngredientHandler<Screen> handler : ghostHandlers(screen))
            handler.getTargetsTyped(screen, typed(stack), false).forEach(target -> areas.add(target.getArea()));
        return areas;
    }

    // Drags a stack from JEI and drops it at a screen point; true if a target took it.
    public boolean dropGhost(ItemStack stack, int x, int y) {
        Screen screen = Minecraft.getInstance().screen;
        for (IGhostIngredientHandler<Screen> handler : ghostHandlers(screen)) {
            for (IGhostIngredientHandler.Target<ItemStack> target : handler.getTargetsTyped(screen, typed(stack), true)) {
                if (!target.getArea().contains(x, y)) continue;
                target.accept(stack);
                handler.onComplete();
                return true;
            }
            handler.onComplete();
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private List<IGhostIngredientHandler<Screen>> ghostHandlers(Screen screen) {
        return ghostHandlers.entrySet().stream().filter(entry -> entry.getKey().isInstance(screen))
                .map(entry -> (IGhostIngredientHandler<Screen>) entry.getValue()).toList();
    }

    private static ITypedIngredient<ItemStack> typed(ItemStack stack) {
        return new ITypedIngredient<>() {
            @Override
            public Optional<ItemStack> getItemStack() {
                return Optional.of(stack);
            }
        };
    }

    private interface Painter {
        void paint(GuiGraphics graphics, int x, int y);
    }

    private static IDrawable drawable(int width, int height, Painter painter) {
        return new IDrawable() {
            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public void draw(GuiGraphics graphics, int xOffset, int yOffset) {
                painter.paint(graphics, xOffset, yOffset);
            }
        };
    }
}
