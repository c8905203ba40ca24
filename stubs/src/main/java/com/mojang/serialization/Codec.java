// Stand-in for DataFixerUpper's Codec (DataFixerUpper is not available here): converts values to and from gson JSON.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import java.util.function.Function;

public interface Codec<A> {
    DataResult<A> parse(JsonElement json);

    DataResult<JsonElement> encodeStart(A value);

    static <A> Codec<A> of(Function<A, JsonElement> encoder, Function<JsonElement, DataResult<A>> decoder) {
        return new Codec<>() {
            @Override public DataResult<A> parse(JsonElement json) {
                try {
                    return decoder.apply(json);
                } catch (RuntimeException e) {
                    return DataResult.error(e.getMessage());
                }
            }

            @Override public DataResult<JsonElement> encodeStart(A value) {
                try {
                    return DataResult.success(encoder.apply(value));
                } catch (RuntimeException e) {
                    return DataResult.error(e.getMessage());
                }
            }
        };
    }

    default MapCodec<A> fieldOf(String name) { return new MapCodec<>(name, this); }
}
