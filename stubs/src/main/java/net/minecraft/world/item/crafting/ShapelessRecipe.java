/* Stand-in for Minecraft's ShapelessRecipe: a crafting recipe of ingredients in any arrangement. */
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private static final int MAX_INGREDIENTS = 9;

    final String group;
    final CraftingBookCategory category;
    final ItemStack result;
    final NonNullList<Ingredient> ingredients;

    public ShapelessRecipe(String group, CraftingBookCategory category, ItemStack result, NonNullList<Ingredient> ingredients) {
        this.group = group;
        this.category = category;
        this.result = result;
        this.ingredients = ingredients;
    }

    /**
     * This stub pairs each non-empty stack with a distinct ingredient through its own
     * augmenting-path search, whereas Minecraft's ShapelessRecipe decides this through the input's
     * stacked contents.
     */
    @Override
    public boolean matches(CraftingInput input, Level level) {
        if (input.ingredientCount() != ingredients.size()) return false;
        List<ItemStack> items = input.items().stream().filter(stack -> !stack.isEmpty()).toList();
        int[] matchedItem = new int[ingredients.size()];
        Arrays.fill(matchedItem, -1);
        for (int item = 0; item < items.size(); item++) {
            if (!assign(item, items, matchedItem, new boolean[ingredients.size()])) return false;
        }
        return true;
    }

    private boolean assign(int item, List<ItemStack> items, int[] matchedItem, boolean[] visited) {
        for (int slot = 0; slot < ingredients.size(); slot++) {
            if (visited[slot] || !ingredients.get(slot).test(items.get(item))) continue;
            visited[slot] = true;
            if (matchedItem[slot] < 0 || assign(matchedItem[slot], items, matchedItem, visited)) {
                matchedItem[slot] = item;
                return true;
            }
        }
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return width * height >= ingredients.size();
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return ingredients;
    }

    @Override
    public CraftingBookCategory category() {
        return category;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SHAPELESS_RECIPE;
    }

    private static NonNullList<Ingredient> toList(List<Ingredient> ingredients) {
        NonNullList<Ingredient> list = NonNullList.create();
        list.addAll(ingredients);
        return list;
    }

    public static class Serializer implements RecipeSerializer<ShapelessRecipe> {
        private static final MapCodec<ShapelessRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter(recipe -> recipe.group),
                CraftingBookCategory.CODEC.fieldOf("category").orElse(CraftingBookCategory.MISC).forGetter(recipe -> recipe.category),
                ItemStack.STRICT_CODEC.fieldOf("result").forGetter(recipe -> recipe.result),
                Ingredient.CODEC_NONEMPTY.listOf().flatXmap(list -> {
                    if (list.isEmpty()) return DataResult.error(() -> "No ingredients for shapeless recipe");
                    if (list.size() > MAX_INGREDIENTS) return DataResult.error(() -> "Too many ingredients for shapeless recipe. The maximum is: " + MAX_INGREDIENTS);
                    return DataResult.success(toList(list));
                }, DataResult::success).fieldOf("ingredients").forGetter(recipe -> recipe.ingredients)
        ).apply(instance, ShapelessRecipe::new));
        /**
         * This stub writes the result before the ingredient list, whereas Minecraft's serializer
         * writes the group, the category, the ingredients and then the result.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, ShapelessRecipe> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, recipe -> recipe.group,
                CraftingBookCategory.STREAM_CODEC, recipe -> recipe.category,
                ItemStack.STREAM_CODEC, recipe -> recipe.result,
                Ingredient.CONTENTS_STREAM_CODEC.apply(ByteBufCodecs.list()), recipe -> new ArrayList<>(recipe.ingredients),
                (group, category, result, ingredients) -> new ShapelessRecipe(group, category, result, toList(ingredients)));

        @Override
        public MapCodec<ShapelessRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ShapelessRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
