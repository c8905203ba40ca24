// Stand-in for Minecraft's StructureSpawnOverride (the game is not available here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.world.entity.EntityType;

// The mobs a structure spawns in place of the biome's own for one category.
public record StructureSpawnOverride(List<EntityType<?>> spawns) {
}
