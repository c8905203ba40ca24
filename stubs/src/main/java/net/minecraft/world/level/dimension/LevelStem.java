// Stand-in for Minecraft's LevelStem (the game is not available here): only what the mod calls.
package net.minecraft.world.level.dimension;

import net.minecraft.core.Holder;
import net.minecraft.world.level.chunk.ChunkGenerator;

// f_63975_ = dimension type, f_63976_ = chunk generator.
public record LevelStem(Holder<DimensionType> f_63975_, ChunkGenerator f_63976_) {
}
