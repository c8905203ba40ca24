// Stand-in for Cloth Config's DoubleFieldBuilder (the mod cannot load Cloth here): only what the mod calls.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.TooltipListEntry;
import net.minecraft.network.chat.Component;

public class DoubleFieldBuilder extends FieldBuilder<Double, TooltipListEntry<Double>, DoubleFieldBuilder> {
    private Double min, max;

    public DoubleFieldBuilder(Component fieldName, double value) { super(fieldName, value); }

    public DoubleFieldBuilder setMin(double min) {
        this.min = min;
        return this;
    }

    public DoubleFieldBuilder setMax(double max) {
        this.max = max;
        return this;
    }

    @Override public TooltipListEntry<Double> build() { return entry(limits(min, max), null); }
}
