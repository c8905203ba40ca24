// Stand-in for Cloth Config's TextListEntry (the mod cannot load Cloth here): a line of description text, no value.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.List;
import java.util.Optional;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public class TextListEntry extends AbstractConfigListEntry<Void> {
    private final Component text;

    /**
     * Cloth also offers constructors that take a text colour; this stub has only this one, and its
     * render always draws the text in white.
     */
    public TextListEntry(Component fieldName, Component text) {
        super(fieldName, false);
        this.text = text;
    }

    @Override public Void getValue() { return null; }

    @Override public Optional<Void> getDefaultValue() { return Optional.empty(); }

    @Override public void save() {}

    @Override public void render(GuiGraphics graphics, int index, int y, int x, int entryWidth, int entryHeight,
                                 int mouseX, int mouseY, boolean isHovered, float delta) {
        var font = Minecraft.m_91087_().f_91062_;
        int line = y;
        for (var part : font.m_92865_().m_92414_(text, entryWidth, text.m_7383_())) {
            graphics.m_280056_(font, part.getString(), x, line, 0xFFFFFF, true);
            line += font.f_92710_;
        }
    }

    @Override public List<? extends GuiEventListener> m_6702_() { return List.of(); }

    @Override public List<? extends NarratableEntry> narratables() { return List.of(); }
}
