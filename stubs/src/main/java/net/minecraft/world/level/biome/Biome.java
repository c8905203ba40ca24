// Stand-in for Minecraft's Biome (the game is not available here): only what the mod calls.
package net.minecraft.world.level.biome;

// The mod reads biomes only through their registry key and tags, so a biome carries no data here.
public class Biome {
}
