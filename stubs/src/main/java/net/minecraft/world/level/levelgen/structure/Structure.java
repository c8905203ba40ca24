// Stand-in for Minecraft's Structure (the game is not available here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

import java.util.Map;
import net.minecraft.world.entity.MobCategory;

public class Structure {
    private final Map<MobCategory, StructureSpawnOverride> spawnOverrides;

    public Structure(Map<MobCategory, StructureSpawnOverride> spawnOverrides) {
        this.spawnOverrides = Map.copyOf(spawnOverrides);
    }

    public Map<MobCategory, StructureSpawnOverride> m_226612_() { return spawnOverrides; }
}
