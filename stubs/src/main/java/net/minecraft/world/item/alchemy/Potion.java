/* Stand-in for Minecraft's Potion: a registered potion kind, named for its translation key. */
package net.minecraft.world.item.alchemy;

import java.util.Optional;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class Potion {
    public static final Codec<Holder<Potion>> CODEC = BuiltInRegistries.POTION.byNameCodec()
            .<Holder<Potion>>xmap(BuiltInRegistries.POTION::wrapAsHolder, Holder::value);
    /**
     * Sends the potion's registry name, whereas Minecraft's sends its numeric registry id.
     */
    public static final StreamCodec<ByteBuf, Holder<Potion>> STREAM_CODEC = ResourceLocation.STREAM_CODEC.map(
            id -> BuiltInRegistries.POTION.getHolder(id).orElseThrow(() -> new IllegalArgumentException("Unknown potion " + id)),
            holder -> BuiltInRegistries.POTION.getKey(holder.value()));

    @Nullable private final String name;

    /**
     * This stub's potions carry no mob effects, unlike Minecraft's.
     */
    public Potion() {
        this(null);
    }

    public Potion(@Nullable String name) {
        this.name = name;
    }

    public static String getName(Optional<Holder<Potion>> potion, String descriptionPrefix) {
        return descriptionPrefix + potion.map(holder -> holder.value().name != null ? holder.value().name
                : BuiltInRegistries.POTION.getKey(holder.value()).getPath()).orElse("empty");
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.POTION.getKey(this);
        return id == null ? "[unregistered potion]" : id.toString();
    }
}
