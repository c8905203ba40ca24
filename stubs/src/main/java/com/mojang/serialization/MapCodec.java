// Stand-in for DataFixerUpper's MapCodec (DataFixerUpper is not available here): one named field of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;

    MapCodec(String name, Codec<A> codec) {
        this.name = name;
        this.codec = codec;
    }

    public DataResult<A> decode(JsonObject object) {
        JsonElement element = object.get(name);
        return element == null ? DataResult.error("No key " + name + " in " + object) : codec.parse(element);
    }

    public void encode(A value, JsonObject into) {
        // Throws when encoding fails, where DataFixerUpper returns the error as a result.
        into.add(name, codec.encodeStart(value).getOrThrow());
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }
}
