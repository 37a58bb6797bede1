/*
 * Moves a JEI recipe into a machine menu's pattern. transferRecipe first checks that the recipe's
 * inputs fit the menu's template, then turns each input slot into a candidate item list. It asks
 * the menu for a fill plan without applying it, and the plan decides whether to refuse, report
 * missing slots or accept. Only when doTransfer is set is a fill requested through
 * RecipeFillHelper, with the recipe id. A partial fill returns a cosmetic error that leaves the
 * button usable and highlights the missing slots.
 */
package privario.bac.compat.jei;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import privario.bac.compat.RecipeFillHelper;
import privario.bac.machine.AutoMachineMenu;
import privario.bac.menu.transfer.GridFillPlanner;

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
 * Shared JEI recipe transfer logic for the machine menus: fills the machine's pattern
 * from a JEI recipe, reporting missing ingredients as a partial transfer.
 */
public class MachineRecipeTransferHandler<C extends AutoMachineMenu, R extends Recipe<?>>
        implements IRecipeTransferHandler<C, RecipeHolder<R>> {

    /**
     * Both colors are ARGB with partial alpha, so the highlighted slot and the button stay visible
     * under the tint.
     */
    private static final int MISSING_SLOT_COLOR = 0x66FF0000;
    private static final int PARTIAL_BUTTON_COLOR = 0x80FFA500;

    private final IRecipeTransferHandlerHelper helper;
    private final Class<C> menuClass;
    /**
     * Stored as a Supplier and resolved in getMenuType rather than in the constructor.
     */
    private final Supplier<MenuType<C>> menuType;
    private final RecipeType<RecipeHolder<R>> recipeType;

    public MachineRecipeTransferHandler(IRecipeTransferHandlerHelper helper, Class<C> menuClass,
            Supplier<MenuType<C>> menuType, RecipeType<RecipeHolder<R>> recipeType) {
        this.helper = helper;
        this.menuClass = menuClass;
        this.menuType = menuType;
        this.recipeType = recipeType;
    }

    @Override
    public @NotNull Class<? extends C> getContainerClass() {
        return menuClass;
    }

    @Override
    public @NotNull Optional<MenuType<C>> getMenuType() {
        return Optional.of(menuType.get());
    }

    @Override
    public @NotNull RecipeType<RecipeHolder<R>> getRecipeType() {
        return recipeType;
    }

    @Override
    public @Nullable IRecipeTransferError transferRecipe(@NotNull C menu, @NotNull RecipeHolder<R> recipe,
            IRecipeSlotsView recipeSlots, @NotNull Player player, boolean maxTransfer, boolean doTransfer) {
        List<IRecipeSlotView> inputs = recipeSlots.getSlotViews(RecipeIngredientRole.INPUT);
        // A recipe with more inputs than the template holds cannot be laid out at all, for example
        // ten inputs against a nine-slot template, so it is refused before any planning.
        if (inputs.size() > menu.templateSize()) {
            return helper.createUserErrorWithTooltip(
                    Component.translatable("gui.better_auto_crafter.transfer.too_large"));
        }
        // Each slot's displayed stacks are narrowed by RecipeFillHelper.candidates into the items
        // allowed at that position. The list keeps the input slot order, which the plan's missing
        // flags index.
        List<List<ItemStack>> wanted = inputs.stream()
                .map(slot -> RecipeFillHelper.candidates(slot.getItemStacks())).toList();
        // Plan the fill first to find out whether it fits and which inputs are missing.
        GridFillPlanner.Plan plan = menu.planFill(player, wanted, false);
        // A plan that does not fit refuses the transfer with an inventory-full message, whatever
        // the missing inputs are.
        if (!plan.fits()) {
            return helper.createUserErrorWithTooltip(
                    Component.translatable("gui.better_auto_crafter.transfer.inventory_full"));
        }
        List<IRecipeSlotView> missing = new ArrayList<>();
        // missing() is indexed like inputs, so the flagged JEI slot views can be collected for
        // highlighting; flags [false, true, false] pick only the second input.
        for (int i = 0; i < inputs.size(); i++) {
            if (plan.missing()[i]) {
                missing.add(inputs.get(i));
            }
        }
        // If no slot at all would be filled, the result is a user error showing the missing slots
        // instead of a partial transfer.
        if (plan.placedSlots() == 0) {
            return helper.createUserErrorForMissingSlots(
                    Component.translatable("gui.better_auto_crafter.transfer.missing"), missing);
        }
        // JEI also calls this method with doTransfer false to decide the button's state. The fill
        // request is therefore sent only on the real transfer, while the returned error is the
        // same in both cases.
        if (doTransfer) {
            RecipeFillHelper.requestFill(menu, wanted, maxTransfer, recipe.id());
        }
        // null reports a complete transfer; otherwise the partial error flags the missing inputs.
        return missing.isEmpty() ? null : new PartialTransferError(missing);
    }

    /**
     * A COSMETIC error in JEI leaves the transfer button enabled and only tints it and draws the
     * overlay, which is what lets a partial fill go ahead.
     */
    private record PartialTransferError(List<IRecipeSlotView> missingSlots) implements IRecipeTransferError {

        @Override
        public @NotNull Type getType() {
            return Type.COSMETIC;
        }

        @Override
        public int getButtonHighlightColor() {
            return PARTIAL_BUTTON_COLOR;
        }

        @Override
        public void getTooltip(ITooltipBuilder tooltip) {
            tooltip.add(Component.translatable("gui.better_auto_crafter.transfer.partial"));
            tooltip.add(Component.translatable("gui.better_auto_crafter.transfer.partial.detail")
                    .withStyle(ChatFormatting.GRAY));
        }

        @Override
        public void showError(GuiGraphics graphics, int mouseX, int mouseY,
                @NotNull IRecipeSlotsView recipeSlotsView, int recipeX, int recipeY) {
            // Slot highlights are drawn relative to the recipe, so the pose is moved to the recipe
            // origin and then popped so that later rendering is not offset.
            PoseStack pose = graphics.pose();
            pose.pushPose();
            pose.translate(recipeX, recipeY, 0);
            for (IRecipeSlotView slot : missingSlots) {
                slot.drawHighlight(graphics, MISSING_SLOT_COLOR);
            }
            pose.popPose();
        }
    }
}
