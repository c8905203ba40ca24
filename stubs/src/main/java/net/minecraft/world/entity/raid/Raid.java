// Stand-in for Minecraft's Raid (the game is not available here): only what the mod calls.
package net.minecraft.world.entity.raid;

/** A running raid; the host starts one and puts raiders into it. */
public class Raid {

    /**
     * The id is not kept, unlike Minecraft's Raid.
     */
    public Raid(int id) {
    }
}
