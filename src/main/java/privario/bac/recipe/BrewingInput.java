/*
 * Presents a starter and its ingredients as one recipe input, with the starter at index 0 and
 * ingredient i at index i+1, so size is the ingredient count plus one.
 */
package privario.bac.recipe;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

import org.jetbrains.annotations.NotNull;

/** Recipe input for the brewery: the brewed input item in slot 0, ingredients in slots 1..n. */
public record BrewingInput(ItemStack starter, List<ItemStack> ingredients) implements RecipeInput {
    public BrewingInput {
        // Copying means later changes to the caller's list, such as the sublist views BrewingChain
        // passes in, cannot alter this input.
        ingredients = List.copyOf(ingredients);
    }

    @Override
    public @NotNull ItemStack getItem(int index) {
        return index == 0 ? starter : ingredients.get(index - 1);
    }

    @Override
    public int size() {
        return 1 + ingredients.size();
    }
}
