/* Stand-in for JEI's ITypedIngredient: an ingredient with its type, as JEI hands it to handlers. */
package mezz.jei.api.ingredients;

import java.util.Optional;
import net.minecraft.world.item.ItemStack;

public interface ITypedIngredient<T> {
    Optional<ItemStack> getItemStack();
}
