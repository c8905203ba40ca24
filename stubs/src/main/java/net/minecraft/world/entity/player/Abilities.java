// Stand-in for Minecraft's Abilities (the game is not available here): only what the mod calls.
package net.minecraft.world.entity.player;

public class Abilities {
    /** instabuild: creative mode (no costs). */
    public boolean f_35937_;
}
