// Stand-in for Minecraft's MutableComponent (the game is not available here): only what the mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.client.resources.language.ClientLanguage;

public class MutableComponent implements Component {
    private final String text;      // literal text, or null for a translatable
    private final String key;
    private final String fallback;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    private MutableComponent(String text, String key, String fallback, Object[] args) {
        this.text = text;
        this.key = key;
        this.fallback = fallback;
        this.args = args == null ? new Object[0] : args;
    }

    static MutableComponent ofLiteral(String text) {
        return new MutableComponent(text == null ? "null" : text, null, null, null);
    }

    static MutableComponent ofTranslatable(String key, String fallback, Object... args) {
        return new MutableComponent(null, key, fallback, args);
    }

    @Override public Style m_7383_() { return style; }

    public MutableComponent setStyle(Style s) {
        this.style = s == null ? Style.EMPTY : s;
        return this;
    }

    // withStyle(Style): the given style laid over the current one
    public MutableComponent m_130948_(Style s) { return withStyle(s); }

    public MutableComponent withStyle(Style s) { return setStyle(s.applyTo(style)); }

    public MutableComponent m_130940_(ChatFormatting f) { return withStyle(f); }

    public MutableComponent withStyle(ChatFormatting f) { return setStyle(style.applyFormat(f)); }

    public MutableComponent withStyle(UnaryOperator<Style> change) { return setStyle(change.apply(style)); }

    public MutableComponent m_7220_(Component sibling) { return append(sibling); }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130946_(String literal) { return append(literal); }

    public MutableComponent append(String literal) { return append(Component.literal(literal)); }

    @Override public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(text, key, fallback, args.clone());
        copy.style = style;
        for (Component c : siblings) copy.siblings.add(c.m_6881_());
        return copy;
    }

    /** This component's own text, without siblings. */
    public String ownText() {
        if (text != null) return text;
        String pattern = ClientLanguage.getInstance().getOrNull(key);
        if (pattern == null) pattern = fallback;
        // A key with neither a translation nor a fallback gives the key plus the bracketed
        // arguments here, so key "a.b" with args 1 and "x" reads "a.b [1, x]", while the game
        // shows the key alone.
        if (pattern == null) return args.length == 0 ? key : key + " " + java.util.Arrays.toString(argStrings());
        String formatted = format(pattern, argStrings());
        // A broken pattern falls back to the key in this stub, while the game shows the
        // untranslated pattern text itself.
        return formatted != null ? formatted : key;
    }

    private String[] argStrings() {
        String[] out = new String[args.length];
        for (int i = 0; i < args.length; i++)
            out[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        return out;
    }

    /** Fills %s, %n$s and %% the way the game's translations use them; null when the pattern is broken. */
    static String format(String pattern, String[] args) {
        StringBuilder sb = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%') {
                sb.append(c);
                continue;
            }
            if (i + 1 >= pattern.length()) return null;
            char n = pattern.charAt(i + 1);
            if (n == '%') {
                sb.append('%');
                i++;
            } else if (n == 's' || n == 'd') {
                if (next >= args.length) return null;
                sb.append(args[next++]);
                i++;
            } else {
                int j = i + 1;
                while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
                if (j == i + 1 || !pattern.startsWith("$s", j)) return null;
                int index = Integer.parseInt(pattern.substring(i + 1, j)) - 1;
                if (index < 0 || index >= args.length) return null;
                sb.append(args[index]);
                i = j + 1;
            }
        }
        return sb.toString();
    }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(ownText());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override public String toString() { return getString(); }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent m && java.util.Objects.equals(text, m.text)
                && java.util.Objects.equals(key, m.key) && java.util.Objects.equals(fallback, m.fallback)
                && java.util.Arrays.equals(args, m.args) && style.equals(m.style) && siblings.equals(m.siblings);
    }

    @Override public int hashCode() { return java.util.Objects.hash(text, key, style, siblings); }
}
