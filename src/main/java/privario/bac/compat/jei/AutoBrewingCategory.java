/*
 * Defines the JEI category for auto-brewing recipes: a row of brewing ingredients along the top,
 * then a starter slot, an arrow and a result slot, with a fuel line centered underneath. setRecipe
 * lays out the slots from the recipe, and draw adds the arrow and the fuel text each frame. The
 * starter and result slots each cycle through brews of one to three starters, and their lists are
 * kept in step.
 */
package privario.bac.compat.jei;

import java.util.List;
import java.util.Objects;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import privario.bac.block.entity.BetterAutoBrewerBlockEntity;
import privario.bac.recipe.AutoBrewingRecipe;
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;

public class AutoBrewingCategory extends AbstractRecipeCategory<RecipeHolder<AutoBrewingRecipe>> {
    public static final RecipeType<RecipeHolder<AutoBrewingRecipe>> TYPE = RecipeType.createRecipeHolderType(
            ResourceLocation.fromNamespaceAndPath("better_auto_crafter", "auto_brewing"));

    /**
     * The width of 162 holds nine 18-pixel slots. The derived positions are BREW_Y 24, STARTER_X
     * 45, ARROW_X 68, RESULT_X 99 and TEXT_Y 46.
     */
    private static final int SLOT = 18;
    private static final int WIDTH = 162;
    private static final int HEIGHT = 56;
    private static final int BREW_Y = SLOT + 6;
    private static final int STARTER_X = SLOT * 2 + 9;
    private static final int ARROW_X = STARTER_X + SLOT + 5;
    private static final int RESULT_X = ARROW_X + 31;
    private static final int TEXT_Y = BREW_Y + SLOT + 4;
    private static final int TEXT_COLOR = 0xFF808080;

    private final IGuiHelper guiHelper;

    public AutoBrewingCategory(IGuiHelper guiHelper) {
        super(TYPE, Component.translatable("gui.better_auto_crafter.jei.auto_brewing"),
                guiHelper.createDrawableItemLike(ModItems.BETTER_AUTO_BREWER.get()), WIDTH, HEIGHT);
        this.guiHelper = guiHelper;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, RecipeHolder<AutoBrewingRecipe> holder, IFocusGroup focuses) {
        AutoBrewingRecipe recipe = holder.value();
        List<Ingredient> ingredients = recipe.getBrewingIngredients();
        // Ingredient i sits at x = 1 + 18i on the top row, so the third one is at x 37.
        for (int i = 0; i < ingredients.size(); i++) {
            builder.addInputSlot(1 + i * SLOT, 1).setStandardSlotBackground()
                    .addItemStacks(List.of(ingredients.get(i).getItems()));
        }

        // Needs a loaded client level for registry access; with none, requireNonNull throws.
        ItemStack result = recipe.getResultItem(
                Objects.requireNonNull(Minecraft.getInstance().level).registryAccess());
        List<ItemStack> starters = List.of(recipe.getStarter().getItems());
        // show brews of one to three starters, with the matching result counts
        builder.addInputSlot(STARTER_X, BREW_Y).setStandardSlotBackground()
                .addItemStacks(starters.stream().flatMap(s -> byBrewSize(s, 1)).toList());
        // The stream runs over the starters but ignores each element, so the output list holds one
        // result triple per starter, with the same length and order as the starter list. With
        // starters A and B and a result count of 3, the inputs are A×1, A×2, A×3, B×1, B×2, B×3
        // and the outputs are R×3, R×6, R×9 twice over. Position k in both lists is therefore the
        // same brew size.
        builder.addOutputSlot(RESULT_X, BREW_Y).setOutputSlotBackground()
                .addItemStacks(starters.stream().flatMap(s -> byBrewSize(result, result.getCount())).toList());
    }

    /** Counts for one to three starters. */
    private static Stream<ItemStack> byBrewSize(ItemStack stack, int perStarter) {
        // Always gives three stacks, for n = 1, 2 and 3, each a copy with n * perStarter items.
        return IntStream.rangeClosed(1, BetterAutoBrewerBlockEntity.BREW_SIZE)
                .mapToObj(n -> stack.copyWithCount(n * perStarter));
    }

    @Override
    public void draw(RecipeHolder<AutoBrewingRecipe> holder, IRecipeSlotsView recipeSlotsView,
                     GuiGraphics graphics, double mouseX, double mouseY) {
        guiHelper.getRecipeArrow().draw(graphics, ARROW_X, BREW_Y);

        Font font = Minecraft.getInstance().font;
        int fuel = holder.value().getFuel();
        // A fuel of 0 shows the no-fuel text instead of a zero amount.
        Component line = fuel == 0
                ? Component.translatable("gui.better_auto_crafter.jei.no_fuel")
                : Component.translatable("gui.better_auto_crafter.jei.fuel", fuel);
        graphics.drawString(font, line, (WIDTH - font.width(line)) / 2, TEXT_Y, TEXT_COLOR, false);
    }
}
