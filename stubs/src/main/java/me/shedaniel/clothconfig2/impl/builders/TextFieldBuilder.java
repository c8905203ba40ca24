// Stand-in for Cloth Config's TextFieldBuilder (the mod cannot load Cloth here): only what the mod calls.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.TooltipListEntry;
import net.minecraft.network.chat.Component;

public class TextFieldBuilder extends FieldBuilder<String, TooltipListEntry<String>, TextFieldBuilder> {
    public TextFieldBuilder(Component fieldName, String value) { super(fieldName, value); }

    @Override public TooltipListEntry<String> build() { return entry(null, null); }
}
