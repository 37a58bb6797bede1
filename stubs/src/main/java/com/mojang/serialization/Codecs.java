/* Stand-in helper for DataFixerUpper: the codec implementations behind Codec's factories and combinators. */
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

final class Codecs {
    @SuppressWarnings("unchecked")
    static <R> DataResult<R> widen(DataResult<? extends R> result) {
        return (DataResult<R>) result;
    }

    static <R> DataResult<R> collect(R value, List<String> errors) {
        return errors.isEmpty() ? DataResult.success(value) : DataResult.error(() -> String.join("; ", errors));
    }

    static <A, S> Codec<S> flatXmap(Codec<A> codec, Function<? super A, ? extends DataResult<? extends S>> to,
                                    Function<? super S, ? extends DataResult<? extends A>> from) {
        return new Codec<>() {
            public <T> DataResult<S> parse(DynamicOps<T> ops, T in) { return codec.parse(ops, in).flatMap(a -> widen(to.apply(a))); }
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S v) { return widen(from.apply(v)).flatMap(a -> codec.encodeStart(ops, a)); }
        };
    }

    static <A> MapCodec<A> field(Codec<A> codec, String name) {
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> in) {
                T value = in.get(name);
                if (value == null) return DataResult.error(() -> "No key " + name + " in " + in.keySet());
                return codec.parse(ops, value).mapError(e -> name + ": " + e);
            }

            public <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> out) {
                return codec.encodeStart(ops, value).map(t -> { out.put(name, t); return out; });
            }
        };
    }

    static <A> MapCodec<Optional<A>> optionalField(Codec<A> codec, String name) {
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> in) {
                T value = in.get(name);
                if (value == null) return DataResult.success(Optional.empty());
                return codec.parse(ops, value).mapError(e -> name + ": " + e).map(Optional::of);
            }

            public <T> DataResult<Map<String, T>> encode(Optional<A> value, DynamicOps<T> ops, Map<String, T> out) {
                if (value.isEmpty()) return DataResult.success(out);
                return codec.encodeStart(ops, value.get()).map(t -> { out.put(name, t); return out; });
            }
        };
    }

    static <A> Codec<List<A>> list(Codec<A> codec) {
        return new Codec<>() {
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T in) {
                return ops.getStream(in).flatMap(stream -> {
                    List<A> values = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    // A failing element makes the whole list an error here with no partial value,
                    // unlike DataFixerUpper, whose list codec keeps the elements that did parse as
                    // the partial result of the error.
                    stream.forEach(t -> codec.parse(ops, t).ifSuccess(values::add)
                            .ifError(e -> errors.add("[" + (values.size() + errors.size()) + "]: " + e.message())));
                    return collect(Collections.unmodifiableList(values), errors);
                });
            }

            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> value) {
                List<T> values = new ArrayList<>();
                List<String> errors = new ArrayList<>();
                value.forEach(a -> codec.encodeStart(ops, a).ifSuccess(values::add).ifError(e -> errors.add(e.message())));
                return collect(values, errors).map(l -> ops.createList(l.stream()));
            }
        };
    }

    @SuppressWarnings("unchecked")
    static <K, V> Codec<Map<K, V>> map(Codec<K> keyCodec, Function<K, Codec<? extends V>> valueCodec) {
        return new Codec<>() {
            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T in) {
                return ops.getMap(in).flatMap(map -> {
                    Map<K, V> values = new LinkedHashMap<>();
                    List<String> errors = new ArrayList<>();
                    // As with lists, any failing entry turns the result into a plain error here,
                    // whereas DataFixerUpper's map codec keeps the entries that did parse as a
                    // partial result.
                    map.forEach((key, t) -> keyCodec.parse(ops, ops.createString(key))
                            .flatMap(k -> Codecs.<V>widen(valueCodec.apply(k).parse(ops, t)).map(v -> values.put(k, v)))
                            .ifError(e -> errors.add(key + ": " + e.message())));
                    return collect(Collections.unmodifiableMap(values), errors);
                });
            }

            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> value) {
                Map<String, T> values = new LinkedHashMap<>();
                List<String> errors = new ArrayList<>();
                value.forEach((k, v) -> keyCodec.encodeStart(ops, k).flatMap(ops::getStringValue)
                        .flatMap(key -> ((Codec<V>) valueCodec.apply(k)).encodeStart(ops, v).map(t -> values.put(key, t)))
                        .ifError(e -> errors.add(e.message())));
                return collect(values, errors).map(ops::createMap);
            }
        };
    }

    @SuppressWarnings("unchecked")
    static <K, E> MapCodec<E> dispatch(Codec<K> keyCodec, String typeKey, Function<? super E, ? extends K> type,
                                       Function<? super K, ? extends MapCodec<? extends E>> codec) {
        return new MapCodec<>() {
            public <T> DataResult<E> decode(DynamicOps<T> ops, Map<String, T> in) {
                T key = in.get(typeKey);
                if (key == null) return DataResult.error(() -> "Input does not contain a key [" + typeKey + "]: " + in.keySet());
                return keyCodec.parse(ops, key).mapError(e -> typeKey + ": " + e).flatMap(k -> {
                    MapCodec<? extends E> elementCodec = codec.apply(k);
                    if (elementCodec == null) return DataResult.error(() -> "No codec for " + typeKey + " " + k);
                    return widen(elementCodec.decode(ops, in));
                });
            }

            public <T> DataResult<Map<String, T>> encode(E value, DynamicOps<T> ops, Map<String, T> out) {
                K k = type.apply(value);
                MapCodec<E> elementCodec = (MapCodec<E>) codec.apply(k);
                if (elementCodec == null) return DataResult.error(() -> "No codec for " + typeKey + " " + k);
                return keyCodec.encodeStart(ops, k).flatMap(t -> { out.put(typeKey, t); return elementCodec.encode(value, ops, out); });
            }
        };
    }

    static <A> Codec<A> lazy(Supplier<Codec<A>> supplier) {
        return new Codec<>() {
            private Codec<A> codec;

            private Codec<A> get() { return codec == null ? codec = supplier.get() : codec; }
            public <T> DataResult<A> parse(DynamicOps<T> ops, T in) { return get().parse(ops, in); }
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A v) { return get().encodeStart(ops, v); }
        };
    }

    static <A> Codec<A> withAlternative(Codec<A> primary, Codec<? extends A> alternative) {
        return new Codec<>() {
            public <T> DataResult<A> parse(DynamicOps<T> ops, T in) {
                DataResult<A> first = primary.parse(ops, in);
                if (first.isSuccess()) return first;
                DataResult<A> second = widen(alternative.parse(ops, in));
                return second.isSuccess() ? second : first;
            }

            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A v) { return primary.encodeStart(ops, v); }
        };
    }

    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return new Codec<>() {
            public <T> DataResult<Either<F, S>> parse(DynamicOps<T> ops, T in) {
                DataResult<F> left = first.parse(ops, in);
                if (left.isSuccess()) return left.map(Either::left);
                DataResult<S> right = second.parse(ops, in);
                if (right.isSuccess()) return right.map(Either::right);
                return DataResult.error(() -> "Failed to parse either. First: " + left.error().orElseThrow().message()
                        + "; Second: " + right.error().orElseThrow().message());
            }

            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Either<F, S> v) {
                return v.map(l -> first.encodeStart(ops, l), r -> second.encodeStart(ops, r));
            }
        };
    }
}
