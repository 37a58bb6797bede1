/*
 * Lets a stack dragged out of EMI be dropped on a machine screen. The drop targets are the ones
 * the screen reports for the dragged item through getGhostTargets, the same areas JEI's ghost
 * drag uses. A drop inside one of those areas runs that target's drop action with the stack.
 * Anything else is refused, so EMI goes on with its own handling of the drop.
 */
package privario.bac.compat.emi;

import dev.emi.emi.api.EmiDragDropHandler;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.List;

import privario.bac.client.screen.AutoMachineScreen;

import net.minecraft.world.item.ItemStack;

/**
 * EMI drag &amp; drop onto a machine screen: the drop targets come from
 * {@link AutoMachineScreen#getGhostTargets(ItemStack)}.
 */
public class MachineDragDropHandler<S extends AutoMachineScreen<?>> implements EmiDragDropHandler<S> {

    @Override
    public boolean dropStack(S screen, EmiIngredient ingredient, int x, int y) {
        // Only an ingredient that is exactly one stack can be dropped. A tag or any other list of
        // alternatives names no single item to set, so it is refused like JEI's non-item kinds.
        List<EmiStack> stacks = ingredient.getEmiStacks();
        if (stacks.size() != 1) {
            return false;
        }
        ItemStack stack = stacks.getFirst().getItemStack();
        if (stack.isEmpty()) {
            return false;
        }
        // The first target whose area holds the drop point takes the stack.
        for (AutoMachineScreen.GhostTarget target : screen.getGhostTargets(stack)) {
            if (target.area().contains(x, y)) {
                target.drop().accept(stack);
                return true;
            }
        }
        return false;
    }
}
