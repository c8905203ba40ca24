// Stand-in for Minecraft's FormattedText (the game is not available here): only what the mod calls.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();

    static FormattedText of(String text) {
        return () -> text;
    }
}
