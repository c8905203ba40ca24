// Stand-in for Minecraft's DimensionType (the game is not available here): only what the mod calls.
package net.minecraft.world.level.dimension;

// f_63857_ = ultraWarm, f_223549_ = hasSkyLight.
public record DimensionType(boolean f_63857_, boolean f_223549_) {
}
