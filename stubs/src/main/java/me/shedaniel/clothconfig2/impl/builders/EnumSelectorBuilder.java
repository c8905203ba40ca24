// Stand-in for Cloth Config's EnumSelectorBuilder (the mod cannot load Cloth here): only what the mod calls.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.TooltipListEntry;
import net.minecraft.network.chat.Component;

public class EnumSelectorBuilder<T extends Enum<?>> extends FieldBuilder<T, TooltipListEntry<T>, EnumSelectorBuilder<T>> {

    public EnumSelectorBuilder(Component fieldName, Class<T> type, T value) {
        // type is ignored in this stub; Cloth reads the enum's constants from it to cycle through.
        super(fieldName, value);
    }

    @Override public TooltipListEntry<T> build() { return entry(null, v -> v == null ? "" : v.name()); }
}
