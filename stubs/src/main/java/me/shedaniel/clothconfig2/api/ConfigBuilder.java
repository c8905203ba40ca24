// Stand-in for Cloth Config's ConfigBuilder (the mod cannot load Cloth here): only what the mod calls.
package me.shedaniel.clothconfig2.api;

import java.util.LinkedHashMap;
import java.util.Map;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConfigBuilder {
    private Screen parent;
    private Component title = Component.translatableWithFallback("text.cloth-config.config", "Config");
    private boolean transparentBackground;
    private Runnable savingRunnable;
    private final Map<String, ConfigCategory> categories = new LinkedHashMap<>();
    private final ConfigEntryBuilder entryBuilder = ConfigEntryBuilder.create();

    public static ConfigBuilder create() { return new ConfigBuilder(); }

    public ConfigBuilder setParentScreen(Screen parent) {
        this.parent = parent;
        return this;
    }

    public ConfigBuilder setTitle(Component title) {
        this.title = title;
        return this;
    }

    public ConfigBuilder setTransparentBackground(boolean transparentBackground) {
        this.transparentBackground = transparentBackground;
        return this;
    }

    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
        this.savingRunnable = savingRunnable;
        return this;
    }

    public ConfigEntryBuilder entryBuilder() { return entryBuilder; }

    /** The category with that name (by its text), made on first use; tabs keep the order they were made in. */
    public ConfigCategory getOrCreateCategory(Component name) {
        // Keyed by the shown text; Cloth Config keys categories by the Component itself.
        return categories.computeIfAbsent(name.getString(), k -> new ConfigCategory(name));
    }

    public Screen build() {
        return new ClothConfigScreen(parent, title, transparentBackground, categories.values(), savingRunnable);
    }
}
