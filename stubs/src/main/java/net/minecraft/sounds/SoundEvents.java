// Stand-in for Minecraft's SoundEvents (the game is not available here): only what the mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /** Played when the quality forge hands out its result. */
    public static final SoundEvent f_12471_ = new SoundEvent(ResourceLocation.fromNamespaceAndPath("minecraft", "block.smithing_table.use"));
}
