// Stand-in for Cloth Config's value entries (BooleanListEntry, IntegerListEntry, ... share this one): value, default, error check, save consumer.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public class TooltipListEntry<T> extends AbstractConfigListEntry<T> {
    private final T original;
    private T value;
    private final Supplier<T> defaultValue;
    private final Consumer<T> saveConsumer;
    private final Function<T, Optional<Component>> errorSupplier;
    private final Function<T, String> valueText;

    /**
     * The tooltip argument is dropped, so no tooltip ever shows on hover, unlike Cloth's entries;
     * requiresRestart is passed on to the base class.
     */
    public TooltipListEntry(Component fieldName, T value, Supplier<T> defaultValue, Consumer<T> saveConsumer,
                            Function<T, Optional<Component>> errorSupplier, Component[] tooltip,
                            Function<T, String> valueText, boolean requiresRestart) {
        super(fieldName, requiresRestart);
        this.original = value;
        this.value = value;
        this.defaultValue = defaultValue;
        this.saveConsumer = saveConsumer;
        this.errorSupplier = errorSupplier;
        this.valueText = valueText == null ? String::valueOf : valueText;
    }

    @Override public T getValue() { return value; }

    /** Host: what a user typing or clicking in the field would do. */
    public void setValue(T value) { this.value = value; }

    @Override public Optional<T> getDefaultValue() {
        return defaultValue == null ? Optional.empty() : Optional.ofNullable(defaultValue.get());
    }

    @Override public void save() {
        if (saveConsumer != null) saveConsumer.accept(value);
    }

    @Override public boolean isEdited() { return !Objects.equals(value, original); }

    @Override public Optional<Component> getError() {
        return errorSupplier == null ? Optional.empty() : errorSupplier.apply(value);
    }

    public String getValueText() { return valueText.apply(value); }

    @Override public void render(GuiGraphics graphics, int index, int y, int x, int entryWidth, int entryHeight,
                                 int mouseX, int mouseY, boolean isHovered, float delta) {
        var font = Minecraft.m_91087_().f_91062_;
        boolean bad = getError().isPresent();
        graphics.m_280614_(font, getFieldName(), x, y + 6, bad ? 0xFF5555 : 0xFFFFFF, true);
        String text = getValueText();
        graphics.m_280056_(font, text, x + entryWidth - font.m_92895_(text) - 4, y + 6, bad ? 0xFF5555 : 0xE0E0E0, true);
    }

    /**
     * No children are returned, so clicks and key presses never reach this entry; setValue stands
     * in for the text box or button that Cloth's value entries hold.
     */
    @Override public List<? extends GuiEventListener> m_6702_() { return List.of(); }

    @Override public List<? extends NarratableEntry> narratables() { return List.of(); }
}
