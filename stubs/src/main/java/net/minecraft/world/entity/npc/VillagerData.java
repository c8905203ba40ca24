// Stand-in for Minecraft's VillagerData (the game is not available here): only what the mod calls.
package net.minecraft.world.entity.npc;

/** A villager's profession and trade level (1 novice .. 5 master). */
public class VillagerData {
    private final int level;

    public VillagerData(String profession, int level) {
        // The profession is dropped, unlike in Minecraft.
        this.level = level;
    }

    /** getLevel */
    public int m_35576_() {
        return level;
    }
}
