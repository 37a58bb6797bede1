/* Stand-in for Minecraft's Holder: a registry-backed value (Reference). */
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    boolean is(TagKey<T> tag);

    default boolean is(ResourceLocation id) {
        return unwrapKey().map(key -> key.location().equals(id)).orElse(false);
    }

    final class Reference<T> implements Holder<T> {
        private final Registry<T> registry;
        private final T value;

        Reference(Registry<T> registry, T value) {
            this.registry = registry;
            this.value = value;
        }

        public T value() {
            return value;
        }

        public ResourceKey<T> key() {
            return ResourceKey.create(registry.key(), registry.getKey(value));
        }

        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key());
        }

        public boolean is(TagKey<T> tag) {
            return registry.isInTag(tag, value);
        }

        @Override
        public boolean equals(Object o) {
            // Compares wrapped values by identity, as each wrap makes a new Reference; Minecraft
            // keeps one Reference per entry and compares References themselves.
            return o instanceof Reference<?> other && other.value == value;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(value);
        }
    }
}
