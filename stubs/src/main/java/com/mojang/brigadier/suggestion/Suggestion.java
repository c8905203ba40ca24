// Stand-in for brigadier's Suggestion (the game is not available here): one completion and where it starts.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;

public record Suggestion(int start, String text, Message tooltip) {
    public String getText() { return text; }

    public Message getTooltip() { return tooltip; }

    /** The input with this suggestion put in place of what was typed from its start. */
    public String apply(String input) { return input.substring(0, Math.min(start, input.length())) + text; }
}
