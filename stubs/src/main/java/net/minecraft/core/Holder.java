// Stand-in for Minecraft's Holder (the game is not available here): only what the mod calls.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T m_203334_();

    Optional<ResourceKey<T>> m_203543_();

    Stream<TagKey<T>> tags();

    default Optional<ResourceKey<T>> unwrapKey() { return m_203543_(); }

    default boolean m_203656_(TagKey<T> tag) { return tags().anyMatch(tag::equals); }

    default boolean m_203565_(ResourceKey<T> key) { return m_203543_().map(key::equals).orElse(false); }

    static <T> Holder<T> m_205709_(T value) { return new Direct<>(value); }

    // A value with no registry key and no tags.
    record Direct<T>(T m_203334_) implements Holder<T> {
        public Optional<ResourceKey<T>> m_203543_() { return Optional.empty(); }
        public Stream<TagKey<T>> tags() { return Stream.empty(); }
    }

    // A registered value: key, value and the tags the registry bound to it.
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        /**
         * This starts empty, so tags() never throws. Minecraft's Reference throws until its tags
         * are bound.
         */
        final Set<TagKey<T>> tags = new java.util.LinkedHashSet<>();

        Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> m_205785_() { return key; }

        public T m_203334_() { return value; }

        public Optional<ResourceKey<T>> m_203543_() { return Optional.of(key); }

        public Stream<TagKey<T>> tags() { return tags.stream(); }

        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
