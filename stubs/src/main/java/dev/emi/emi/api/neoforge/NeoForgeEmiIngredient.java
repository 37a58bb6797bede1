/* Stand-in for EMI's NeoForge bridge: a sized NeoForge ingredient as an EMI ingredient of that amount. */
package dev.emi.emi.api.neoforge;

import dev.emi.emi.api.stack.EmiIngredient;
import net.neoforged.neoforge.common.crafting.SizedIngredient;

public final class NeoForgeEmiIngredient {
    public static EmiIngredient of(SizedIngredient ingredient) {
        return EmiIngredient.of(ingredient.ingredient(), ingredient.count());
    }
}
