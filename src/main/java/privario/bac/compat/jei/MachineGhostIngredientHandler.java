/*
 * Turns the drop targets an AutoMachineScreen reports for an item into JEI ghost targets. Dropping
 * an item from JEI onto one of those areas runs that target's drop action with the stack.
 * onComplete needs no cleanup and does nothing.
 */
package privario.bac.compat.jei;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import privario.bac.client.screen.AutoMachineScreen;

import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.ingredients.ITypedIngredient;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * JEI ghost-ingredient drag &amp; drop onto a machine screen: the drop targets come from
 * {@link AutoMachineScreen#getGhostTargets(ItemStack)}.
 */
public class MachineGhostIngredientHandler<S extends AutoMachineScreen<?>> implements IGhostIngredientHandler<S> {

    @Override
    public @NotNull <I> List<Target<I>> getTargetsTyped(@NotNull S screen, ITypedIngredient<I> ingredient, boolean doStart) {
        Optional<ItemStack> stack = ingredient.getItemStack();
        // Only ingredients that resolve to an ItemStack can be dropped; any other kind yields an
        // empty list, so JEI shows no targets.
        if (stack.isEmpty()) {
            return List.of();
        }
        List<Target<I>> targets = new ArrayList<>();
        for (AutoMachineScreen.GhostTarget target : screen.getGhostTargets(stack.get())) {
            targets.add(new Target<>() {
                @Override
                public @NotNull Rect2i getArea() {
                    return target.area();
                }

                @Override
                public void accept(@NotNull I dropped) {
                    // The stack captured when the targets were built is passed on, not the dropped
                    // value, so the drop action always receives an ItemStack.
                    target.drop().accept(stack.get());
                }
            });
        }
        return targets;
    }

    @Override
    public void onComplete() {
    }
}
