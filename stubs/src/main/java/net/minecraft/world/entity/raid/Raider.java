// Stand-in for Minecraft's Raider (the game is not available here): only what the mod calls.
package net.minecraft.world.entity.raid;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Raider extends Monster {
    private Raid raid;

    public Raider(EntityType<? extends Raider> type, Level level) {
        super(type, level);
    }

    /** getCurrentRaid: null when the raider is not part of a raid. */
    public Raid m_37885_() {
        return raid;
    }

    public void setCurrentRaid(Raid raid) {
        this.raid = raid;
    }
}
