package org.Jalrira.hardcore_region_difficulty.forge.client;

import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;

/**
 * Client-only hooks run from the mod constructor: the mods list opens {@link HrdConfigScreen},
 * and the custom icon folder is created up front.
 */
public final class ClientConfigHooks {

    private ClientConfigHooks() {}

    /**
     * Registers the screen factory for the mods list. It must run during mod construction, while
     * ModLoadingContext still points at this mod.
     */
    public static void register() {
        // The Minecraft instance goes unused. Only the parent screen is handed to
        // HrdConfigScreen.create.
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((minecraft, parent) -> HrdConfigScreen.create(parent)));
        IconFolder.init();
    }
}
