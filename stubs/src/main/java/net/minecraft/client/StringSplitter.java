// Stand-in for Minecraft's StringSplitter (the game is not available here): word wrap by the font's widths.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class StringSplitter {
    private final ToIntFunction<String> width;

    public StringSplitter(ToIntFunction<String> width) { this.width = width; }

    // splitLines: lines no wider than maxWidth, broken at spaces (a longer word is cut) and at '\n'
    public List<FormattedText> m_92414_(FormattedText text, int maxWidth, Style style) {
        // The style argument is ignored and the text is read through getString, so the lines come
        // back without styles; the game's splitter keeps each part's style.
        List<FormattedText> out = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (width.applyAsInt(candidate) <= maxWidth) {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (line.length() > 0) {
                    out.add(FormattedText.of(line.toString()));
                    line.setLength(0);
                }
                while (width.applyAsInt(word) > maxWidth && word.length() > 1) {
                    int cut = 1;
                    while (cut < word.length() && width.applyAsInt(word.substring(0, cut + 1)) <= maxWidth) cut++;
                    out.add(FormattedText.of(word.substring(0, cut)));
                    word = word.substring(cut);
                }
                line.append(word);
            }
            out.add(FormattedText.of(line.toString()));
        }
        return out;
    }
}
