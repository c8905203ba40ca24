// Stand-in for Minecraft's InteractionHand (the game is not available here): only what the mod calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND
}
