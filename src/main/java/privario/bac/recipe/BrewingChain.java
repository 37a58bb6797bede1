/*
 * Searches every way to brew the whole ingredient list, in order, onto one starter, using
 * depth-first recursion between brewFrom and next. brewFrom tries each own recipe on a prefix of
 * the remaining ingredients, then the vanilla mix on the first one. next either recurses on what
 * is left or records the finished potion with its summed fuel. All branches add to one shared
 * list, capped at MAX_BREWS.
 */
package privario.bac.recipe;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves iterated brewing: at every step the mod's own brewing recipes are tried
 * longest-first, then the vanilla single-reagent mix, and each match continues with the
 * remaining ingredients until all of them are used.
 */
public final class BrewingChain {
    /**
     * Once the shared list holds this many brews, brewFrom starts no further branches, which also
     * bounds the search.
     */
    public static final int MAX_BREWS = 32;

    /** One brewing operation: the resulting potion and the fuel it costs. */
    public record Brew(ItemStack result, int fuel) {
    }

    private BrewingChain() {
    }

    /**
     * The first brewing operation the full inventory supports, or null when nothing
     * brews at all.
     */
    public static @Nullable Brew find(Level level, List<AutoBrewingRecipe> ownRecipes, ItemStack starter,
                                      List<ItemStack> ingredients) {
        List<Brew> brews = findAll(level, ownRecipes, starter, ingredients);
        return brews.isEmpty() ? null : brews.getFirst();
    }

    /** Every brewing operation the full inventory supports (deduplicated by result). */
    public static List<Brew> findAll(Level level, List<AutoBrewingRecipe> ownRecipes, ItemStack starter,
                                     List<ItemStack> ingredients) {
        List<Brew> found = new ArrayList<>();
        // An empty starter or ingredient list yields nothing. This early return also guarantees
        // that brewFrom never calls rest.getFirst() on an empty list.
        if (starter.isEmpty() || ingredients.isEmpty())
            return found;

        // Sorting longest first means longer recipes are tried before shorter ones at every step.
        // Because find takes the first complete chain, a longer recipe wins over a chain of
        // shorter ones.
        List<AutoBrewingRecipe> longestFirst = ownRecipes.stream()
                .sorted(Comparator.<AutoBrewingRecipe>comparingInt(recipe -> recipe.getBrewingIngredients().size()).reversed())
                .toList();
        // The starter is cut to count 1, so every step brews a single potion.
        brewFrom(level, longestFirst, starter.copyWithCount(1), ingredients, 0, found);
        return found;
    }

    private static void brewFrom(Level level, List<AutoBrewingRecipe> ownRecipes, ItemStack brewed,
                                 List<ItemStack> rest, int fuel, List<Brew> found) {
        for (AutoBrewingRecipe recipe : ownRecipes) {
            int size = recipe.getBrewingIngredients().size();
            // The loop uses continue rather than break, because a later, shorter recipe may still
            // fit in what remains.
            if (found.size() >= MAX_BREWS || size > rest.size())
                continue;

            BrewingInput input = new BrewingInput(brewed, rest.subList(0, size));
            if (recipe.matches(input, level))
                next(level, ownRecipes, recipe.assemble(input, level.registryAccess()),
                        rest.subList(size, rest.size()), fuel + recipe.getFuel(), found);
        }

        PotionBrewing brewing = level.potionBrewing();
        ItemStack ingredient = rest.getFirst();
        // A vanilla mix consumes exactly one ingredient and costs 1 fuel. For example, with no own
        // recipes, a starter with ingredients a and b mixes with a, recurses on b, mixes again,
        // and records the result with fuel 2.
        if (found.size() < MAX_BREWS && brewing.hasMix(brewed, ingredient))
            next(level, ownRecipes, brewing.mix(ingredient, brewed), rest.subList(1, rest.size()), fuel + 1, found);
    }

    private static void next(Level level, List<AutoBrewingRecipe> ownRecipes, ItemStack result,
                             List<ItemStack> rest, int fuel, List<Brew> found) {
        // An empty result ends this branch without recording anything.
        if (result.isEmpty())
            return;
        if (!rest.isEmpty()) {
            brewFrom(level, ownRecipes, result.copyWithCount(1), rest, fuel, found);
        } else if (found.stream().noneMatch(brew -> ItemStack.matches(brew.result(), result))) {
            found.add(new Brew(result, fuel));
        }
    }
}
