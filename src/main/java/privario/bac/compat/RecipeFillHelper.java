/*
 * Turns the stacks a recipe viewer displays into a bounded list of candidates, and sends a
 * template-fill request for an open machine menu to the server as a FillTemplatePayload. Both
 * helpers are static and keep no state.
 */
package privario.bac.compat;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import privario.bac.machine.AutoMachineMenu;
import privario.bac.menu.transfer.GridFillPlanner;
import privario.bac.network.FillTemplatePayload;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Shared plumbing for every recipe viewer: which item stacks a viewer has to offer and how a
 * fill request reaches the server.
 */
public final class RecipeFillHelper {

    private RecipeFillHelper() {}

    /** Concrete stacks to offer, at most 256, each with a count of at least 1. */
    public static List<ItemStack> candidates(Stream<ItemStack> displayed) {
        // Empty stacks are removed before the limit, so up to 256 non-empty stacks remain. Each
        // one is copied, so the viewer's own displayed stacks are never modified.
        return displayed.filter(stack -> !stack.isEmpty())
                .limit(GridFillPlanner.MAX_CANDIDATES)
                .map(stack -> stack.copyWithCount(Math.max(1, stack.getCount())))
                .toList();
    }

    /** @param recipe the recipe to fill for, or {@code null} */
    public static void requestFill(
            AutoMachineMenu menu, List<List<ItemStack>> wanted, boolean fillMaximum, ResourceLocation recipe) {
        // The menu's containerId ties the request to the menu the player has open. A null recipe
        // is sent as an empty Optional.
        PacketDistributor.sendToServer(new FillTemplatePayload(
                menu.containerId, wanted, fillMaximum, Optional.ofNullable(recipe)));
    }
}
