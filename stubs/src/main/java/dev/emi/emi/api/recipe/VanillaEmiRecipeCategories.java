/* Stand-in for EMI's VanillaEmiRecipeCategories: the categories of the game's own recipe kinds (brewing has no icon: the stand-in has no brewing stand). */
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;

public final class VanillaEmiRecipeCategories {
    public static final EmiRecipeCategory CRAFTING = category("crafting", EmiStack.of(Items.CRAFTING_TABLE));
    public static final EmiRecipeCategory SMELTING = category("smelting", EmiStack.of(Items.FURNACE));
    public static final EmiRecipeCategory BLASTING = category("blasting", EmiStack.of(Items.BLAST_FURNACE));
    public static final EmiRecipeCategory SMOKING = category("smoking", EmiStack.of(Items.SMOKER));
    public static final EmiRecipeCategory CAMPFIRE_COOKING = category("campfire_cooking", EmiStack.of(Items.CAMPFIRE));
    public static final EmiRecipeCategory BREWING = category("brewing", EmiStack.EMPTY);

    private static EmiRecipeCategory category(String path, EmiStack icon) {
        return new EmiRecipeCategory(ResourceLocation.withDefaultNamespace(path), icon);
    }
}
