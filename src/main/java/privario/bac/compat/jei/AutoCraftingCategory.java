/*
 * Shows the mod's batch crafting recipe in JEI as a 3x3 input grid, an arrow and a result slot.
 * setRecipe maps the recipe's width-by-height cell list onto the fixed nine slots and adds the
 * output, while draw paints only the arrow because JEI draws the slots itself.
 */
package privario.bac.compat.jei;

import java.util.List;
import java.util.Optional;

import privario.bac.recipe.AutoCraftingRecipe;
import privario.bac.registry.ModItems;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.AbstractRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.common.crafting.SizedIngredient;

import org.jetbrains.annotations.NotNull;

/**
 * JEI category for our own batch recipe: the inputs laid out as a 3x3 grid with the result.
 */
public class AutoCraftingCategory extends AbstractRecipeCategory<RecipeHolder<AutoCraftingRecipe>> {

  /**
   * JEI recipe type for these recipes, identified by the namespace and path below.
   */
  public static final RecipeType<RecipeHolder<AutoCraftingRecipe>> TYPE = RecipeType.createRecipeHolderType(
      ResourceLocation.fromNamespaceAndPath("better_auto_crafter", "auto_crafting"));

  /**
   * Three 18-pixel slots give the 54-pixel height; the width also fits the arrow and the result
   * slot.
   */
  private static final int WIDTH = 116;
  private static final int HEIGHT = 54;

  private static final int ARROW_X = 61;
  private static final int ARROW_Y = 19;
  /**
   * A y of 19 (1 + 18) puts the result level with the middle grid row.
   */
  private static final int RESULT_X = 95;
  private static final int RESULT_Y = 19;

  private final IGuiHelper guiHelper;

  public AutoCraftingCategory(IGuiHelper guiHelper) {
    super(TYPE,
        Component.translatable("gui.better_auto_crafter.jei.auto_crafting"),
        guiHelper.createDrawableItemLike(ModItems.BETTER_AUTO_CRAFTER.get()),
        WIDTH,
        HEIGHT);
    this.guiHelper = guiHelper;
  }

  @Override
  public void setRecipe(@NotNull IRecipeLayoutBuilder builder, RecipeHolder<AutoCraftingRecipe> recipeHolder, @NotNull IFocusGroup focuses) {
    AutoCraftingRecipe recipe = recipeHolder.value();
    // All nine slots are always added, so a smaller recipe still shows a full grid of empty
    // backgrounds.
    final int gridSize = 3;
    for (int i = 0; i < gridSize * gridSize; i++) {
      // Row-major position. For example, i = 5 gives x = 2 and y = 1, so the slot sits at (37,
      // 19).
      int x = (i % gridSize);
      int y = (i / gridSize);
      IRecipeSlotBuilder slot = builder.addInputSlot(1 + (x * 18), 1 + (y * 18))
          .setStandardSlotBackground();
      // Cells are stored row by row with the recipe width as stride. For a 2x2 recipe, x = 1 and y
      // = 1 reads index 3, and any x or y outside the recipe gives an empty slot.
      Optional<SizedIngredient> cell = x < recipe.getWidth() && y < recipe.getHeight()
          ? recipe.getCells().get(x + (y * recipe.getWidth()))
          : Optional.empty();
      // Every matching stack is added, and an empty Optional leaves the slot blank.
      cell.ifPresent(ingredient -> slot.addItemStacks(List.of(ingredient.getItems())));
    }
    // Reading the result needs the client level's registry access, so this runs only while a level
    // is loaded.
    builder.addOutputSlot(RESULT_X, RESULT_Y).setOutputSlotBackground()
        .addItemStack(recipe.getResultItem(Minecraft.getInstance().level.registryAccess()));
  }

  @Override
  public void draw(@NotNull RecipeHolder<AutoCraftingRecipe> recipe, @NotNull IRecipeSlotsView recipeSlotsView, @NotNull GuiGraphics guiGraphics, double mouseX, double mouseY) {
    guiHelper.getRecipeArrow().draw(guiGraphics, ARROW_X, ARROW_Y);
  }
}
