// Stand-in for Cloth Config's IntFieldBuilder (the mod cannot load Cloth here): only what the mod calls.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.TooltipListEntry;
import net.minecraft.network.chat.Component;

public class IntFieldBuilder extends FieldBuilder<Integer, TooltipListEntry<Integer>, IntFieldBuilder> {
    private Integer min, max;

    public IntFieldBuilder(Component fieldName, int value) { super(fieldName, value); }

    public IntFieldBuilder setMin(int min) {
        this.min = min;
        return this;
    }

    public IntFieldBuilder setMax(int max) {
        this.max = max;
        return this;
    }

    @Override public TooltipListEntry<Integer> build() { return entry(limits(min, max), null); }
}
