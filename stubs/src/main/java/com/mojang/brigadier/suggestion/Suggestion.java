// Stand-in for brigadier's Suggestion (the game is not available here): one completion and where it starts.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;

/**
 * Keeps only a start; brigadier's Suggestion keeps a whole range.
 */
public record Suggestion(int start, String text, Message tooltip) {
    public String getText() { return text; }

}
