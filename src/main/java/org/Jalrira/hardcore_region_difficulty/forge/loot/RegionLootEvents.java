package org.Jalrira.hardcore_region_difficulty.forge.loot;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.Jalrira.hardcore_region_difficulty.common.difficulty.LocationMatcher;
import org.Jalrira.hardcore_region_difficulty.common.loot.RegionLootBonus;
import org.Jalrira.hardcore_region_difficulty.common.quality.ItemQuality;

/**
 * Rolls region-scaled bonus drops when a mob carrying a region level tag, or any untagged
 * monster, dies.
 */
public class RegionLootEvents {

    private static final String LEVEL_TAG = "hardcore_region_difficulty:level";

    @SubscribeEvent
    public void onDrops(LivingDropsEvent event) {
        LivingEntity killed = event.getEntity();
        // Drops are only changed on the server.
        if (killed.m_9236_().m_5776_()) return;
        // Players aren't "monsters" — their drops are inventories; per-level bonus rolls don't apply.
        if (killed instanceof Player) return;

        int level;
        CompoundTag data = killed.getPersistentData();
        // A stored level tag wins over the location, so a tagged mob keeps its level wherever it
        // dies.
        if (data.m_128441_(LEVEL_TAG)) {
            level = data.m_128451_(LEVEL_TAG);
        } else if (killed instanceof Enemy) {
            // Untagged monsters use the region level at the block they died on.
            level = LocationMatcher.getDifficultyLevel(killed.m_9236_(), killed.m_20183_());
        } else {
            // Untagged non-monsters get no bonus rolls.
            return;
        }

        // Luck of the killing player, or of the kill credit otherwise.
        float luck = ItemQuality.luckOf(event.getSource().m_7639_() instanceof Player
                ? event.getSource().m_7639_() : killed.m_21232_());

        // The level may come from stored data with no range check before being passed on.
        RegionLootBonus.applyToMobDrops(event.getDrops(), killed, level, luck);
    }
}
