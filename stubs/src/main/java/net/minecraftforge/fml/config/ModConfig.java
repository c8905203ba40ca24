// Stand-in for Forge's ModConfig (Forge is not available here): a registered config spec and its file.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;

public class ModConfig {
    public enum Type { COMMON, CLIENT }

    private final ForgeConfigSpec spec;
    private final String fileName;

    /**
     * Unlike Forge's ModConfig, this drops type and modId.
     */
    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) {
        this.spec = spec;
        this.fileName = fileName;
    }

    // The file in the current config folder.
    public Path getFullPath() { return FMLPaths.CONFIGDIR.get().resolve(fileName); }

    // Host side: (re)reads the file into the spec, writing it back with defaults where values are missing.
    public void load() { spec.load(getFullPath()); }
}
