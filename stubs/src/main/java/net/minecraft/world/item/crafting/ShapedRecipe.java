/* Stand-in for Minecraft's ShapedRecipe: a crafting pattern (JSON "pattern" rows and a symbol "key") that matches anywhere in the grid, mirrored too. */
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

public class ShapedRecipe implements CraftingRecipe {
    private static final int MAX_SIZE = 3;

    final String group;
    final CraftingBookCategory category;
    final Pattern pattern;
    final ItemStack result;
    /**
     * The codecs read and write this flag, but this stub has no showNotification() override,
     * whereas Minecraft's ShapedRecipe returns it from one.
     */
    final boolean showNotification;

    public ShapedRecipe(String group, CraftingBookCategory category, Pattern pattern, ItemStack result, boolean showNotification) {
        this.group = group;
        this.category = category;
        this.pattern = pattern;
        this.result = result;
        this.showNotification = showNotification;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return input.width() == pattern.width && input.height() == pattern.height
                && input.ingredientCount() == pattern.ingredientCount
                && (matches(input, false) || matches(input, true));
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < pattern.height; y++) {
            for (int x = 0; x < pattern.width; x++) {
                int column = mirrored ? pattern.width - 1 - x : x;
                if (!pattern.ingredients.get(column + y * pattern.width).test(input.getItem(x, y))) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return width >= pattern.width && height >= pattern.height;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return pattern.ingredients;
    }

    /**
     * Minecraft's version also counts an empty ingredient list as incomplete, but this stub checks
     * only the non-empty ingredients, so a pattern of blank rows, which shrinks to a 0 by 0 grid,
     * is never incomplete here.
     */
    @Override
    public boolean isIncomplete() {
        return pattern.ingredients.stream().filter(ingredient -> !ingredient.isEmpty()).anyMatch(Ingredient::hasNoItems);
    }

    /**
     * This stub has no matching getHeight(), which Minecraft's ShapedRecipe also provides.
     */
    public int getWidth() {
        return pattern.width;
    }

    @Override
    public CraftingBookCategory category() {
        return category;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SHAPED_RECIPE;
    }

    public static final class Pattern {
        private static final Codec<Character> SYMBOL_CODEC = Codec.STRING.comapFlatMap(symbol -> {
            if (symbol.length() != 1) return DataResult.error(() -> "Invalid key entry: '" + symbol + "' is an invalid symbol (must be 1 character only).");
            if (" ".equals(symbol)) return DataResult.error(() -> "Invalid key entry: ' ' is a reserved symbol.");
            return DataResult.success(symbol.charAt(0));
        }, String::valueOf);
        static final MapCodec<Pattern> MAP_CODEC = RecordCodecBuilder.<Data>mapCodec(instance -> instance.group(
                Codec.unboundedMap(SYMBOL_CODEC, Ingredient.CODEC_NONEMPTY).fieldOf("key").forGetter(Data::key),
                Codec.STRING.listOf().fieldOf("pattern").forGetter(Data::rows)
        ).apply(instance, Data::new)).flatXmap(Pattern::validate, pattern -> DataResult.success(new Data(pattern.key, pattern.rows)));
        /**
         * This stub sends the key symbols joined into one string, their ingredients in the same
         * order and the raw rows, then rebuilds the pattern from them, whereas Minecraft sends the
         * width, the height and the laid-out ingredient grid.
         */
        static final StreamCodec<RegistryFriendlyByteBuf, Pattern> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, pattern -> pattern.key.keySet().stream().map(String::valueOf).reduce("", String::concat),
                Ingredient.CONTENTS_STREAM_CODEC.apply(ByteBufCodecs.list()), pattern -> List.copyOf(pattern.key.values()),
                ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), pattern -> pattern.rows,
                (symbols, ingredients, rows) -> {
                    Map<Character, Ingredient> key = new LinkedHashMap<>();
                    for (int i = 0; i < symbols.length(); i++) key.put(symbols.charAt(i), ingredients.get(i));
                    return new Pattern(key, rows);
                });

        private final Map<Character, Ingredient> key;
        private final List<String> rows;
        private final int width;
        private final int height;
        private final NonNullList<Ingredient> ingredients;
        private final int ingredientCount;

        private Pattern(Map<Character, Ingredient> key, List<String> rows) {
            this.key = Map.copyOf(key);
            this.rows = List.copyOf(rows);
            List<String> shrunk = shrink(rows);
            this.height = shrunk.size();
            this.width = shrunk.isEmpty() ? 0 : shrunk.getFirst().length();
            this.ingredients = NonNullList.withSize(width * height, Ingredient.EMPTY);
            int count = 0;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    char symbol = shrunk.get(y).charAt(x);
                    Ingredient ingredient = symbol == ' ' ? Ingredient.EMPTY : key.getOrDefault(symbol, Ingredient.EMPTY);
                    ingredients.set(x + y * width, ingredient);
                    if (!ingredient.isEmpty()) count++;
                }
            }
            this.ingredientCount = count;
        }

        private static List<String> shrink(List<String> rows) {
            int first = 0, last = rows.size() - 1, left = Integer.MAX_VALUE, right = -1;
            while (first <= last && rows.get(first).isBlank()) first++;
            while (last >= first && rows.get(last).isBlank()) last--;
            for (int y = first; y <= last; y++) {
                String row = rows.get(y);
                for (int x = 0; x < row.length(); x++) {
                    if (row.charAt(x) == ' ') continue;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
            List<String> shrunk = new ArrayList<>();
            if (right < 0) return shrunk;
            for (int y = first; y <= last; y++) shrunk.add(rows.get(y).substring(left, right + 1));
            return shrunk;
        }

        private static DataResult<Pattern> validate(Data pattern) {
            List<String> rows = pattern.rows();
            if (rows.isEmpty()) return DataResult.error(() -> "Invalid pattern: empty pattern not allowed");
            if (rows.size() > MAX_SIZE) return DataResult.error(() -> "Invalid pattern: too many rows, " + MAX_SIZE + " is maximum");
            int width = rows.getFirst().length();
            for (String row : rows) {
                if (row.length() > MAX_SIZE) return DataResult.error(() -> "Invalid pattern: too many columns, " + MAX_SIZE + " is maximum");
                if (row.length() != width) return DataResult.error(() -> "Invalid pattern: each row must be the same width");
            }
            Set<Character> unused = new HashSet<>(pattern.key().keySet());
            for (String row : rows) {
                for (char symbol : row.toCharArray()) {
                    if (symbol == ' ') continue;
                    if (!pattern.key().containsKey(symbol))
                        return DataResult.error(() -> "Pattern references symbol '" + symbol + "' but it's not defined in the key");
                    unused.remove(symbol);
                }
            }
            if (!unused.isEmpty()) return DataResult.error(() -> "Key defines symbols that aren't used in pattern: " + unused);
            return DataResult.success(new Pattern(pattern.key(), rows));
        }

        private record Data(Map<Character, Ingredient> key, List<String> rows) {}
    }

    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        private static final MapCodec<ShapedRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter(recipe -> recipe.group),
                CraftingBookCategory.CODEC.fieldOf("category").orElse(CraftingBookCategory.MISC).forGetter(recipe -> recipe.category),
                Pattern.MAP_CODEC.forGetter(recipe -> recipe.pattern),
                ItemStack.STRICT_CODEC.fieldOf("result").forGetter(recipe -> recipe.result),
                Codec.BOOL.optionalFieldOf("show_notification", true).forGetter(recipe -> recipe.showNotification)
        ).apply(instance, ShapedRecipe::new));
        private static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, recipe -> recipe.group,
                CraftingBookCategory.STREAM_CODEC, recipe -> recipe.category,
                Pattern.STREAM_CODEC, recipe -> recipe.pattern,
                ItemStack.STREAM_CODEC, recipe -> recipe.result,
                ByteBufCodecs.BOOL, recipe -> recipe.showNotification,
                ShapedRecipe::new);

        @Override
        public MapCodec<ShapedRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
