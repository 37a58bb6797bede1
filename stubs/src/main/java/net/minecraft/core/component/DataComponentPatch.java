/* Stand-in for Minecraft's DataComponentPatch: components added to or removed from an item's defaults. */
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());
    private static final String REMOVED_PREFIX = "!";

    public static final Codec<DataComponentPatch> CODEC = new Codec<>() {
        public <T> DataResult<DataComponentPatch> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(entries -> {
                Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();
                for (Map.Entry<String, T> entry : entries.entrySet()) {
                    boolean removed = entry.getKey().startsWith(REMOVED_PREFIX);
                    String name = removed ? entry.getKey().substring(1) : entry.getKey();
                    DataResult<DataComponentType<?>> type = DataComponentType.PERSISTENT_CODEC.parse(ops, ops.createString(name));
                    if (type.isError()) return DataResult.error(() -> "Bad component " + name + ": " + type.error().orElseThrow().message());
                    DataComponentType<?> key = type.getOrThrow();
                    if (removed) {
                        map.put(key, Optional.empty());
                        continue;
                    }
                    DataResult<?> value = key.codecOrThrow().parse(ops, entry.getValue());
                    if (value.isError()) return DataResult.error(() -> "Bad value of component " + name + ": " + value.error().orElseThrow().message());
                    map.put(key, Optional.of(value.getOrThrow()));
                }
                return DataResult.success(new DataComponentPatch(map));
            });
        }

        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, DataComponentPatch patch) {
            Map<String, T> out = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Optional<?>> entry : patch.map.entrySet()) {
                DataComponentType<?> type = entry.getKey();
                if (type.isTransient()) continue;
                ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
                if (entry.getValue().isEmpty()) {
                    out.put(REMOVED_PREFIX + id, ops.createMap(Map.of()));
                    continue;
                }
                DataResult<T> value = encode(type, ops, entry.getValue().get());
                if (value.isError()) return value;
                out.put(id.toString(), value.getOrThrow());
            }
            return DataResult.success(ops.createMap(out));
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, DataComponentPatch> STREAM_CODEC = new StreamCodec<>() {
        public DataComponentPatch decode(RegistryFriendlyByteBuf buf) {
            int added = buf.readVarInt();
            int removed = buf.readVarInt();
            Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();
            for (int i = 0; i < added; i++) {
                DataComponentType<?> type = DataComponentType.STREAM_CODEC.decode(buf);
                map.put(type, Optional.of(type.streamCodec().decode(buf)));
            }
            for (int i = 0; i < removed; i++) map.put(DataComponentType.STREAM_CODEC.decode(buf), Optional.empty());
            return new DataComponentPatch(map);
        }

        public void encode(RegistryFriendlyByteBuf buf, DataComponentPatch patch) {
            int removed = (int) patch.map.values().stream().filter(Optional::isEmpty).count();
            buf.writeVarInt(patch.map.size() - removed);
            buf.writeVarInt(removed);
            patch.map.forEach((type, value) -> {
                if (value.isEmpty()) return;
                DataComponentType.STREAM_CODEC.encode(buf, type);
                write(buf, type, value.get());
            });
            patch.map.forEach((type, value) -> {
                if (value.isEmpty()) DataComponentType.STREAM_CODEC.encode(buf, type);
            });
        }
    };

    final Map<DataComponentType<?>, Optional<?>> map;

    DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) {
        this.map = Collections.unmodifiableMap(new LinkedHashMap<>(map));
    }

    @SuppressWarnings("unchecked")
    private static <T, V> DataResult<T> encode(DataComponentType<V> type, DynamicOps<T> ops, Object value) {
        return type.codecOrThrow().encodeStart(ops, (V) value);
    }

    @SuppressWarnings("unchecked")
    private static <V> void write(RegistryFriendlyByteBuf buf, DataComponentType<V> type, Object value) {
        type.streamCodec().encode(buf, (V) value);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentPatch other && other.map.equals(map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        map.forEach((type, value) -> {
            if (out.length() > 1) out.append(", ");
            out.append(value.isPresent() ? type + "=>" + value.get() : REMOVED_PREFIX + type);
        });
        return out.append('}').toString();
    }
}
