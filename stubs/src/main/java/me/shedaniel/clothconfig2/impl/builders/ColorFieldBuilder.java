// Stand-in for Cloth Config's ColorFieldBuilder (the mod cannot load Cloth here): only what the mod calls.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.TooltipListEntry;
import net.minecraft.network.chat.Component;

public class ColorFieldBuilder extends FieldBuilder<Integer, TooltipListEntry<Integer>, ColorFieldBuilder> {
    private boolean alphaMode;

    public ColorFieldBuilder(Component fieldName, int value) { super(fieldName, value); }

    /** With alpha the value is ARGB (#AARRGGBB), without it RGB (#RRGGBB). */
    public ColorFieldBuilder setAlphaMode(boolean alphaMode) {
        this.alphaMode = alphaMode;
        return this;
    }

    @Override public TooltipListEntry<Integer> build() {
        boolean alpha = alphaMode;
        return entry(null, v -> alpha ? String.format("#%08X", v) : String.format("#%06X", v & 0xFFFFFF));
    }
}
