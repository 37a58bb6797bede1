/* Stand-in for Minecraft's NbtOps: DynamicOps over NBT tags. */
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {}

    @Override public Tag empty() { return EndTag.INSTANCE; }
    /**
     * createByte and createShort are not overridden, so DynamicOps' defaults send them through
     * this method and they come out as a DoubleTag. Minecraft's NbtOps gives a ByteTag or ShortTag
     * for them.
     */
    @Override public Tag createNumeric(Number value) { return DoubleTag.valueOf(value.doubleValue()); }
    @Override public Tag createInt(int value) { return IntTag.valueOf(value); }
    @Override public Tag createLong(long value) { return LongTag.valueOf(value); }
    @Override public Tag createFloat(float value) { return FloatTag.valueOf(value); }
    @Override public Tag createDouble(double value) { return DoubleTag.valueOf(value); }
    @Override public Tag createBoolean(boolean value) { return ByteTag.valueOf(value); }
    @Override public Tag createString(String value) { return StringTag.valueOf(value); }

    @Override
    public Tag createList(Stream<Tag> values) {
        List<Tag> tags = values.toList();
        boolean mixed = tags.stream().map(Tag::getId).distinct().count() > 1;
        ListTag list = new ListTag();
        for (Tag tag : tags) {
            if (mixed && !(tag instanceof CompoundTag c && !isWrapper(c))) {
                CompoundTag wrapper = new CompoundTag();
                wrapper.put("", tag);
                tag = wrapper;
            }
            list.add(tag);
        }
        return list;
    }

    private static boolean isWrapper(CompoundTag tag) {
        return tag.size() == 1 && tag.contains("");
    }

    @Override
    public Tag createMap(Map<String, Tag> map) {
        CompoundTag compound = new CompoundTag();
        map.forEach((k, v) -> { if (v != EndTag.INSTANCE) compound.put(k, v); });
        return compound;
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (!(input instanceof ListTag list)) return DataResult.error(() -> "Not a list: " + input);
        return DataResult.success(list.stream().map(t -> t instanceof CompoundTag c && isWrapper(c) ? c.get("") : t));
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag compound)) return DataResult.error(() -> "Not a map: " + input);
        Map<String, Tag> map = new LinkedHashMap<>();
        compound.getAllKeys().forEach(k -> map.put(k, compound.get(k)));
        return DataResult.success(map);
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
