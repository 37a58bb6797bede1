/*
 * Defines the JEI category for auto-smelting recipes: one input slot, an arrow and one output slot
 * on a single row, with a fuel line centered below. setRecipe fills the input with every item the
 * ingredient accepts and the output with the recipe's result. draw adds the arrow and the fuel
 * text each frame.
 */
package privario.bac.compat.jei;

import java.util.List;
import java.util.Objects;

import privario.bac.recipe.AutoSmeltingRecipe;
import privario.bac.registry.ModItems;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.AbstractRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;

public class AutoSmeltingCategory extends AbstractRecipeCategory<RecipeHolder<AutoSmeltingRecipe>> {
    public static final RecipeType<RecipeHolder<AutoSmeltingRecipe>> TYPE = RecipeType.createRecipeHolderType(
            ResourceLocation.fromNamespaceAndPath("better_auto_crafter", "auto_smelting"));

    /**
     * Layout in an 82 by 40 area: the input slot at x 1, the arrow at x 26 and the result slot at
     * x 60 all share y 5, and the text line sits at y 30.
     */
    private static final int WIDTH = 82;
    private static final int HEIGHT = 40;
    private static final int INPUT_X = 1;
    private static final int SLOTS_Y = 5;
    private static final int ARROW_X = 26;
    private static final int RESULT_X = 60;
    private static final int TEXT_Y = 30;
    private static final int TEXT_COLOR = 0xFF808080;

    private final IGuiHelper guiHelper;

    public AutoSmeltingCategory(IGuiHelper guiHelper) {
        super(TYPE, Component.translatable("gui.better_auto_crafter.jei.auto_smelting"),
                guiHelper.createDrawableItemLike(ModItems.BETTER_AUTO_SMELTER.get()), WIDTH, HEIGHT);
        this.guiHelper = guiHelper;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, RecipeHolder<AutoSmeltingRecipe> holder, IFocusGroup focuses) {
        AutoSmeltingRecipe recipe = holder.value();
        builder.addInputSlot(INPUT_X, SLOTS_Y).setStandardSlotBackground()
                .addItemStacks(List.of(recipe.getIngredient().getItems()));
        // The result is read through the current client level's registry access; requireNonNull
        // throws if no level is loaded.
        builder.addOutputSlot(RESULT_X, SLOTS_Y).setOutputSlotBackground()
                .addItemStack(recipe.getResultItem(
                        Objects.requireNonNull(Minecraft.getInstance().level).registryAccess()));
    }

    @Override
    public void draw(RecipeHolder<AutoSmeltingRecipe> holder, IRecipeSlotsView recipeSlotsView,
                     GuiGraphics graphics, double mouseX, double mouseY) {
        guiHelper.getRecipeArrow().draw(graphics, ARROW_X, SLOTS_Y);
        Font font = Minecraft.getInstance().font;
        int fuel = holder.value().getFuel();
        // A fuel of 0 shows the no-fuel text instead of an amount.
        Component line = fuel == 0
                ? Component.translatable("gui.better_auto_crafter.jei.no_fuel")
                : Component.translatable("gui.better_auto_crafter.jei.fuel", fuel);
        graphics.drawString(font, line, (WIDTH - font.width(line)) / 2, TEXT_Y, TEXT_COLOR, false);
    }
}
