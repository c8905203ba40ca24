// Stand-in for Minecraft's SharedSuggestionProvider (the game is not available here): only what the mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import net.minecraft.resources.ResourceLocation;

public interface SharedSuggestionProvider {
    // suggest: every text that starts with what is typed (ignoring case)
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> texts, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String s : texts) if (s.toLowerCase(Locale.ROOT).startsWith(typed)) builder.suggest(s);
        return builder.buildFuture();
    }

    // suggestResource: ids whose full text or path starts with what is typed
    static CompletableFuture<Suggestions> m_82926_(Iterable<ResourceLocation> ids, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        boolean withNamespace = typed.indexOf(':') >= 0;
        for (ResourceLocation id : ids) {
            // A bare path matches in any namespace here; Minecraft matches bare paths only under
            // minecraft.
            if (id.toString().startsWith(typed) || (!withNamespace && id.m_135815_().startsWith(typed)))
                builder.suggest(id.toString());
        }
        return builder.buildFuture();
    }
}
