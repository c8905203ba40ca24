// Stand-in for DataFixerUpper's RecordCodecBuilder (DataFixerUpper is not available here): a codec for a JSON object built from fields.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.function.Function;

// One field with its getter; after apply(instance, constructor) it stands for the whole record.
public final class RecordCodecBuilder<O, F> {
    private final Function<O, JsonObject> encoder;
    private final Function<JsonObject, DataResult<F>> decoder;

    private RecordCodecBuilder(Function<O, JsonObject> encoder, Function<JsonObject, DataResult<F>> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> field) {
        return new RecordCodecBuilder<>(o -> {
            JsonObject out = new JsonObject();
            field.encode(getter.apply(o), out);
            return out;
        }, field::decode);
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return Codec.of(record.encoder::apply,
                json -> json.isJsonObject() ? record.decoder.apply(json.getAsJsonObject()) : DataResult.error("Not a JSON object: " + json));
    }

    public static final class Instance<O> {
        private Instance() {}

        /**
         * Takes a single field, unlike DataFixerUpper, whose group accepts up to sixteen.
         */
        public <T1> P1<O, T1> group(RecordCodecBuilder<O, T1> t1) { return new P1<>(t1); }
    }

    public static final class P1<O, T1> {
        private final RecordCodecBuilder<O, T1> t1;

        private P1(RecordCodecBuilder<O, T1> t1) {
            this.t1 = t1;
        }

        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<T1, O> function) {
            return new RecordCodecBuilder<>(t1.encoder, json -> t1.decoder.apply(json).map(function));
        }
    }
}
