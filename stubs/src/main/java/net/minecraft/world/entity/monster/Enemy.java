// Stand-in for Minecraft's Enemy (the game is not available here): only what the mod calls.
package net.minecraft.world.entity.monster;

/** Marks hostile mobs. */
public interface Enemy {
}
