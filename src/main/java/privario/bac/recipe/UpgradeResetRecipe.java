/*
 * Defines a shapeless crafting recipe that turns one upgrade carrying link or item-setting data
 * back into a blank single item. Both matches and assemble go through findUpgrade, which scans the
 * grid and accepts exactly one non-empty stack that passes holdsData. assemble then works on a
 * copy: it clears links when the item is a LinkingUpgradeItem and stores an empty setting for
 * every upgrade. The recipe is read and written through ModRecipeSerializers.UPGRADE_RESET.
 */
package privario.bac.recipe;

import privario.bac.item.ItemSettingUpgradeItem;
import privario.bac.item.LinkingUpgradeItem;
import privario.bac.registry.ModRecipeSerializers;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

/**
 * Shapeless crafting recipe that clears an upgrade's links and its stored item setting.
 * Matches exactly one stack: a single upgrade that actually holds a link or a setting.
 */
public class UpgradeResetRecipe extends CustomRecipe {

    /**
     * The category comes from SimpleCraftingRecipeSerializer, which builds this recipe through
     * this constructor.
     */
    public UpgradeResetRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(@NotNull CraftingInput input, @NotNull Level level) {
        // A grid passes only when findUpgrade returns a stack.
        return !findUpgrade(input).isEmpty();
    }

    @Override
    public @NotNull ItemStack assemble(@NotNull CraftingInput input, HolderLookup.@NotNull Provider registries) {
        ItemStack upgrade = findUpgrade(input);
        if (upgrade.isEmpty()) return ItemStack.EMPTY;

        // Clearing a one-item copy leaves the grid stack untouched, and the result is always a
        // single upgrade even if the slot held more.
        ItemStack reset = upgrade.copyWithCount(1);
        if (reset.getItem() instanceof LinkingUpgradeItem linking) {
            linking.clearLinks(reset);
        }
        // Runs for every matched upgrade, not only linking ones, because holdsData can match on
        // the setting alone.
        ItemSettingUpgradeItem.setSetting(reset, ItemStack.EMPTY);
        return reset;
    }

    /** True if this upgrade holds a link or a setting worth clearing. */
    public static boolean holdsData(ItemStack stack) {
        return LinkingUpgradeItem.isLinked(stack) || !ItemSettingUpgradeItem.getSetting(stack).isEmpty();
    }

    /** The lone filled slot's stack, or empty if the grid isn't exactly one data-holding upgrade. */
    private static ItemStack findUpgrade(CraftingInput input) {
        ItemStack found = ItemStack.EMPTY;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) continue;
            // A second filled slot, or a first one holding no data, rejects the whole grid; for
            // example, an upgrade next to a stick gives empty.
            if (!found.isEmpty() || !holdsData(stack)) return ItemStack.EMPTY;
            found = stack;
        }
        return found;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Any grid with at least one slot qualifies, so the 2x2 player grid works too.
        return width * height >= 1;
    }

    @Override
    public @NotNull RecipeSerializer<?> getSerializer() {
        return ModRecipeSerializers.UPGRADE_RESET.get();
    }
}
