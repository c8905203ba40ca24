// Stand-in for Cloth Config's IntSliderBuilder (the mod cannot load Cloth here): only what the mod calls.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.TooltipListEntry;
import net.minecraft.network.chat.Component;

public class IntSliderBuilder extends FieldBuilder<Integer, TooltipListEntry<Integer>, IntSliderBuilder> {
    private int min, max;

    public IntSliderBuilder(Component fieldName, int value, int min, int max) {
        super(fieldName, value);
        this.min = min;
        this.max = max;
    }

    @Override public TooltipListEntry<Integer> build() { return entry(limits(min, max), null); }
}
