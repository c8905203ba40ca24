// Stand-in for Cloth Config's StringListBuilder (the mod cannot load Cloth here): only what the mod calls.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import me.shedaniel.clothconfig2.gui.entries.TooltipListEntry;
import net.minecraft.network.chat.Component;

public class StringListBuilder extends FieldBuilder<List<String>, TooltipListEntry<List<String>>, StringListBuilder> {
    private Function<String, Optional<Component>> cellErrorSupplier;

    public StringListBuilder(Component fieldName, List<String> value) { super(fieldName, new ArrayList<>(value)); }

    /** Checked for every cell; the first cell with an error is the list's error. */
    public StringListBuilder setCellErrorSupplier(Function<String, Optional<Component>> cellErrorSupplier) {
        this.cellErrorSupplier = cellErrorSupplier;
        return this;
    }

    @Override public TooltipListEntry<List<String>> build() {
        Function<String, Optional<Component>> cells = cellErrorSupplier;
        return entry(list -> {
            if (cells != null && list != null)
                for (String cell : list) {
                    Optional<Component> e = cells.apply(cell);
                    if (e.isPresent()) return e;
                }
            return Optional.empty();
        }, list -> list == null ? "" : String.join(", ", list));
    }
}
