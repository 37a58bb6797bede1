/* Stand-in for NeoForge's ConditionContext: what load conditions may ask, here the tags of the loaded registries. */
package net.neoforged.neoforge.common.conditions;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class ConditionContext implements ICondition.IContext {
    private final HolderLookup.Provider registries;

    public ConditionContext(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    @Override
    public <T> Collection<Holder<T>> getTag(TagKey<T> key) {
        return registries.<T>lookup(key.registry()).flatMap(lookup -> lookup.get(key))
                .<Collection<Holder<T>>>map(HolderSet.Named::contents).orElse(List.of());
    }

    @Override
    public <T> Map<ResourceLocation, Collection<Holder<T>>> getAllTags(ResourceKey<? extends Registry<T>> registry) {
        Map<ResourceLocation, Collection<Holder<T>>> tags = new LinkedHashMap<>();
        if (registries instanceof RegistryAccess access) {
            access.<T>registry(registry).ifPresent(values -> values.tags().forEach((tag, members) ->
                    tags.put(tag.location(), members.stream().<Holder<T>>map(values::wrapAsHolder).toList())));
        }
        return tags;
    }
}
