// Stand-in for Cloth Config's BooleanToggleBuilder (the mod cannot load Cloth here): only what the mod calls.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.TooltipListEntry;
import net.minecraft.network.chat.Component;

public class BooleanToggleBuilder extends FieldBuilder<Boolean, TooltipListEntry<Boolean>, BooleanToggleBuilder> {
    public BooleanToggleBuilder(Component fieldName, boolean value) { super(fieldName, value); }

    @Override public TooltipListEntry<Boolean> build() { return entry(null, v -> Boolean.TRUE.equals(v) ? "Yes" : "No"); }
}
