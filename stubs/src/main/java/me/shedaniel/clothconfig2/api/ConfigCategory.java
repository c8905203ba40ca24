// Stand-in for Cloth Config's ConfigCategory (the mod cannot load Cloth here): a tab of entries.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

@SuppressWarnings("rawtypes")
public class ConfigCategory {
    private final Component categoryKey;
    private final List<AbstractConfigListEntry> entries = new ArrayList<>();

    public ConfigCategory(Component categoryKey) { this.categoryKey = categoryKey; }

    public Component getCategoryKey() { return categoryKey; }

    public ConfigCategory addEntry(AbstractConfigListEntry<?> entry) {
        entries.add(entry);
        return this;
    }

    public List<AbstractConfigListEntry> getEntries() { return entries; }
}
