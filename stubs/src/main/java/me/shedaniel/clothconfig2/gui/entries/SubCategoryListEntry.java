// Stand-in for Cloth Config's SubCategoryListEntry (the mod cannot load Cloth here): a foldable group of entries.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.List;
import java.util.Optional;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

@SuppressWarnings("rawtypes")
public class SubCategoryListEntry extends AbstractConfigListEntry<List<AbstractConfigListEntry>> {
    private final List<AbstractConfigListEntry> entries;
    private boolean expanded;

    public SubCategoryListEntry(Component name, List<AbstractConfigListEntry> entries, boolean expanded) {
        super(name, false);
        this.entries = List.copyOf(entries);
        this.expanded = expanded;
    }

    @Override public List<AbstractConfigListEntry> getValue() { return entries; }

    @Override public Optional<List<AbstractConfigListEntry>> getDefaultValue() { return Optional.empty(); }

    /** Saves every entry of the group. */
    @Override public void save() {
        for (AbstractConfigListEntry e : entries) e.save();
    }

    @Override public boolean isEdited() {
        for (AbstractConfigListEntry e : entries) if (e.isEdited()) return true;
        return false;
    }

    @Override @SuppressWarnings("unchecked") public Optional<Component> getError() {
        for (AbstractConfigListEntry e : entries) {
            Optional<Component> error = e.getError();
            if (error.isPresent()) return error;
        }
        return Optional.empty();
    }

    @Override public int getItemHeight() {
        int h = 24;
        if (expanded) for (AbstractConfigListEntry e : entries) h += e.getItemHeight();
        return h;
    }

    @Override public void render(GuiGraphics graphics, int index, int y, int x, int entryWidth, int entryHeight,
                                 int mouseX, int mouseY, boolean isHovered, float delta) {
        var font = Minecraft.m_91087_().f_91062_;
        // Cloth draws the fold state as an arrow from its texture; this stub only puts "v "
        // (expanded) or "> " (folded) before the group's name.
        graphics.m_280056_(font, (expanded ? "v " : "> ") + getFieldName().getString(), x, y + 6, 0xFFFFFF, true);
        if (!expanded) return;
        int line = y + 24;
        for (AbstractConfigListEntry e : entries) {
            e.render(graphics, index, line, x + 12, entryWidth - 12, e.getItemHeight(), mouseX, mouseY, false, delta);
            line += e.getItemHeight();
        }
    }

    @Override public List<? extends GuiEventListener> m_6702_() { return entries; }

    @Override public List<? extends NarratableEntry> narratables() { return List.of(); }
}
