/* Stand-in for Minecraft's RegistryAccess: all registries of a running game, here the built-in ones. */
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess BUILTIN = new RegistryAccess() {};

    @SuppressWarnings("unchecked")
    default <T> Optional<Registry<T>> registry(ResourceKey<? extends Registry<? extends T>> registryKey) {
        // Every instance reads only BuiltInRegistries, while Minecraft's also holds data-driven
        // registries.
        return Optional.ofNullable((Registry<T>) BuiltInRegistries.byKey(registryKey.location()));
    }

    @Override
    default <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey) {
        return this.<T>registry(registryKey).map(Registry::asLookup);
    }
}
