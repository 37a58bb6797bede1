/* Stand-in for Minecraft's Ingredient: a recipe slot accepting listed items or a tag's items; JSON {"item": id}, {"tag": id} or a list of those. */
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/**
 * Unlike Minecraft's Ingredient, this stub keeps only the Item of each listed stack, so counts and
 * components passed to of or read by CONTENTS_STREAM_CODEC are dropped, and getItems returns
 * single plain stacks.
 */
public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of());
    public static final MapCodec<Ingredient> MAP_CODEC_NONEMPTY = Value.MAP_CODEC.flatXmap(
            value -> DataResult.success(new Ingredient(List.of(value))),
            ingredient -> ingredient.values.size() == 1 ? DataResult.success(ingredient.values.getFirst())
                    : DataResult.error(() -> "Ingredient of " + ingredient.values.size() + " entries can't be flattened"));
    /**
     * Only the non-empty codec is public here; Minecraft's also offers CODEC, built with
     * codec(true), which accepts an empty list.
     */
    public static final Codec<Ingredient> CODEC_NONEMPTY = codec(false);
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = ItemStack.STREAM_CODEC
            .apply(ByteBufCodecs.list()).map(stacks -> of(stacks.stream()), ingredient -> Arrays.asList(ingredient.getItems()));

    private final List<Value> values;

    private Ingredient(List<Value> values) {
        this.values = List.copyOf(values);
    }

    private static Codec<Ingredient> codec(boolean allowEmpty) {
        return Codec.either(Value.CODEC.listOf(), Value.CODEC).flatXmap(
                either -> {
                    List<Value> values = either.map(list -> list, List::of);
                    return values.isEmpty() && !allowEmpty
                            ? DataResult.error(() -> "Item array cannot be empty, at least one item must be defined")
                            : DataResult.success(new Ingredient(values));
                },
                ingredient -> ingredient.values.isEmpty() && !allowEmpty
                        ? DataResult.error(() -> "Item array cannot be empty, at least one item must be defined")
                        : DataResult.success(ingredient.values.size() == 1 ? Either.right(ingredient.values.getFirst()) : Either.left(ingredient.values)));
    }

    public static Ingredient of(ItemLike... items) {
        return of(Arrays.stream(items).map(ItemStack::new));
    }

    public static Ingredient of(Stream<ItemStack> stacks) {
        List<Value> values = stacks.filter(stack -> !stack.isEmpty()).<Value>map(stack -> new ItemValue(stack.getItem())).toList();
        return values.isEmpty() ? EMPTY : new Ingredient(values);
    }

    @Override
    public boolean test(ItemStack stack) {
        // A null stack throws here, unlike Minecraft, which returns false for null.
        if (isEmpty()) return stack.isEmpty();
        return !stack.isEmpty() && values.stream().anyMatch(value -> value.test(stack));
    }

    public ItemStack[] getItems() {
        List<ItemStack> items = new ArrayList<>();
        values.forEach(value -> value.items().forEach(item -> items.add(new ItemStack(item))));
        return items.toArray(ItemStack[]::new);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public boolean hasNoItems() {
        return getItems().length == 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Ingredient other && other.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Ingredient" + values;
    }

    private sealed interface Value permits ItemValue, TagValue {
        Codec<Item> ITEM_CODEC = BuiltInRegistries.ITEM.byNameCodec()
                .validate(item -> item == Items.AIR ? DataResult.error(() -> "Item must not be minecraft:air") : DataResult.success(item));
        Codec<TagKey<Item>> TAG_CODEC = TagKey.codec(Registries.ITEM);
        MapCodec<Value> MAP_CODEC = new MapCodec<>() {
            public <T> DataResult<Value> decode(DynamicOps<T> ops, Map<String, T> input) {
                T item = input.get("item"), tag = input.get("tag");
                if (item != null && tag != null) return DataResult.error(() -> "An ingredient entry is either a tag or an item, not both");
                if (item != null) return ITEM_CODEC.parse(ops, item).map(ItemValue::new);
                if (tag != null) return TAG_CODEC.parse(ops, tag).map(TagValue::new);
                return DataResult.error(() -> "An ingredient entry needs either a tag or an item");
            }

            public <T> DataResult<Map<String, T>> encode(Value value, DynamicOps<T> ops, Map<String, T> output) {
                DataResult<T> encoded = switch (value) {
                    case ItemValue item -> ITEM_CODEC.encodeStart(ops, item.item());
                    case TagValue tag -> TAG_CODEC.encodeStart(ops, tag.tag());
                };
                return encoded.map(t -> {
                    output.put(value instanceof ItemValue ? "item" : "tag", t);
                    return output;
                });
            }
        };
        Codec<Value> CODEC = MAP_CODEC.codec();

        boolean test(ItemStack stack);

        List<Item> items();
    }

    private record ItemValue(Item item) implements Value {
        public boolean test(ItemStack stack) {
            return stack.is(item);
        }

        public List<Item> items() {
            return List.of(item);
        }
    }

    private record TagValue(TagKey<Item> tag) implements Value {
        public boolean test(ItemStack stack) {
            return stack.is(tag);
        }

        public List<Item> items() {
            return BuiltInRegistries.ITEM.getTagValues(tag);
        }
    }
}
