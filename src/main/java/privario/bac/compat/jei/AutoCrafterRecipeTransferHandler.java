/*
 * Lets JEI move a recipe's inputs from the player inventory into the auto-crafter menu.
 * transferRecipe checks the input count against the grid, turns each input slot into a list of
 * acceptable stacks and asks the menu for a fill plan before anything moves. Only when JEI asks
 * for the real transfer does it send a fill request. A plan that places nothing, or that does not
 * fit, comes back as a user error. A plan that places some inputs returns a cosmetic error that
 * leaves the button usable and highlights the missing slots.
 */
package privario.bac.compat.jei;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import privario.bac.block.entity.BetterAutoCrafterBlockEntity;
import privario.bac.compat.RecipeFillHelper;
import privario.bac.menu.BetterAutoCrafterMenu;
import privario.bac.menu.transfer.GridFillPlanner;
import privario.bac.registry.ModMenuTypes;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Transfers a JEI recipe's ingredients from the player inventory into the auto-crafter's grid.
 * Shared by JEI's crafting-table and auto-crafting categories — the menu's {@code planFill} works
 * on the ingredient list either way.
 */
public class AutoCrafterRecipeTransferHandler<R extends Recipe<?>>
    implements IRecipeTransferHandler<BetterAutoCrafterMenu, RecipeHolder<R>> {

  /**
   * ARGB colours: a red overlay at alpha 0x66 (about 40%) on missing slots and an orange button
   * tint at alpha 0x80 (about 50%).
   */
  private static final int MISSING_SLOT_COLOR = 0x66FF0000;
  private static final int PARTIAL_BUTTON_COLOR = 0x80FFA500;

  private final IRecipeTransferHandlerHelper helper;
  /**
   * The category this instance answers for, so one class can be registered for several recipe
   * types.
   */
  private final RecipeType<RecipeHolder<R>> recipeType;

  public AutoCrafterRecipeTransferHandler(IRecipeTransferHandlerHelper helper, RecipeType<RecipeHolder<R>> recipeType) {
    this.helper = helper;
    this.recipeType = recipeType;
  }

  @Override
  public @NotNull Class<? extends BetterAutoCrafterMenu> getContainerClass() {
    return BetterAutoCrafterMenu.class;
  }

  @Override
  public @NotNull Optional<MenuType<BetterAutoCrafterMenu>> getMenuType() {
    return Optional.of(ModMenuTypes.BETTER_AUTO_CRAFTER.get());
  }

  @Override
  public @NotNull RecipeType<RecipeHolder<R>> getRecipeType() {
    return recipeType;
  }

  @Override
  public @Nullable IRecipeTransferError transferRecipe(
      @NotNull BetterAutoCrafterMenu menu,
      @NotNull RecipeHolder<R> recipe,
      IRecipeSlotsView recipeSlots,
      @NotNull Player player,
      boolean maxTransfer,
      boolean doTransfer) {
    // Only input views, in layout order; index i here matches plan.missing()[i] below.
    List<IRecipeSlotView> inputs = recipeSlots.getSlotViews(RecipeIngredientRole.INPUT);
    // More inputs than grid cells can never be placed, so this is rejected before any planning.
    if (inputs.size() > BetterAutoCrafterBlockEntity.GRID_SIZE) {
      return helper.createUserErrorWithTooltip(Component.translatable("gui.better_auto_crafter.transfer.too_large"));
    }
    // One candidate list per input, in the same order as inputs, so the plan's indices line up
    // with the views.
    List<List<ItemStack>> wanted = inputs.stream().map(view -> RecipeFillHelper.candidates(view.getItemStacks())).toList();

    // Plan the fill first so the error can point at what doesn't fit or is missing.
    GridFillPlanner.Plan plan = menu.planFill(player, wanted, false);
    // This error is returned on JEI's check pass as well as on the real transfer, so the button
    // already shows it before a click.
    if (!plan.fits()) {
      return helper.createUserErrorWithTooltip(Component.translatable("gui.better_auto_crafter.transfer.inventory_full"));
    }
    List<IRecipeSlotView> missing = new ArrayList<>();
    // Collects the views the plan could not fill, so they can be highlighted.
    for (int i = 0; i < inputs.size(); i++) {
      if (plan.missing()[i]) {
        missing.add(inputs.get(i));
      }
    }
    // Nothing placed at all is a hard error. For example, with three inputs all missing, all three
    // views are passed so JEI marks them.
    if (plan.placedSlots() == 0) {
      return helper.createUserErrorForMissingSlots(Component.translatable("gui.better_auto_crafter.transfer.missing"), missing);
    }
    // With doTransfer false, JEI only wants the verdict, so nothing is sent. The request carries
    // the candidate lists, not the plan.
    if (doTransfer) {
      // The request carries every candidate stack per slot instead of one chosen item.
      RecipeFillHelper.requestFill(menu, wanted, maxTransfer, null);
    }
    // Some inputs missing: the transfer still goes through, the missing slots are highlighted.
    if (missing.isEmpty()) {
      // Null tells JEI the transfer is fully possible.
      return null;
    }
    // For example, with nine inputs of which two are missing, the other seven are still moved and
    // the two are outlined.
    return new PartialTransferError(missing);
  }

  /**
   * A cosmetic error keeps JEI's transfer button usable while marking the slots that couldn't be filled.
   */
  private record PartialTransferError(List<IRecipeSlotView> missingSlots) implements IRecipeTransferError {

    @Override
    public @NotNull Type getType() {
      // COSMETIC keeps the transfer button enabled, unlike a user error.
      return Type.COSMETIC;
    }

    @Override
    public int getButtonHighlightColor() {
      return PARTIAL_BUTTON_COLOR;
    }

    @Override
    public void getTooltip(ITooltipBuilder tooltip) {
      tooltip.add(Component.translatable("gui.better_auto_crafter.transfer.partial"));
      tooltip.add(Component.translatable("gui.better_auto_crafter.transfer.partial.detail").withStyle(ChatFormatting.GRAY));
    }

    @Override
    public void showError(GuiGraphics graphics, int mouseX, int mouseY, @NotNull IRecipeSlotsView recipeSlotsView, int recipeX, int recipeY) {
      PoseStack pose = graphics.pose();
      pose.pushPose();
      // Slot highlights use recipe-local coordinates, so the pose is shifted by the recipe origin,
      // and pushPose/popPose keep the shift from leaking into later drawing.
      pose.translate(recipeX, recipeY, 0.0f);
      for (IRecipeSlotView slot : missingSlots) {
        slot.drawHighlight(graphics, MISSING_SLOT_COLOR);
      }
      pose.popPose();
    }
  }
}
