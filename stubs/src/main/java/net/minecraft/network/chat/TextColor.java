// Stand-in for Minecraft's TextColor (the game is not available here): only what the mod calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    // fromRgb
    public static TextColor m_131266_(int rgb) {
        return new TextColor(rgb, null);
    }

    public static TextColor fromLegacyFormat(ChatFormatting f) {
        return f != null && f.isColor() ? new TextColor(f.getColor(), f.getName()) : null;
    }

    // parseColor: "#RRGGBB" or a colour name ("red", "dark_aqua"); null when it is neither.
    public static TextColor m_131268_(String text) {
        if (text == null) return null;
        if (text.startsWith("#")) {
            try {
                // Only a seven-character "#RRGGBB" parses here; Minecraft accepts any hex digits
                // after '#'.
                return text.length() == 7 ? m_131266_(Integer.parseInt(text.substring(1), 16)) : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        ChatFormatting f = ChatFormatting.getByName(text);
        return f != null && f.getName().equals(text) ? fromLegacyFormat(f) : null;
    }

    // getValue: the 24-bit RGB
    public int m_131265_() { return value; }

    public String serialize() { return name != null ? name : String.format("#%06X", value); }

    @Override public boolean equals(Object o) { return o instanceof TextColor c && c.value == value; }

    @Override public int hashCode() { return value; }

    @Override public String toString() { return serialize(); }
}
