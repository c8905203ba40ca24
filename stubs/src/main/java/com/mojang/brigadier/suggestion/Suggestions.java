// Stand-in for brigadier's Suggestions (the game is not available here): only what the mod calls.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public final class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(List.of());
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) { this.list = List.copyOf(list); }

    public static CompletableFuture<Suggestions> empty() { return CompletableFuture.completedFuture(EMPTY); }

    /** Suggestions in the order they were added; a text given twice is kept once. */
    public List<Suggestion> getList() { return list; }

    public boolean isEmpty() { return list.isEmpty(); }

    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (Suggestion s : list) out.add(s.text());
        return out;
    }

    /**
     * Keeps first-seen order and dedupes by text; brigadier sorts merged suggestions.
     */
    public static Suggestions merge(List<Suggestions> all) {
        List<Suggestion> out = new ArrayList<>();
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (Suggestions s : all) for (Suggestion one : s.list) if (seen.add(one.text())) out.add(one);
        return new Suggestions(out);
    }

    @Override public String toString() { return "Suggestions" + texts(); }
}
