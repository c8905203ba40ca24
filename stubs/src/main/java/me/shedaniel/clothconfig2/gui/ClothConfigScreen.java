// Stand-in for Cloth Config's ClothConfigScreen (the mod cannot load Cloth here): holds the tabs; saves like the Save button.
package me.shedaniel.clothconfig2.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.gui.entries.SubCategoryListEntry;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

@SuppressWarnings("rawtypes")
public class ClothConfigScreen extends Screen {
    private final boolean transparentBackground;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;
    /**
     * Never changes here, so only the first tab is drawn; Cloth Config switches tabs on click.
     */
    private int selected;

    public ClothConfigScreen(Screen parent, Component title, boolean transparentBackground,
                             Collection<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.transparentBackground = transparentBackground;
        this.categories = List.copyOf(categories);
        this.savingRunnable = savingRunnable;
    }

    public List<ConfigCategory> getCategories() { return categories; }

    /** The tab whose name reads so, or null. */
    public ConfigCategory getCategory(String name) {
        for (ConfigCategory c : categories) if (c.getCategoryKey().getString().equals(name)) return c;
        return null;
    }

    /** Every entry of every tab in order, the entries of groups right after their group. */
    public List<AbstractConfigListEntry> allEntries() {
        List<AbstractConfigListEntry> out = new ArrayList<>();
        for (ConfigCategory c : categories) collect(c.getEntries(), out);
        return out;
    }

    private static void collect(List<AbstractConfigListEntry> entries, List<AbstractConfigListEntry> out) {
        for (AbstractConfigListEntry e : entries) {
            out.add(e);
            if (e instanceof SubCategoryListEntry sub) collect(sub.getValue(), out);
        }
    }

    /** The first entry whose label reads so (searching groups too), or null. */
    public AbstractConfigListEntry findEntry(String label) {
        for (AbstractConfigListEntry e : allEntries()) if (e.getFieldName().getString().equals(label)) return e;
        return null;
    }

    /** Errors of all entries; while there is one the Save button is disabled. */
    @SuppressWarnings("unchecked")
    public List<Component> getErrors() {
        List<Component> out = new ArrayList<>();
        for (ConfigCategory c : categories)
            for (AbstractConfigListEntry e : c.getEntries()) ((Optional<Component>) e.getError()).ifPresent(out::add);
        return out;
    }

    /**
     * The Save button: runs every entry's save (tab by tab, groups saving their own entries), then the saving
     * runnable. Refuses and returns false while any entry has an error.
     */
    public boolean save() {
        if (!getErrors().isEmpty()) return false;
        for (ConfigCategory c : categories) for (AbstractConfigListEntry e : c.getEntries()) e.save();
        if (savingRunnable != null) savingRunnable.run();
        return true;
    }

    @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!transparentBackground || f_96541_ == null || f_96541_.f_91073_ == null) m_280273_(graphics);
        graphics.m_280137_(f_96547_, f_96539_.getString(), width / 2, 8, 0xFFFFFF);
        int x = 4;
        for (int i = 0; i < categories.size(); i++) {
            String name = categories.get(i).getCategoryKey().getString();
            x = graphics.m_280056_(f_96547_, name, x, 24, i == selected ? 0xFFFFFF : 0xA0A0A0, true) + 8;
        }
        if (categories.isEmpty()) return;
        int y = 44;
        int index = 0;
        for (AbstractConfigListEntry e : categories.get(Math.min(selected, categories.size() - 1)).getEntries()) {
            e.render(graphics, index++, y, 16, width - 32, e.getItemHeight(), mouseX, mouseY, false, partialTick);
            y += e.getItemHeight();
        }
    }
}
