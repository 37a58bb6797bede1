/*
 * Lets EMI move crafting and auto-crafting recipes into the auto crafter's grid. Each query
 * (canCraft, craft, getTooltip, render) asks the menu for a fill plan built from the recipe's
 * inputs, which wanted turns into candidate stacks. The plan's fits, isComplete, canApply and
 * missing results then decide whether the button is enabled, which tooltip notes appear and which
 * slots are tinted. Only craft sends a fill request, through RecipeFillHelper, and then reopens
 * the machine screen. getInventory builds the stock EMI sees from the menu's own slots.
 */
package privario.bac.compat.emi;

import dev.emi.emi.api.recipe.EmiPlayerInventory;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.VanillaEmiRecipeCategories;
import dev.emi.emi.api.recipe.handler.EmiCraftContext;
import dev.emi.emi.api.recipe.handler.EmiRecipeHandler;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.Bounds;
import dev.emi.emi.api.widget.SlotWidget;
import dev.emi.emi.api.widget.Widget;

import java.util.ArrayList;
import java.util.List;

import privario.bac.block.entity.BetterAutoCrafterBlockEntity;
import privario.bac.compat.RecipeFillHelper;
import privario.bac.menu.BetterAutoCrafterMenu;
import privario.bac.menu.slot.ResultPreviewSlot;
import privario.bac.menu.slot.UpgradeSlot;
import privario.bac.menu.transfer.GridFillPlanner;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** EMI recipe transfer into the auto crafter's grid. */
public class AutoCrafterEmiRecipeHandler implements EmiRecipeHandler<BetterAutoCrafterMenu> {

    /**
     * An ARGB tint: alpha 0x44 over full red, so the slot stays visible under it.
     */
    private static final int MISSING_SLOT_COLOR = 0x44ff0000;

    @Override
    public EmiPlayerInventory getInventory(AbstractContainerScreen<BetterAutoCrafterMenu> screen) {
        List<EmiStack> stacks = new ArrayList<>();
        // Every slot of the menu is walked, and each stack is added as its own entry, so two slots
        // holding the same item give two entries.
        for (Slot slot : screen.getMenu().slots) {
            // The result preview and the upgrade slots do not count as available ingredients.
            if (slot instanceof ResultPreviewSlot || slot instanceof UpgradeSlot) {
                continue;
            }
            if (slot.hasItem()) {
                stacks.add(EmiStack.of(slot.getItem()));
            }
        }
        return new EmiPlayerInventory(stacks);
    }

    /**
     * The size test counts inputs, not filled cells. AutoCraftingEmiRecipe always has nine inputs,
     * padded with empty stacks, so for those recipes the test compares nine against GRID_SIZE.
     */
    @Override
    public boolean supportsRecipe(EmiRecipe recipe) {
        // Crafting and auto-crafting recipes that fit a 3x3 grid.
        return (recipe.getCategory() == VanillaEmiRecipeCategories.CRAFTING || recipe.getCategory() == EmiCompat.AUTO_CRAFTING)
                && recipe.getInputs().size() <= BetterAutoCrafterBlockEntity.GRID_SIZE;
    }

    @Override
    public boolean canCraft(EmiRecipe recipe, EmiCraftContext<BetterAutoCrafterMenu> context) {
        GridFillPlanner.Plan plan = plan(recipe, context);
        // For any other context type, a partial fill is accepted as long as the plan can be
        // applied.
        return context.getType() == EmiCraftContext.Type.CRAFTABLE
                // A craftable recipe needs a complete fill that fits.
                ? plan.fits() && plan.isComplete()
                : plan.canApply();
    }

    @Override
    public boolean craft(EmiRecipe recipe, EmiCraftContext<BetterAutoCrafterMenu> context) {
        // Only Destination.NONE, a plain grid fill, is handled; other destinations return false.
        // The plan is rebuilt here rather than relying on an earlier canCraft result. The request
        // carries only whether EMI asked for more than one craft, not the amount itself.
        if (context.getDestination() == EmiCraftContext.Destination.NONE && plan(recipe, context).canApply()) {
            RecipeFillHelper.requestFill(context.getScreenHandler(), wanted(recipe), context.getAmount() > 1, null);
            // Return to the machine screen.
            Minecraft.getInstance().setScreen(context.getScreen());
            return true;
        }
        return false;
    }

    /** Adds a note when the fill would not fit or would only be partial. */
    @Override
    public List<ClientTooltipComponent> getTooltip(EmiRecipe recipe, EmiCraftContext<BetterAutoCrafterMenu> context) {
        GridFillPlanner.Plan plan = plan(recipe, context);
        List<ClientTooltipComponent> tooltip = new ArrayList<>(EmiRecipeHandler.super.getTooltip(recipe, context));
        // Not fitting takes precedence: such a plan shows only the inventory-full line, even if it
        // is also partial. A complete plan that fits adds no note.
        if (!plan.fits()) {
            tooltip.add(line(Component.translatable("gui.better_auto_crafter.transfer.inventory_full")
                    .withStyle(ChatFormatting.RED)));
        } else if (plan.canApply() && !plan.isComplete()) {
            tooltip.add(line(Component.translatable("gui.better_auto_crafter.transfer.partial")
                    .withStyle(ChatFormatting.GOLD)));
            tooltip.add(line(Component.translatable("gui.better_auto_crafter.transfer.partial.detail")
                    .withStyle(ChatFormatting.GRAY)));
        }
        return tooltip;
    }

    /** Tints the recipe slots whose ingredient the fill cannot supply. */
    @Override
    public void render(
            EmiRecipe recipe,
            EmiCraftContext<BetterAutoCrafterMenu> context,
            List<Widget> widgets,
            GuiGraphics draw
    ) {
        // missing is read as parallel to recipe.getInputs(), because wanted builds one candidate
        // list per input in the same order.
        boolean[] missing = plan(recipe, context).missing();
        List<EmiIngredient> inputs = recipe.getInputs();
        for (Widget widget : widgets) {
            if (!(widget instanceof SlotWidget slot)) {
                continue;
            }
            // Slot stacks are matched to the recipe's inputs by identity.
            int index = indexOfSame(inputs, slot.getStack());
            // Widgets whose stack is not one of the inputs, such as the output slot, give -1 and
            // are skipped. The length check stops a shorter missing array from throwing.
            if (index < 0 || index >= missing.length || !missing[index]) {
                continue;
            }
            Bounds bounds = slot.getBounds();
            draw.fill(bounds.left(), bounds.top(), bounds.right(), bounds.bottom(), MISSING_SLOT_COLOR);
        }
    }

    /**
     * Each handler query rebuilds the plan on the client for the local player, so its result
     * follows the current inventory.
     */
    private static GridFillPlanner.Plan plan(EmiRecipe recipe, EmiCraftContext<BetterAutoCrafterMenu> context) {
        return context.getScreenHandler().planFill(Minecraft.getInstance().player, wanted(recipe), false);
    }

    /**
     * One candidate list per recipe input, in input order, drawn from every EMI stack the
     * ingredient can stand for.
     */
    private static List<List<ItemStack>> wanted(EmiRecipe recipe) {
        return recipe.getInputs().stream()
                .map(ingredient -> RecipeFillHelper.candidates(ingredient.getEmiStacks().stream().map(EmiStack::getItemStack)))
                .toList();
    }

    /**
     * Uses reference equality rather than equals. Two inputs that show the same item would
     * otherwise both map to the first one, tinting the wrong slot.
     */
    private static int indexOfSame(List<EmiIngredient> inputs, EmiIngredient ingredient) {
        for (int i = 0; i < inputs.size(); i++) {
            if (inputs.get(i) == ingredient) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Wraps the text's visual-order form as a single tooltip line.
     */
    private static ClientTooltipComponent line(Component text) {
        return ClientTooltipComponent.create(text.getVisualOrderText());
    }
}
