/*
 * Connects one machine's menu to EMI's recipe filling for a fixed set of recipe categories. Every
 * query builds a fresh fill plan, whether it is the craftable check, the tooltip, the slot
 * highlighting or the fill itself. To do so it turns the recipe's inputs into candidate stack
 * lists and passes them to the menu's planFill, so nothing is cached between calls. A fill runs
 * only when the plan says it can apply; it then sends the same wanted lists through
 * RecipeFillHelper and switches the client back to the machine screen. The inventory reported to
 * EMI is whatever sits in the menu's ordinary filled slots.
 */
package privario.bac.compat.emi;

import dev.emi.emi.api.recipe.EmiPlayerInventory;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.recipe.handler.EmiCraftContext;
import dev.emi.emi.api.recipe.handler.EmiRecipeHandler;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.Bounds;
import dev.emi.emi.api.widget.SlotWidget;
import dev.emi.emi.api.widget.Widget;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import privario.bac.compat.RecipeFillHelper;
import privario.bac.machine.AutoMachineMenu;
import privario.bac.menu.slot.MachineUpgradeSlot;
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

/**
 * Shared EMI handler for one machine's recipe categories. Filling a recipe plans it
 * against the machine's menu and asks for the input grid to be filled.
 */
public class MachineEmiRecipeHandler<M extends AutoMachineMenu> implements EmiRecipeHandler<M> {
    /** Soft red over a slot whose ingredient can't be supplied. */
    private static final int MISSING_SLOT_COLOR = 0x44FF0000;

    /**
     * Copied on construction, so later changes to the caller's set don't change which categories
     * this handler accepts.
     */
    private final Set<EmiRecipeCategory> categories;
    /**
     * Upper bound on a recipe's input count; with a value of 9, a recipe with 10 inputs is
     * rejected by supportsRecipe and never offered for filling.
     */
    private final int templateSize;

    public MachineEmiRecipeHandler(Set<EmiRecipeCategory> categories, int templateSize) {
        this.categories = Set.copyOf(categories);
        this.templateSize = templateSize;
    }

    @Override
    public EmiPlayerInventory getInventory(AbstractContainerScreen<M> screen) {
        // Every filled menu slot counts as available, except result previews and upgrades.
        List<EmiStack> stacks = new ArrayList<>();
        for (Slot slot : screen.getMenu().slots) {
            if (slot instanceof ResultPreviewSlot || slot instanceof UpgradeSlot || slot instanceof MachineUpgradeSlot
                    || !slot.hasItem()) continue;
            stacks.add(EmiStack.of(slot.getItem()));
        }
        return new EmiPlayerInventory(stacks);
    }

    @Override
    public boolean supportsRecipe(EmiRecipe recipe) {
        return categories.contains(recipe.getCategory()) && recipe.getInputs().size() <= templateSize;
    }

    @Override
    public boolean canCraft(EmiRecipe recipe, EmiCraftContext<M> context) {
        var plan = plan(recipe, context);
        if (context.getType() == EmiCraftContext.Type.CRAFTABLE) {
            return plan.fits() && plan.isComplete(); // craftables: only when fully filled
        }
        return plan.canApply(); // otherwise a partial fill is enough
    }

    @Override
    public boolean craft(EmiRecipe recipe, EmiCraftContext<M> context) {
        // Only plain fills are handled: a request to send the result to a destination, or a plan
        // that can't apply at all, returns false without sending anything.
        if (context.getDestination() != EmiCraftContext.Destination.NONE || !plan(recipe, context).canApply()) {
            return false;
        }
        // A request for more than one craft is passed on only as a true flag, not as a count,
        // together with the wanted lists and the recipe id.
        RecipeFillHelper.requestFill(context.getScreenHandler(), wanted(recipe),
                context.getAmount() > 1, recipe.getId());
        // Reopens the machine screen once the fill has been requested.
        Minecraft.getInstance().setScreen(context.getScreen());
        return true;
    }

    @Override
    public List<ClientTooltipComponent> getTooltip(EmiRecipe recipe, EmiCraftContext<M> context) {
        var plan = plan(recipe, context);
        List<ClientTooltipComponent> tooltip = new ArrayList<>(EmiRecipeHandler.super.getTooltip(recipe, context));
        // The notes are exclusive: a plan that doesn't fit shows only the red line, and a plan
        // that is complete or can't apply adds nothing beyond EMI's default tooltip.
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

    @Override
    public void render(EmiRecipe recipe, EmiCraftContext<M> context, List<Widget> widgets, GuiGraphics graphics) {
        // The missing array is indexed like recipe.getInputs(), so each slot widget is mapped back
        // to its input position before it is looked up.
        boolean[] missing = plan(recipe, context).missing();
        var inputs = recipe.getInputs();
        for (var widget : widgets) {
            if (!(widget instanceof SlotWidget slot)) continue;
            int i = indexOfSame(inputs, slot.getStack());
            // Widgets that aren't one of the inputs, such as the output slot, give -1, and an
            // index past the end of missing is skipped instead of throwing.
            if (i >= 0 && i < missing.length && missing[i]) {
                Bounds b = slot.getBounds();
                graphics.fill(b.left(), b.top(), b.right(), b.bottom(), MISSING_SLOT_COLOR);
            }
        }
    }

    /**
     * Planned from the current menu contents and client player on every call, so the result
     * reflects the inventory at that moment.
     */
    private GridFillPlanner.Plan plan(EmiRecipe recipe, EmiCraftContext<M> context) {
        var player = Minecraft.getInstance().player;
        return context.getScreenHandler().planFill(player, wanted(recipe), false);
    }

    /**
     * Produces one candidate list per recipe input, in input order. Each alternative stack is
     * copied with the ingredient's amount, raised to at least 1. An ingredient of amount 0 asks
     * for 1 item; one of amount 4 asks for 4 of each alternative.
     */
    private static List<List<ItemStack>> wanted(EmiRecipe recipe) {
        return recipe.getInputs().stream()
                .map(ing -> RecipeFillHelper.candidates(ing.getEmiStacks().stream()
                        .map(s -> s.getItemStack().copyWithCount((int) Math.max(1, ing.getAmount())))))
                .toList();
    }

    private static int indexOfSame(List<EmiIngredient> inputs, EmiIngredient ingredient) {
        // Matches by identity with the recipe's own ingredient objects, not by content.
        for (int i = 0; i < inputs.size(); i++) if (inputs.get(i) == ingredient) return i;
        return -1;
    }

    /**
     * Wraps a chat component as a single tooltip line in its visual order.
     */
    private static ClientTooltipComponent line(Component text) {
        return ClientTooltipComponent.create(text.getVisualOrderText());
    }
}
