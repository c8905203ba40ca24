// Stand-in for Cloth Config's AbstractConfigListEntry (the mod cannot load Cloth here): only what the mod calls.
package me.shedaniel.clothconfig2.api;

import java.util.List;
import java.util.Optional;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public abstract class AbstractConfigListEntry<T> implements GuiEventListener {
    private final Component fieldName;

    /**
     * requiresRestart is dropped here; Cloth Config keeps it for the entry.
     */
    public AbstractConfigListEntry(Component fieldName, boolean requiresRestart) {
        this.fieldName = fieldName;
    }

    public Component getFieldName() { return fieldName; }

    public abstract T getValue();

    public abstract Optional<T> getDefaultValue();

    /** Hands the current value to the entry's save consumer. */
    public abstract void save();

    /** True when the value differs from the one the screen opened with. */
    public boolean isEdited() { return false; }

    /** The error the current value has (an empty Optional when it is fine); a screen with errors cannot save. */
    public Optional<Component> getError() { return Optional.empty(); }

    public int getItemHeight() { return 24; }

    public void render(GuiGraphics graphics, int index, int y, int x, int entryWidth, int entryHeight,
                       int mouseX, int mouseY, boolean isHovered, float delta) {}

    // children
    public abstract List<? extends GuiEventListener> m_6702_();

    public abstract List<? extends NarratableEntry> narratables();
}
