// Stand-in for Minecraft's Font (the game is not available here): text widths from a fixed glyph table, no glyphs drawn.
package net.minecraft.client.gui;

import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.FormattedText;

public class Font {
    // lineHeight
    public final int f_92710_ = 9;
    // the height of a line of text, as the mod centres text with it
    public final int f_92718_ = 9;
    private final StringSplitter splitter = new StringSplitter(this::m_92895_);

    /** Advance of one character in GUI pixels, close to the game's default font (glyph plus one pixel). */
    public static int advance(int codePoint) {
        if ("!',.:;i|".indexOf(codePoint) >= 0) return 2;
        if ("`l".indexOf(codePoint) >= 0) return 3;
        if (" It[]".indexOf(codePoint) >= 0) return 4;
        if ("\"()*<>{}fk".indexOf(codePoint) >= 0) return 5;
        if ("@~".indexOf(codePoint) >= 0) return 7;
        return 6;
    }

    // width(String)
    public int m_92895_(String text) {
        if (text == null) return 0;
        return text.codePoints().map(Font::advance).sum();
    }

    // width(FormattedText)
    public int m_92852_(FormattedText text) { return m_92895_(text.getString()); }

    // getSplitter
    public StringSplitter m_92865_() { return splitter; }
}
