// Stand-in for Minecraft's Component (the game is not available here): only what the mod calls.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public interface Component extends Message, FormattedText {
    // getStyle
    Style m_7383_();

    /** Plain text of this component and its siblings; a translatable resolves through the loaded language. */
    @Override
    String getString();

    // copy: a deep, mutable copy with the same text, style and siblings
    MutableComponent m_6881_();

    static MutableComponent literal(String text) { return MutableComponent.ofLiteral(text); }

    static MutableComponent m_237113_(String text) { return literal(text); }

    static MutableComponent translatable(String key) { return MutableComponent.ofTranslatable(key, null); }

    static MutableComponent m_237115_(String key) { return translatable(key); }

    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.ofTranslatable(key, null, args); }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return MutableComponent.ofTranslatable(key, fallback, args);
    }

    static MutableComponent m_264568_(String key, String fallback) { return translatableWithFallback(key, fallback); }

    // empty
    static MutableComponent m_237119_() { return literal(""); }
}
