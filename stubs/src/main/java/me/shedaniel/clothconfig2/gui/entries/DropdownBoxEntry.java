// Stand-in for Cloth Config's DropdownBoxEntry (the mod cannot load Cloth here): a value picked from selections or typed.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;

public class DropdownBoxEntry<T> extends TooltipListEntry<T> {
    private final List<T> selections;
    private final boolean suggestionMode;
    private final Function<String, T> parser;

    public DropdownBoxEntry(Component fieldName, T value, Supplier<T> defaultValue, Consumer<T> saveConsumer,
                            Function<T, Optional<Component>> errorSupplier, Component[] tooltip,
                            Function<T, Component> toText, Function<String, T> parser, List<T> selections,
                            boolean suggestionMode) {
        super(fieldName, value, defaultValue, saveConsumer, errorSupplier, tooltip,
                v -> v == null ? "" : toText.apply(v).getString(), false);
        this.selections = List.copyOf(selections);
        this.suggestionMode = suggestionMode;
        this.parser = parser;
    }

    public List<T> getSelections() { return selections; }

    /** In suggestion mode any typed text is taken; otherwise only the selections are offered. */
    public boolean isSuggestionMode() { return suggestionMode; }

    /** Host: the text typed into the box, read through the entry's parser. */
    public void typeText(String text) { setValue(parser.apply(text)); }
}
