/*
 * Defines a smelting recipe for one input item: a sized ingredient, a result and a fuel cost that
 * defaults to 200. When a result tag is set and SharedMaterial.otherModItem returns an item for
 * it, getResultItem uses that item at the result's count. Otherwise it falls back to the fixed
 * result, and assemble copies whichever it gets. The Serializer provides the data codec and a
 * stream codec that sends the tag as its location.
 */
package privario.bac.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import privario.bac.material.SharedMaterial;
import privario.bac.registry.ModItems;
import privario.bac.registry.ModRecipeSerializers;
import privario.bac.registry.ModRecipeTypes;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.crafting.SizedIngredient;

import org.jetbrains.annotations.NotNull;

public class AutoSmeltingRecipe implements Recipe<SingleRecipeInput> {
    /**
     * Applied only by the map codec when the data omits "fuel". The stream codec always sends the
     * stored value.
     */
    public static final int DEFAULT_FUEL = 200;

    private final String group;
    private final SizedIngredient ingredient;
    private final ItemStack result;
    /**
     * When present and otherModItem yields an item for it, this tag replaces the item of result
     * while keeping result's count.
     */
    private final Optional<TagKey<Item>> resultTag;
    private final int fuel;

    public AutoSmeltingRecipe(String group, SizedIngredient ingredient, ItemStack result,
                              Optional<TagKey<Item>> resultTag, int fuel) {
        this.group = group;
        this.ingredient = ingredient;
        this.result = result;
        this.resultTag = resultTag;
        this.fuel = fuel;
    }

    public SizedIngredient getIngredient() {
        return ingredient;
    }

    public int getFuel() {
        return fuel;
    }

    @Override
    public boolean matches(@NotNull SingleRecipeInput input, @NotNull Level level) {
        // Delegates to SizedIngredient.test, so the input stack must match the ingredient and hold
        // at least its count.
        return ingredient.test(input.item());
    }

    @Override
    public @NotNull ItemStack assemble(@NotNull SingleRecipeInput input, HolderLookup.@NotNull Provider registries) {
        // Copies because getResultItem can return the stored result itself when no tag item is
        // found.
        return getResultItem(registries).copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public @NotNull ItemStack getResultItem(HolderLookup.@NotNull Provider registries) {
        // Example: with a stored result of 2 of some item and a tag for which otherModItem returns
        // item X, the result is a new stack of 2 X. Only item and count carry over, not the stored
        // result's components. With no tag, or an empty lookup, the stored result is returned.
        return resultTag.flatMap(tag -> SharedMaterial.otherModItem(registries, tag))
                .map(item -> new ItemStack(item, result.getCount()))
                .orElse(result);
    }

    @Override
    public @NotNull NonNullList<Ingredient> getIngredients() {
        // NonNullList.of takes the default element first, so the list holds exactly the one
        // ingredient, without its count.
        return NonNullList.of(Ingredient.EMPTY, ingredient.ingredient());
    }

    @Override
    public boolean isIncomplete() {
        // Only whether the ingredient matches any items decides this; the required count plays no
        // part.
        return ingredient.ingredient().hasNoItems();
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
        return new ItemStack(ModItems.BETTER_AUTO_SMELTER.get());
    }

    @Override
    public @NotNull RecipeSerializer<?> getSerializer() {
        return ModRecipeSerializers.AUTO_SMELTING.get();
    }

    @Override
    public @NotNull RecipeType<?> getType() {
        return ModRecipeTypes.AUTO_SMELTING.get();
    }

    public static class Serializer implements RecipeSerializer<AutoSmeltingRecipe> {
        /**
         * The ingredient uses SizedIngredient's flat form. result_tag is optional, and fuel
         * defaults to DEFAULT_FUEL and rejects negative values.
         */
        private static final MapCodec<AutoSmeltingRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter(recipe -> recipe.group),
                SizedIngredient.FLAT_CODEC.fieldOf("ingredient").forGetter(recipe -> recipe.ingredient),
                ItemStack.STRICT_CODEC.fieldOf("result").forGetter(recipe -> recipe.result),
                TagKey.codec(Registries.ITEM).optionalFieldOf("result_tag").forGetter(recipe -> recipe.resultTag),
                ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("fuel", DEFAULT_FUEL).forGetter(recipe -> recipe.fuel)
        ).apply(instance, AutoSmeltingRecipe::new));

        /**
         * Only the tag's location goes on the wire, and decoding always rebuilds it as an item
         * tag.
         */
        private static final StreamCodec<ByteBuf, TagKey<Item>> ITEM_TAG_STREAM_CODEC = ResourceLocation.STREAM_CODEC
                .map(rl -> TagKey.create(Registries.ITEM, rl), TagKey::location);

        /**
         * Field order here is the wire order. The fuel is always written, since by this point the
         * default has already been applied.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, AutoSmeltingRecipe> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, recipe -> recipe.group,
                SizedIngredient.STREAM_CODEC, recipe -> recipe.ingredient,
                ItemStack.STREAM_CODEC, recipe -> recipe.result,
                ByteBufCodecs.optional(ITEM_TAG_STREAM_CODEC), recipe -> recipe.resultTag,
                ByteBufCodecs.VAR_INT, recipe -> recipe.fuel,
                AutoSmeltingRecipe::new);

        @Override
        public @NotNull MapCodec<AutoSmeltingRecipe> codec() {
            return CODEC;
        }

        @Override
        public @NotNull StreamCodec<RegistryFriendlyByteBuf, AutoSmeltingRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
