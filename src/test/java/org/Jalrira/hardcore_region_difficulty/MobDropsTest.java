package org.Jalrira.hardcore_region_difficulty;

import static org.Jalrira.hardcore_region_difficulty.MobWorld.DEEP_DARK_X;
import static org.Jalrira.hardcore_region_difficulty.MobWorld.DESERT_X;
import static org.Jalrira.hardcore_region_difficulty.MobWorld.config;
import static org.Jalrira.hardcore_region_difficulty.MobWorld.host;
import static org.Jalrira.hardcore_region_difficulty.MobWorld.overworld;
import static org.Jalrira.hardcore_region_difficulty.MobWorld.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.Jalrira.hardcore_region_difficulty.common.quality.ItemQuality;
import org.junit.jupiter.api.Test;

/**
 * Mobs are spawned through MobWorld; DESERT_X is a level 3 region and x 0.5 is level 1.
 */
class MobDropsTest {

    /** Per level above 1: +100% count, +100% enchant and extra-drop chance (so certain at level 3), 2 extra drops. */
    private static final String LOOT = """
        "elite_enabled": false, "exclude_entities": ["minecraft:skeleton"],
        "loot": {"mob_count_percent_per_level": 100, "mob_enchant_chance_percent_per_level": 100,
                 "mob_extra_drop_chance_percent_per_level": 100, "mob_max_extra_drops": 2}""";

    @Test
    void killedMobDropsGetTheRegionLootBonus() throws Exception {
        config("", "", LOOT);
        Mob zombie = spawn("zombie", DESERT_X, 5); // level 3
        List<ItemStack> drops = kill(zombie, new ItemStack(Items.ARROW, 2), new ItemStack(Items.IRON_SWORD));

        // Two given stacks plus two extra copies. The extra-drop chance at level 3 is 200%, so
        // both extra drops happen, and the maximum is 2.
        assertEquals(4, drops.size(), drops.toString()); // two extra copies
        // 2 arrows × (1 + 100% × 2 levels above 1) = 6.
        assertEquals(6, drops.get(0).m_41613_()); // 2 x (1 + 100% x 2)
        ItemStack sword = drops.get(1);
        // The 200% enchant chance also makes enchanting certain, and the dropped sword gets a
        // quality as well.
        assertTrue(sword.m_41793_(), sword.toString());
        assertTrue(ItemQuality.has(sword), sword.toString());
    }

    @Test
    void theBonusFollowsTheLevelTagRegionOverrideAndMobKind() throws Exception {
        config("", "", LOOT);
        assertEquals(List.of(2), counts(spawn("zombie", 0.5, 20))); // level 1 is below min_level 2
        assertEquals(List.of(2), counts(spawn("zombie", DEEP_DARK_X, 5))); // the region's loot override: no mobs
        assertEquals(List.of(2), counts(spawn("cow", DESERT_X, 7))); // no tag, no monster
        // Skeletons are excluded from scaling, so they carry no level tag. Loot then uses the
        // level of the death spot: 6 arrows plus two extra copies.
        assertEquals(List.of(6, 6, 6), counts(spawn("skeleton", DESERT_X, 9))); // no tag: the level where it died
        Mob moved = spawn("zombie", DESERT_X, 11);
        // Moved into the level 1 area at z 24.
        moved.m_6027_(0.5, 64, 24);
        assertEquals(List.of(6, 6, 6), counts(moved)); // its level 3 tag goes with it
    }

    private static List<Integer> counts(Mob mob) {
        return kill(mob, new ItemStack(Items.ARROW, 2)).stream().map(ItemStack::m_41613_).toList();
    }

    /** The player kills the mob, which carries the given death loot; returns the stacks dropped into the level. */
    private static List<ItemStack> kill(Mob mob, ItemStack... loot) {
        // The loot is added straight to the mob, so the drops are known exactly.
        mob.getDeathLoot().addAll(List.of(loot));
        // Drops are found by comparing the level's entities before and after the kill.
        List<Entity> before = new ArrayList<>(overworld().entities());
        // A player attack of 100000 kills in one hit, and counts as a player kill.
        mob.m_6469_(mob.m_269291_().playerAttack(host().player), 100000f);
        List<ItemStack> drops = new ArrayList<>();
        for (Entity e : overworld().entities()) {
            if (e instanceof ItemEntity item && !before.contains(e)) drops.add(item.m_32055_());
        }
        return drops;
    }
}
