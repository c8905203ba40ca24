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

    public DropdownBoxEntry(Component fieldName, T value, Supplier<T> defaultValue, Consumer<T> saveConsumer,
                            Function<T, Optional<Component>> errorSupplier, Component[] tooltip,
                            Function<T, Component> toText, Function<String, T> parser, List<T> selections,
                            boolean suggestionMode) {
        // suggestionMode is ignored here; Cloth Config's entry uses it.
        super(fieldName, value, defaultValue, saveConsumer, errorSupplier, tooltip,
                v -> v == null ? "" : toText.apply(v).getString(), false);
        this.selections = List.copyOf(selections);
    }
}
