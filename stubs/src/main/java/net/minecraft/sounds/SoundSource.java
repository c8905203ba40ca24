// Stand-in for Minecraft's SoundSource (the game is not available here): only what the mod calls.
package net.minecraft.sounds;

public enum SoundSource {
    /**
     * Only BLOCKS exists here; Minecraft's SoundSource has other values too.
     */
    BLOCKS
}
