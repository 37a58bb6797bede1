/* Stand-in for Minecraft's DataComponentType: one kind of item data, with its save codec and network codec. */
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public final class DataComponentType<T> {
    public static final Codec<DataComponentType<?>> PERSISTENT_CODEC = Codec.lazyInitialized(() -> {
        // The bootstrap call loads DataComponents so its types are registered before the first
        // look-up.
        DataComponents.bootstrap();
        return BuiltInRegistries.DATA_COMPONENT_TYPE.byNameCodec().validate(type -> type.isTransient()
                ? DataResult.error(() -> "Encountered transient component " + type) : DataResult.success(type));
    });
    /**
     * Writes the type's ResourceLocation, where Minecraft writes its numeric registry id.
     */
    public static final StreamCodec<ByteBuf, DataComponentType<?>> STREAM_CODEC = ResourceLocation.STREAM_CODEC.map(id -> {
        DataComponents.bootstrap();
        DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(id);
        if (type == null) throw new IllegalArgumentException("Unknown component type " + id);
        return type;
    }, BuiltInRegistries.DATA_COMPONENT_TYPE::getKey);

    @Nullable private final Codec<T> codec;
    @Nullable private final StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

    private DataComponentType(@Nullable Codec<T> codec, @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
        this.codec = codec;
        this.streamCodec = streamCodec;
    }

    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    public Codec<T> codecOrThrow() {
        if (codec == null) throw new IllegalStateException(this + " is not a persistent component");
        return codec;
    }

    public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() {
        if (streamCodec == null) throw new IllegalStateException(this + " is not a network synchronized component");
        return streamCodec;
    }

    public boolean isTransient() {
        return codec == null;
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
        return id == null ? "[unregistered]" : id.toString();
    }

    public static class Builder<T> {
        @Nullable private Codec<T> codec;
        @Nullable private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.streamCodec = streamCodec;
            return this;
        }

        /**
         * Without networkSynchronized, streamCodec() throws here, while Minecraft derives a stream
         * codec from the persistent codec.
         */
        public DataComponentType<T> build() {
            return new DataComponentType<>(codec, streamCodec);
        }
    }
}
