/* Stand-in for NeoForge's ICondition: a load condition of a data file, read from its "neoforge:conditions" list. */
package net.neoforged.neoforge.common.conditions;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public interface ICondition {
    String DEFAULT_FIELD = "neoforge:conditions";
    Codec<ICondition> CODEC = Codec.lazyInitialized(() -> NeoForgeRegistries.CONDITION_SERIALIZERS.byNameCodec()
            .<ICondition>dispatch(ICondition::codec, codec -> codec));
    Codec<List<ICondition>> LIST_CODEC = CODEC.listOf();

    static boolean conditionsMatched(DynamicOps<JsonElement> ops, JsonObject json, IContext context) {
        JsonElement conditions = json.get(DEFAULT_FIELD);
        if (conditions == null) return true;
        List<ICondition> list = LIST_CODEC.parse(ops, conditions).getOrThrow(JsonParseException::new);
        return list.stream().allMatch(condition -> condition.test(context));
    }

    boolean test(IContext context);

    MapCodec<? extends ICondition> codec();

    interface IContext {
        default <T> Collection<Holder<T>> getTag(TagKey<T> key) {
            return getAllTags(key.registry()).getOrDefault(key.location(), Set.of());
        }

        <T> Map<ResourceLocation, Collection<Holder<T>>> getAllTags(ResourceKey<? extends Registry<T>> registry);
    }
}
