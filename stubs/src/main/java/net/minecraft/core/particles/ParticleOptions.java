// Stand-in for Minecraft's ParticleOptions (the game is not available here): only what the mod calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
