/* Stand-in for Minecraft's Registry: ids to values in registration order, with tags bound from data. */
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<T>> tags = new HashMap<>();
    private final Map<ResourceLocation, ResourceLocation> aliases = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * This stub never freezes and refuses only a duplicate id, while Minecraft's registries reject
     * writes once frozen and also reject a value registered twice.
     */
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        if (registry.byId.containsKey(id))
            throw new IllegalStateException("Duplicate registration " + id + " in " + registry.key.location());
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, String vanillaPath, T value) {
        return register(registry, ResourceLocation.withDefaultNamespace(vanillaPath), value);
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public T get(ResourceLocation id) {
        return byId.get(aliases.getOrDefault(id, id));
    }

    public void addAlias(ResourceLocation from, ResourceLocation to) {
        aliases.put(from, to);
    }

    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(get(id));
    }

    public boolean containsKey(ResourceLocation id) {
        return get(id) != null;
    }

    public Set<ResourceLocation> keySet() {
        return byId.keySet();
    }

    public Stream<T> stream() {
        return byId.values().stream();
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }

    /**
     * Builds a new Reference on each call, even for an unregistered value, whose key then has a
     * null id; Minecraft returns its stored Reference, or a direct holder when the value is
     * unregistered.
     */
    public Holder.Reference<T> wrapAsHolder(T value) {
        return new Holder.Reference<>(this, value);
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return getOptional(id).map(this::wrapAsHolder);
    }

    public Codec<T> byNameCodec() {
        return ResourceLocation.CODEC.flatXmap(
                id -> getOptional(id).map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key.location() + ": " + id)),
                value -> Optional.ofNullable(getKey(value)).map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown registry element in " + key.location() + ": " + value)));
    }

    public void bindTag(TagKey<T> tag, Collection<T> values) {
        tags.put(tag, List.copyOf(values));
    }

    public boolean isInTag(TagKey<T> tag, T value) {
        return tags.getOrDefault(tag, List.of()).contains(value);
    }

    public List<T> getTagValues(TagKey<T> tag) {
        return tags.getOrDefault(tag, List.of());
    }

    public Map<TagKey<T>, List<T>> tags() {
        return tags;
    }

    public HolderLookup.RegistryLookup<T> asLookup() {
        return new HolderLookup.RegistryLookup<>() {
            public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
                List<T> values = tags.get(tag);
                if (values == null) return Optional.empty();
                List<Holder<T>> holders = new ArrayList<>();
                values.forEach(value -> holders.add(wrapAsHolder(value)));
                return Optional.of(new HolderSet.Named<>(tag, holders));
            }
        };
    }
}
