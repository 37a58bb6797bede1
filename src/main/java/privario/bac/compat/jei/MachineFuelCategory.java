/*
 * Shows each machine fuel source as a JEI page: one input slot holding the fuel item, a fuel
 * indicator and a line of text stating the fuel amount. Two instances exist, built by the smelter
 * and brewer factories. Each factory passes a BiConsumer that draws its own indicator, and
 * createRecipeExtras runs it before adding the text. The page is 120x34, with the slot at the left
 * edge and the text filling the space to its right.
 */
package privario.bac.compat.jei;

import java.util.function.BiConsumer;

import privario.bac.compat.BrewerFuelBar;
import privario.bac.compat.MachineFuel;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.placement.VerticalAlignment;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.AbstractRecipeCategory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.NotNull;

/**
 * The smelter/brewer fuel sources as JEI recipes: each page shows a fuel item, a
 * fuel indicator and how much fuel the item gives.
 */
public class MachineFuelCategory extends AbstractRecipeCategory<MachineFuel> {

    /**
     * Both types use MachineFuel as their recipe class and differ only by path. JeiCompat refers
     * to these constants for click areas, catalysts and fuel recipes.
     */
    public static final RecipeType<MachineFuel> SMELTER =
            RecipeType.create("better_auto_crafter", "smelter_fuel", MachineFuel.class);
    public static final RecipeType<MachineFuel> BREWER =
            RecipeType.create("better_auto_crafter", "brewer_fuel", MachineFuel.class);

    private static final int WIDTH = 120;
    private static final int HEIGHT = 34;
    private static final int SLOT_X = 2;
    private static final int SLOT_Y = 17;
    private static final int TEXT_X = 26;
    /**
     * ARGB gray with the top byte set, so the text is fully opaque.
     */
    private static final int TEXT_COLOR = 0xFF808080;

    /**
     * Draws the category's fuel gauge. It is supplied by a factory so that one class serves both
     * machines.
     */
    private final BiConsumer<IRecipeExtrasBuilder, MachineFuel> indicator;

    private MachineFuelCategory(RecipeType<MachineFuel> type, String titleKey,
            IDrawable icon, BiConsumer<IRecipeExtrasBuilder, MachineFuel> indicator) {
        super(type, Component.translatable(titleKey), icon, WIDTH, HEIGHT);
        this.indicator = indicator;
    }

    public static MachineFuelCategory smelter(IGuiHelper guiHelper) {
        // The smelter indicator is JEI's animated flame, given the fuel amount as its burn time,
        // at (3,1) above the slot.
        return new MachineFuelCategory(SMELTER, "gui.better_auto_crafter.jei.smelter_fuel",
                guiHelper.createDrawableItemLike(Items.COAL),
                (builder, fuel) -> builder.addAnimatedRecipeFlameWidget(fuel.fuel())
                        .setPosition(3, 1));
    }

    public static MachineFuelCategory brewer(IGuiHelper guiHelper) {
        // The brewer uses a plain drawable. Its reported 20x6 size gives the widget bounds, and
        // BrewerFuelBar.render paints at the offset JEI passes, with the widget placed at (0,6).
        return new MachineFuelCategory(BREWER, "gui.better_auto_crafter.jei.brewer_fuel",
                guiHelper.createDrawableItemLike(Items.BLAZE_POWDER),
                (builder, fuel) -> builder.addDrawableWidget(new IDrawable() {
                    @Override
                    public int getWidth() {
                        return BrewerFuelBar.WIDTH;
                    }

                    @Override
                    public int getHeight() {
                        return BrewerFuelBar.HEIGHT;
                    }

                    @Override
                    public void draw(@NotNull GuiGraphics graphics, int xOffset, int yOffset) {
                        BrewerFuelBar.render(graphics, xOffset, yOffset);
                    }
                }).setPosition(0, 6));
    }

    @Override
    public void setRecipe(@NotNull IRecipeLayoutBuilder builder, MachineFuel fuel, @NotNull IFocusGroup focuses) {
        // The fuel item is the page's only slot. It is registered as an input, so looking up the
        // item's uses leads to its fuel page.
        builder.addInputSlot(SLOT_X, SLOT_Y).setStandardSlotBackground().addItemStack(fuel.stack());
    }

    @Override
    public void createRecipeExtras(@NotNull IRecipeExtrasBuilder builder,
            @NotNull MachineFuel fuel, @NotNull IFocusGroup focuses) {
        indicator.accept(builder, fuel);
        // The text box runs from TEXT_X to the right edge, 120 - 26 = 94 wide, and spans the full
        // 34 height, so vertical centering puts the line mid-page. The fuel amount is passed as
        // the translation argument.
        builder.addText(Component.translatable("gui.better_auto_crafter.jei.gives_fuel", fuel.fuel()),
                        WIDTH - TEXT_X, HEIGHT)
                .setPosition(TEXT_X, 0)
                .setTextAlignment(VerticalAlignment.CENTER)
                .setColor(TEXT_COLOR);
    }
}
