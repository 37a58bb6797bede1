/*
 * Defines the Crafter's own shaped recipe, in which every key symbol is a sized ingredient: a
 * pattern cell holding "count": 6 wants at least six of its item in that template slot, and one
 * craft takes exactly six. The pattern is trimmed to its used rows and columns and matches a
 * trimmed crafting input as written or mirrored left to right. amounts reports how many items each
 * input slot gives, needsSeveral tells such recipes from plain one-per-slot layouts, and remainders
 * turns pulled stacks into their crafting remainders. The Serializer reads the "pattern" and "key"
 * form, rejecting unknown or unused symbols and patterns larger than the 3x3 grid, and sends the
 * trimmed cells over the network.
 */
package privario.bac.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import privario.bac.registry.ModItems;
import privario.bac.registry.ModRecipeSerializers;
import privario.bac.registry.ModRecipeTypes;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.crafting.SizedIngredient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AutoCraftingRecipe implements Recipe<CraftingInput> {
    /**
     * The Crafter's grid is 3 by 3, so no pattern may be wider or taller.
     */
    public static final int MAX_SIZE = 3;

    private final String group;
    /**
     * The size of the trimmed pattern; cells holds width times height entries, row by row.
     */
    private final int width;
    private final int height;
    /**
     * Empty for a blank cell, otherwise the cell's ingredient with the count one craft takes.
     */
    private final List<Optional<SizedIngredient>> cells;
    private final ItemStack result;

    public AutoCraftingRecipe(String group, int width, int height, List<Optional<SizedIngredient>> cells,
                              ItemStack result) {
        this.group = group;
        this.width = width;
        this.height = height;
        // Copied so the recipe's layout stays fixed after construction.
        this.cells = List.copyOf(cells);
        this.result = result;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The trimmed pattern's cells, row by row: cell (x, y) is at x + y * getWidth().
     */
    public List<Optional<SizedIngredient>> getCells() {
        return cells;
    }

    /**
     * Whether some cell takes more than one item per craft. A recipe where every count is 1 makes
     * its result from the same items as a plain crafting layout would.
     */
    public boolean needsSeveral() {
        return cells.stream().flatMap(Optional::stream).anyMatch(cell -> cell.count() > 1);
    }

    /**
     * How many items each input slot gives for one craft, indexed like the input's slots, or null
     * when the input does not match. The input must be trimmed, as CraftingInput.of and
     * ofPositioned give it, so it has the pattern's size. The layout as written is tried first,
     * then its mirror; the counts are the recipe's, whatever larger counts the input holds. For
     * example, a pattern "AB" with A two stone and B five dirt gives [2, 5] for [stone, dirt] and
     * [5, 2] for [dirt, stone].
     */
    public int @Nullable [] amounts(CraftingInput input) {
        if (input.width() != width || input.height() != height) {
            return null;
        }
        int[] amounts = amounts(input, false);
        return amounts != null ? amounts : amounts(input, true);
    }

    private int @Nullable [] amounts(CraftingInput input, boolean mirrored) {
        int[] amounts = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Optional<SizedIngredient> cell = cells.get((mirrored ? width - 1 - x : x) + y * width);
                ItemStack stack = input.getItem(x + y * width);
                // A blank cell wants an empty slot; a filled one wants its item at its count or
                // more, which SizedIngredient.test checks.
                if (cell.isEmpty() ? !stack.isEmpty() : !cell.get().test(stack)) {
                    return null;
                }
                amounts[x + y * width] = cell.map(SizedIngredient::count).orElse(0);
            }
        }
        return amounts;
    }

    /**
     * The crafting remainders of everything pulled, one stack per pulled stack: three milk
     * buckets pulled as one stack leave a stack of three buckets. Items without a remainder leave
     * nothing; callers merge equal stacks.
     */
    public static List<ItemStack> remainders(List<List<ItemStack>> pulled) {
        List<ItemStack> remainders = new ArrayList<>();
        for (List<ItemStack> slot : pulled) {
            for (ItemStack stack : slot) {
                // The remainder is asked of a single item and scaled by the pulled count.
                ItemStack one = stack.copyWithCount(1);
                if (one.hasCraftingRemainingItem()) {
                    ItemStack remainder = one.getCraftingRemainingItem();
                    if (!remainder.isEmpty()) {
                        remainders.add(remainder.copyWithCount(remainder.getCount() * stack.getCount()));
                    }
                }
            }
        }
        return remainders;
    }

    @Override
    public boolean matches(@NotNull CraftingInput input, @NotNull Level level) {
        return amounts(input) != null;
    }

    @Override
    public @NotNull ItemStack assemble(@NotNull CraftingInput input, HolderLookup.@NotNull Provider registries) {
        // A copy, so callers can change the stack without altering the stored result.
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return this.width <= width && this.height <= height;
    }

    @Override
    public @NotNull ItemStack getResultItem(HolderLookup.@NotNull Provider registries) {
        // The stored stack itself, not a copy, so callers must not modify it.
        return result;
    }

    @Override
    public @NotNull NonNullList<Ingredient> getIngredients() {
        // One entry per cell in cell order, Ingredient.EMPTY for blank cells, without the counts.
        NonNullList<Ingredient> all = NonNullList.create();
        for (Optional<SizedIngredient> cell : cells) {
            all.add(cell.map(SizedIngredient::ingredient).orElse(Ingredient.EMPTY));
        }
        return all;
    }

    @Override
    public boolean isIncomplete() {
        // Incomplete when any cell's ingredient matches no items at all, e.g. an empty tag.
        return cells.stream().flatMap(Optional::stream).anyMatch(cell -> cell.ingredient().hasNoItems());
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
        return new ItemStack(ModItems.BETTER_AUTO_CRAFTER.get());
    }

    @Override
    public @NotNull RecipeSerializer<?> getSerializer() {
        return ModRecipeSerializers.AUTO_CRAFTING.get();
    }

    @Override
    public @NotNull RecipeType<?> getType() {
        return ModRecipeTypes.AUTO_CRAFTING.get();
    }

    public static class Serializer implements RecipeSerializer<AutoCraftingRecipe> {
        /**
         * The recipe as its data is written, before the pattern becomes cells. The key maps
         * one-character symbols to SizedIngredient's flat form, whose count defaults to 1 and must
         * be positive.
         */
        private record Written(String group, Map<String, SizedIngredient> key, List<String> pattern,
                               ItemStack result) {
            /**
             * Checks the pattern and key and trims blank outer rows and columns. For example
             * ["A ", "B "] becomes a 1 by 2 recipe.
             */
            DataResult<AutoCraftingRecipe> unpack() {
                if (pattern.isEmpty() || pattern.size() > MAX_SIZE) {
                    return error("Invalid pattern: between 1 and " + MAX_SIZE + " rows are allowed");
                }
                int patternWidth = pattern.getFirst().length();
                for (String row : pattern) {
                    if (row.length() != patternWidth) {
                        return error("Invalid pattern: each row must be the same width");
                    }
                }
                if (patternWidth == 0 || patternWidth > MAX_SIZE) {
                    return error("Invalid pattern: between 1 and " + MAX_SIZE + " columns are allowed");
                }
                for (String symbol : key.keySet()) {
                    if (symbol.length() != 1 || symbol.equals(" ")) {
                        return error("Invalid key entry: '" + symbol + "' must be a single character other than space");
                    }
                }

                // Finds the used area while checking that every symbol is defined and every key
                // entry is used.
                Set<String> unused = new HashSet<>(key.keySet());
                int left = patternWidth, right = -1, top = pattern.size(), bottom = -1;
                for (int y = 0; y < pattern.size(); y++) {
                    for (int x = 0; x < patternWidth; x++) {
                        String symbol = String.valueOf(pattern.get(y).charAt(x));
                        if (symbol.equals(" ")) {
                            continue;
                        }
                        if (!key.containsKey(symbol)) {
                            return error("Pattern references symbol '" + symbol + "' but it's not defined in the key");
                        }
                        unused.remove(symbol);
                        left = Math.min(left, x);
                        right = Math.max(right, x);
                        top = Math.min(top, y);
                        bottom = Math.max(bottom, y);
                    }
                }
                if (!unused.isEmpty()) {
                    return error("Key defines symbols that aren't used in pattern: " + unused);
                }
                if (right < 0) {
                    return error("Invalid pattern: empty pattern not allowed");
                }

                List<Optional<SizedIngredient>> cells = new ArrayList<>();
                for (int y = top; y <= bottom; y++) {
                    for (int x = left; x <= right; x++) {
                        cells.add(Optional.ofNullable(key.get(String.valueOf(pattern.get(y).charAt(x)))));
                    }
                }
                return DataResult.success(new AutoCraftingRecipe(group, right - left + 1, bottom - top + 1, cells, result));
            }

            /**
             * Writes a recipe back as a pattern, giving every filled cell its own symbol from A
             * on, so a recipe read from the network can be written as data too.
             */
            static DataResult<Written> of(AutoCraftingRecipe recipe) {
                Map<String, SizedIngredient> key = new LinkedHashMap<>();
                List<String> pattern = new ArrayList<>();
                for (int y = 0; y < recipe.height; y++) {
                    StringBuilder row = new StringBuilder();
                    for (int x = 0; x < recipe.width; x++) {
                        Optional<SizedIngredient> cell = recipe.cells.get(x + y * recipe.width);
                        if (cell.isEmpty()) {
                            row.append(' ');
                        } else {
                            String symbol = String.valueOf((char) ('A' + key.size()));
                            key.put(symbol, cell.get());
                            row.append(symbol);
                        }
                    }
                    pattern.add(row.toString());
                }
                return DataResult.success(new Written(recipe.group, key, pattern, recipe.result));
            }

            private static <T> DataResult<T> error(String message) {
                return DataResult.error(() -> message);
            }
        }

        /**
         * These are the field names used in recipe data; group defaults to the empty string.
         * Decoding fails with the first problem unpack finds.
         */
        private static final MapCodec<AutoCraftingRecipe> CODEC = RecordCodecBuilder.<Written>mapCodec(instance -> instance.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter(Written::group),
                Codec.unboundedMap(Codec.STRING, SizedIngredient.FLAT_CODEC).fieldOf("key").forGetter(Written::key),
                Codec.STRING.listOf().fieldOf("pattern").forGetter(Written::pattern),
                ItemStack.STRICT_CODEC.fieldOf("result").forGetter(Written::result)
        ).apply(instance, Written::new)).flatXmap(Written::unpack, Written::of);

        /**
         * Only the trimmed cells travel, row by row after the width and height; the client never
         * sees the symbols.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, AutoCraftingRecipe> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, recipe -> recipe.group,
                ByteBufCodecs.VAR_INT, recipe -> recipe.width,
                ByteBufCodecs.VAR_INT, recipe -> recipe.height,
                ByteBufCodecs.optional(SizedIngredient.STREAM_CODEC).apply(ByteBufCodecs.list()), recipe -> recipe.cells,
                ItemStack.STREAM_CODEC, recipe -> recipe.result,
                AutoCraftingRecipe::new);

        @Override
        public @NotNull MapCodec<AutoCraftingRecipe> codec() {
            return CODEC;
        }

        @Override
        public @NotNull StreamCodec<RegistryFriendlyByteBuf, AutoCraftingRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
