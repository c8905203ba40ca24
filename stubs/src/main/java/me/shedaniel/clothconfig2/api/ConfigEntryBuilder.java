// Stand-in for Cloth Config's ConfigEntryBuilder (the mod cannot load Cloth here): only what the mod calls.
package me.shedaniel.clothconfig2.api;

import java.util.List;
import java.util.function.Function;
import me.shedaniel.clothconfig2.impl.builders.BooleanToggleBuilder;
import me.shedaniel.clothconfig2.impl.builders.ColorFieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.DoubleFieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.DropdownMenuBuilder;
import me.shedaniel.clothconfig2.impl.builders.EnumSelectorBuilder;
import me.shedaniel.clothconfig2.impl.builders.IntFieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.IntSliderBuilder;
import me.shedaniel.clothconfig2.impl.builders.StringListBuilder;
import me.shedaniel.clothconfig2.impl.builders.SubCategoryBuilder;
import me.shedaniel.clothconfig2.impl.builders.TextDescriptionBuilder;
import me.shedaniel.clothconfig2.impl.builders.TextFieldBuilder;
import net.minecraft.network.chat.Component;

public class ConfigEntryBuilder {
    public static ConfigEntryBuilder create() { return new ConfigEntryBuilder(); }

    public BooleanToggleBuilder startBooleanToggle(Component name, boolean value) { return new BooleanToggleBuilder(name, value); }

    public IntFieldBuilder startIntField(Component name, int value) { return new IntFieldBuilder(name, value); }

    public IntSliderBuilder startIntSlider(Component name, int value, int min, int max) {
        return new IntSliderBuilder(name, value, min, max);
    }

    public DoubleFieldBuilder startDoubleField(Component name, double value) { return new DoubleFieldBuilder(name, value); }

    public TextFieldBuilder startStrField(Component name, String value) { return new TextFieldBuilder(name, value); }

    public StringListBuilder startStrList(Component name, List<String> value) { return new StringListBuilder(name, value); }

    public ColorFieldBuilder startColorField(Component name, int value) { return new ColorFieldBuilder(name, value); }

    public <T extends Enum<?>> EnumSelectorBuilder<T> startEnumSelector(Component name, Class<T> type, T value) {
        return new EnumSelectorBuilder<>(name, type, value);
    }

    public <T> DropdownMenuBuilder<T> startDropdownMenu(Component name, T value, Function<String, T> parser,
                                                        Function<T, Component> toText) {
        return new DropdownMenuBuilder<>(name, value, parser, toText);
    }

    public DropdownMenuBuilder<String> startStringDropdownMenu(Component name, String value) {
        return new DropdownMenuBuilder<>(name, value, s -> s, Component::literal);
    }

    /**
     * Uses the text as the entry's field name as well, where Cloth Config gives the entry a random
     * UUID as its name, so a lookup by label finds it only in this stub.
     */
    public TextDescriptionBuilder startTextDescription(Component text) { return new TextDescriptionBuilder(text, text); }

    public SubCategoryBuilder startSubCategory(Component name) { return new SubCategoryBuilder(name); }
}
