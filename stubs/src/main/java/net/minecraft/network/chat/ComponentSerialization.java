/* Stand-in for Minecraft's ComponentSerialization: the codecs of Component (plain string, list, or object with text/translate, style and extra). */
package net.minecraft.network.chat;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

public final class ComponentSerialization {
    private static final class Failure extends RuntimeException {
        Failure(String message) {
            super(message, null, false, false);
        }
    }

    public static final Codec<Component> CODEC = new Codec<>() {
        public <T> DataResult<Component> parse(DynamicOps<T> ops, T input) {
            try {
                return DataResult.success(decode(ops, input));
            } catch (Failure e) {
                return DataResult.error(e::getMessage);
            }
        }

        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Component value) {
            try {
                return DataResult.success(encode(ops, value));
            } catch (Failure e) {
                return DataResult.error(e::getMessage);
            }
        }
    };

    public static final Codec<Component> FLAT_CODEC = Codec.STRING.comapFlatMap(json -> {
        try {
            return CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(json));
        } catch (JsonParseException e) {
            return DataResult.error(e::getMessage);
        }
    }, component -> CODEC.encodeStart(JsonOps.INSTANCE, component).getOrThrow().toString());

    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);

    private static <R> R get(DataResult<R> result) {
        return result.getOrThrow(Failure::new);
    }

    private static <T> MutableComponent decode(DynamicOps<T> ops, T input) {
        Optional<String> text = ops.getStringValue(input).result();
        if (text.isPresent()) return Component.literal(text.get());
        Optional<Stream<T>> list = ops.getStream(input).result();
        if (list.isPresent()) {
            List<T> parts = list.get().toList();
            if (parts.isEmpty()) throw new Failure("Empty component list");
            MutableComponent first = decode(ops, parts.getFirst());
            parts.subList(1, parts.size()).forEach(part -> first.append(decode(ops, part)));
            return first;
        }
        Map<String, T> map = get(ops.getMap(input));
        MutableComponent component;
        if (map.containsKey("text")) {
            component = Component.literal(get(ops.getStringValue(map.get("text"))));
        } else if (map.containsKey("translate")) {
            List<Object> args = new ArrayList<>();
            if (map.containsKey("with")) get(ops.getStream(map.get("with"))).forEach(arg -> args.add(decodeArg(ops, arg)));
            // A fallback string, which Minecraft's codec reads and writes next to translate, is
            // ignored here.
            component = Component.translatable(get(ops.getStringValue(map.get("translate"))), args.toArray());
        } else {
            // Only text and translate objects decode in this stub; Minecraft's codec also accepts
            // keybind, score, selector and nbt contents and reads click, hover, insertion and font
            // style fields.
            throw new Failure("Don't know how to turn " + map.keySet() + " into a Component");
        }
        Style style = Style.EMPTY;
        if (map.containsKey("color")) style = style.withColor(get(TextColor.parseColor(get(ops.getStringValue(map.get("color"))))));
        style = style.withBold(flag(ops, map, "bold")).withItalic(flag(ops, map, "italic")).withUnderlined(flag(ops, map, "underlined"))
                .withStrikethrough(flag(ops, map, "strikethrough")).withObfuscated(flag(ops, map, "obfuscated"));
        component.setStyle(style);
        if (map.containsKey("extra")) get(ops.getStream(map.get("extra"))).forEach(extra -> component.append(decode(ops, extra)));
        return component;
    }

    private static <T> Object decodeArg(DynamicOps<T> ops, T arg) {
        Optional<String> text = ops.getStringValue(arg).result();
        if (text.isPresent()) return text.get();
        Optional<Number> number = ops.getNumberValue(arg).result();
        // A boolean argument falls through to decode and fails in this stub, while Minecraft
        // accepts booleans as plain arguments alongside strings and numbers.
        return number.isPresent() ? number.get() : decode(ops, arg);
    }

    private static <T> Boolean flag(DynamicOps<T> ops, Map<String, T> map, String key) {
        return map.containsKey(key) ? get(ops.getBooleanValue(map.get(key))) : null;
    }

    private static <T> T encode(DynamicOps<T> ops, Component component) {
        Style style = component.getStyle();
        if (component.getContents() instanceof PlainTextContents plain && style.isEmpty() && component.getSiblings().isEmpty()) {
            return ops.createString(plain.text());
        }
        Map<String, T> map = new LinkedHashMap<>();
        switch (component.getContents()) {
            case PlainTextContents plain -> map.put("text", ops.createString(plain.text()));
            case TranslatableContents translatable -> {
                map.put("translate", ops.createString(translatable.getKey()));
                if (translatable.getArgs().length > 0) {
                    map.put("with", ops.createList(Stream.of(translatable.getArgs()).map(arg -> encodeArg(ops, arg))));
                }
            }
            default -> throw new Failure("Can't encode contents " + component.getContents());
        }
        if (style.getColor() != null) map.put("color", ops.createString(style.getColor().serialize()));
        putFlag(ops, map, "bold", style.bold());
        putFlag(ops, map, "italic", style.italic());
        putFlag(ops, map, "underlined", style.underlined());
        putFlag(ops, map, "strikethrough", style.strikethrough());
        putFlag(ops, map, "obfuscated", style.obfuscated());
        if (!component.getSiblings().isEmpty()) map.put("extra", ops.createList(component.getSiblings().stream().map(c -> encode(ops, c))));
        return ops.createMap(map);
    }

    private static <T> T encodeArg(DynamicOps<T> ops, Object arg) {
        return switch (arg) {
            case Component c -> encode(ops, c);
            case Integer i -> ops.createInt(i);
            case Long l -> ops.createLong(l);
            case Float f -> ops.createFloat(f);
            case Double d -> ops.createDouble(d);
            case Number n -> ops.createNumeric(n);
            // A Boolean argument is written as a string here, where Minecraft writes a boolean.
            default -> ops.createString(String.valueOf(arg));
        };
    }

    private static <T> void putFlag(DynamicOps<T> ops, Map<String, T> map, String key, Boolean value) {
        if (value != null) map.put(key, ops.createBoolean(value));
    }
}
