// Stand-in for Forge's ModLoadingContext (Forge is not available here): config registration for the mod being loaded.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class ModLoadingContext {
    private static ModLoadingContext active = new ModLoadingContext("minecraft");
    private final String modId;
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();

    public ModLoadingContext(String modId) {
        this.modId = modId;
    }

    public static ModLoadingContext get() { return active; }

    // Host side: the mod container makes its context the active one while the mod loads.
    public static void setActive(ModLoadingContext context) { active = context; }

    // Loaded at once from the config folder (client configs only on a client), as the game would at startup.
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        ModConfig config = new ModConfig(type, spec, modId, fileName);
        configs.add(config);
        if (type != ModConfig.Type.CLIENT || FMLEnvironment.dist == Dist.CLIENT) config.load();
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
        extensionPoints.put(point, extension);
    }

    // Host side: what the mods list asks for, e.g. the config screen factory.
    public <T> Optional<T> getExtensionPoint(Class<T> point) {
        return Optional.ofNullable(extensionPoints.get(point)).map(s -> point.cast(s.get()));
    }
}
