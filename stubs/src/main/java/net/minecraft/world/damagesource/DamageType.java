// Stand-in for Minecraft's DamageType (the game is not available here): only what the mod calls.
package net.minecraft.world.damagesource;

/** A kind of damage; its tags (bypasses armor, is fall ...) live in the damage type registry. */
public record DamageType(String msgId) {
}
