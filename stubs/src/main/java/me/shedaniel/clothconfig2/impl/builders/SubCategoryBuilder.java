// Stand-in for Cloth Config's SubCategoryBuilder (the mod cannot load Cloth here): collects a group's entries.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.ArrayList;
import java.util.List;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.entries.SubCategoryListEntry;
import net.minecraft.network.chat.Component;

@SuppressWarnings("rawtypes")
public class SubCategoryBuilder {
    private final Component fieldName;
    private final List<AbstractConfigListEntry> entries = new ArrayList<>();
    private boolean expanded;

    public SubCategoryBuilder(Component fieldName) { this.fieldName = fieldName; }

    public SubCategoryBuilder setExpanded(boolean expanded) {
        this.expanded = expanded;
        return this;
    }

    public boolean add(AbstractConfigListEntry<?> entry) { return entries.add(entry); }

    public SubCategoryListEntry build() { return new SubCategoryListEntry(fieldName, entries, expanded); }
}
