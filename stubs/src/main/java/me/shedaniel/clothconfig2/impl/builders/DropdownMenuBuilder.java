// Stand-in for Cloth Config's DropdownMenuBuilder (the mod cannot load Cloth here): only what the mod calls.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import me.shedaniel.clothconfig2.gui.entries.DropdownBoxEntry;
import net.minecraft.network.chat.Component;

public class DropdownMenuBuilder<T> extends FieldBuilder<T, DropdownBoxEntry<T>, DropdownMenuBuilder<T>> {
    private final Function<String, T> parser;
    private final Function<T, Component> toText;
    private final List<T> selections = new ArrayList<>();
    private boolean suggestionMode = true;

    public DropdownMenuBuilder(Component fieldName, T value, Function<String, T> parser, Function<T, Component> toText) {
        super(fieldName, value);
        this.parser = parser;
        this.toText = toText;
    }

    public DropdownMenuBuilder<T> setSelections(Iterable<T> selections) {
        this.selections.clear();
        selections.forEach(this.selections::add);
        return this;
    }

    public DropdownMenuBuilder<T> setSuggestionMode(boolean suggestionMode) {
        this.suggestionMode = suggestionMode;
        return this;
    }

    @Override public DropdownBoxEntry<T> build() {
        return new DropdownBoxEntry<>(fieldName, value, defaultValue, saveConsumer, errors(null), tooltip, toText,
                parser, selections, suggestionMode);
    }
}
