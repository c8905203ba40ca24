// Stand-in for Minecraft's EntityBlock (the game is not available here): only what the mod calls.
package net.minecraft.world.level.block;

// A block that carries a block entity (spawner, chest): placing it also places one.
public interface EntityBlock {
}
