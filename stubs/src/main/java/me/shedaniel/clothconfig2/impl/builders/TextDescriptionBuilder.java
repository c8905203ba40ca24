// Stand-in for Cloth Config's TextDescriptionBuilder (the mod cannot load Cloth here): only what the mod calls.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.TextListEntry;
import net.minecraft.network.chat.Component;

public class TextDescriptionBuilder {
    private final Component fieldName;
    private final Component text;

    public TextDescriptionBuilder(Component fieldName, Component text) {
        this.fieldName = fieldName;
        this.text = text;
    }

    public TextListEntry build() { return new TextListEntry(fieldName, text); }
}
