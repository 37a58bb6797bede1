/*
 * Defines a brewing recipe that turns one starter item plus an ordered list of one to nine
 * ingredients into a fixed result, with an optional fuel cost. matches compares a BrewingInput
 * position by position, and assemble returns a copy of the result. The nested Serializer supplies
 * the data map codec and the network stream codec. BrewingChain uses the ingredient count,
 * matches, assemble and getFuel to chain recipes one after another.
 */
package privario.bac.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import privario.bac.registry.ModItems;
import privario.bac.registry.ModRecipeSerializers;
import privario.bac.registry.ModRecipeTypes;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

public class AutoBrewingRecipe implements Recipe<BrewingInput> {
    /**
     * This upper bound is enforced only by INGREDIENTS_CODEC, when a recipe is read from data.
     */
    public static final int MAX_INGREDIENTS = 9;

    private final String group;
    private final Ingredient starter;
    private final List<Ingredient> ingredients;
    private final ItemStack result;
    /**
     * Empty when the recipe data has no fuel field; getFuel then charges one unit per ingredient.
     */
    private final Optional<Integer> fuel;

    public AutoBrewingRecipe(String group, Ingredient starter, List<Ingredient> ingredients,
                             ItemStack result, Optional<Integer> fuel) {
        this.group = group;
        this.starter = starter;
        // Copying into an unmodifiable list keeps the recipe's ingredients fixed after
        // construction; List.copyOf also throws on a null element.
        this.ingredients = List.copyOf(ingredients);
        this.result = result;
        this.fuel = fuel;
    }

    public Ingredient getStarter() {
        return starter;
    }

    public List<Ingredient> getBrewingIngredients() {
        return ingredients;
    }

    /**
     * For example, three ingredients with no fuel field cost 3, while an explicit fuel of 0 costs
     * 0. BrewingChain charges 1 per vanilla mix, so the default prices a recipe like that many
     * vanilla steps.
     */
    public int getFuel() {
        return fuel.orElse(ingredients.size());
    }

    @Override
    public boolean matches(@NotNull BrewingInput input, @NotNull Level level) {
        // The input must carry exactly as many ingredients as the recipe, in the same order. A
        // recipe of 2 never matches 3 stacks, which is why BrewingChain passes a sublist of the
        // exact length.
        if (input.ingredients().size() != ingredients.size() || !starter.test(input.starter()))
            return false;

        for (int i = 0; i < ingredients.size(); i++)
            if (!ingredients.get(i).test(input.ingredients().get(i)))
                return false;

        return true;
    }

    @Override
    public @NotNull ItemStack assemble(@NotNull BrewingInput input, HolderLookup.@NotNull Provider registries) {
        // Returns a copy so callers can change the stack without altering the recipe's stored
        // result.
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public @NotNull ItemStack getResultItem(HolderLookup.@NotNull Provider registries) {
        // Returns the stored stack itself rather than a copy, so callers must not modify it.
        return result;
    }

    @Override
    public @NotNull NonNullList<Ingredient> getIngredients() {
        // The starter comes first and the ingredients follow, matching BrewingInput's slot layout
        // with the starter at index 0.
        NonNullList<Ingredient> all = NonNullList.create();
        all.add(starter);
        all.addAll(ingredients);
        return all;
    }

    @Override
    public boolean isIncomplete() {
        // The recipe counts as incomplete when the starter or any ingredient matches no items at
        // all.
        return starter.hasNoItems() || ingredients.stream().anyMatch(Ingredient::hasNoItems);
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public @NotNull String getGroup() {
        return group;
    }

    @Override
    public @NotNull ItemStack getToastSymbol() {
        return new ItemStack(ModItems.BETTER_AUTO_BREWER.get());
    }

    @Override
    public @NotNull RecipeSerializer<?> getSerializer() {
        return ModRecipeSerializers.AUTO_BREWING.get();
    }

    @Override
    public @NotNull RecipeType<?> getType() {
        return ModRecipeTypes.AUTO_BREWING.get();
    }

    public static class Serializer implements RecipeSerializer<AutoBrewingRecipe> {
        /**
         * nonEmptyList rejects an empty list, and validate rejects more than MAX_INGREDIENTS. Each
         * entry must itself be a non-empty ingredient.
         */
        private static final Codec<List<Ingredient>> INGREDIENTS_CODEC = ExtraCodecs.nonEmptyList(
                        Ingredient.CODEC_NONEMPTY.listOf())
                .validate(list -> list.size() <= MAX_INGREDIENTS
                        ? DataResult.success(list)
                        : DataResult.error(() -> "Too many ingredients, " + MAX_INGREDIENTS + " is maximum"));

        /**
         * These are the field names used in recipe data. group defaults to the empty string, a
         * missing fuel stays Optional.empty, and a negative fuel fails to decode.
         */
        private static final MapCodec<AutoBrewingRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter(recipe -> recipe.group),
                Ingredient.CODEC_NONEMPTY.fieldOf("starter").forGetter(recipe -> recipe.starter),
                INGREDIENTS_CODEC.fieldOf("ingredients").forGetter(recipe -> recipe.ingredients),
                ItemStack.STRICT_CODEC.fieldOf("result").forGetter(recipe -> recipe.result),
                ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("fuel").forGetter(recipe -> recipe.fuel)
        ).apply(instance, AutoBrewingRecipe::new));

        /**
         * Fuel travels as an optional varint, so an absent fuel stays absent on the client and
         * getFuel computes the same value on both sides.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, AutoBrewingRecipe> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, recipe -> recipe.group,
                Ingredient.CONTENTS_STREAM_CODEC, recipe -> recipe.starter,
                Ingredient.CONTENTS_STREAM_CODEC.apply(ByteBufCodecs.list()), recipe -> recipe.ingredients,
                ItemStack.STREAM_CODEC, recipe -> recipe.result,
                ByteBufCodecs.optional(ByteBufCodecs.VAR_INT), recipe -> recipe.fuel,
                AutoBrewingRecipe::new);

        @Override
        public @NotNull MapCodec<AutoBrewingRecipe> codec() {
            return CODEC;
        }

        @Override
        public @NotNull StreamCodec<RegistryFriendlyByteBuf, AutoBrewingRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
