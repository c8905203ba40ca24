/*
 * Tests how hostile mobs are scaled to the level of the region they join, using the MobWorld
 * helpers. Each test rewrites the difficulty config through config(levels, regions, extra
 * settings), spawns or makes and joins mobs at fixed x positions in regions of known level, then
 * reads the stored level tag and attribute values. Elites are switched off in every config, so
 * expected numbers come only from region level, whitelist entries, boss detection and the scaling
 * settings. Per level above 1, the default compound formula multiplies health by 1.25, damage and
 * armor by 1.2 and speed by 1.02, and adds one flat armor.
 */
package org.Jalrira.hardcore_region_difficulty;

import static org.Jalrira.hardcore_region_difficulty.MobWorld.DEEP_DARK_X;
import static org.Jalrira.hardcore_region_difficulty.MobWorld.DESERT_X;
import static org.Jalrira.hardcore_region_difficulty.MobWorld.LEVEL;
import static org.Jalrira.hardcore_region_difficulty.MobWorld.config;
import static org.Jalrira.hardcore_region_difficulty.MobWorld.join;
import static org.Jalrira.hardcore_region_difficulty.MobWorld.make;
import static org.Jalrira.hardcore_region_difficulty.MobWorld.spawn;
import static org.Jalrira.hardcore_region_difficulty.MobWorld.tick;
import static org.Jalrira.hardcore_region_difficulty.MobWorld.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.entity.raid.Raider;

import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig;
import org.Jalrira.hardcore_region_difficulty.common.config.ScalingSettings;
import org.Jalrira.hardcore_region_difficulty.common.entity.BossLevel;
import org.Jalrira.hardcore_region_difficulty.common.entity.BossDetector;
import org.Jalrira.hardcore_region_difficulty.common.entity.LevelPreview;
import org.Jalrira.hardcore_region_difficulty.forge.ForgeConfig;
import org.junit.jupiter.api.Test;

class MobScalingTest {

    /**
     * Appended straight into the extra-settings JSON, so it must stay a bare key and value without
     * braces.
     */
    private static final String NO_ELITES = "\"elite_enabled\": false";
    /**
     * Persistent data key under which the detected boss kind is stored as a string.
     */
    private static final String BOSS_LEVEL = "hardcore_region_difficulty:boss_level";

    @Test
    void hostileMobJoiningARegionIsScaledToItsLevel() throws Exception {
        config("", "", NO_ELITES);
        Mob zombie = spawn("zombie", DESERT_X, 5);

        // Desert level 3, compound: health +25%, damage and armor +20%, speed +2% per level, +1 armor per level.
        assertEquals(3, zombie.getPersistentData().m_128451_(LEVEL));
        // Worked for level 3: health 20 x 1.25^2 = 31.25, damage 3 x 1.2^2 = 4.32, armor (2 + 2
        // flat) x 1.44 = 5.76, speed 0.23 x 1.02^2.
        assertEquals(31.25, value(zombie, Attributes.f_22276_), 1e-6);
        assertEquals(31.25f, zombie.m_21223_(), 1e-4f);
        assertEquals(4.32, value(zombie, Attributes.f_22281_), 1e-6);
        assertEquals(5.76, value(zombie, Attributes.f_22284_), 1e-6);
        assertEquals(0.23 * 1.0404, value(zombie, Attributes.f_22279_), 1e-6);

        // Left at the default spawn health, it is topped up on its next tick.
        zombie.m_21153_(20f);
        tick(1);
        assertEquals(31.25f, zombie.m_21223_(), 1e-4f);
    }

    @Test
    void levelDefinitionsDimensionCapsAndWhitelistEntriesDecideLevelAndStats() throws Exception {
        // Level 3's definition doubles health. The plains region is level 2, and its whitelist
        // admits only spiders, with their own +50% health.
        config("{\"level\": 3, \"health_bonus_percent\": 100}", """
            {"id": "plains", "difficulty_level": 2, "biomes": ["minecraft:plains"],
             "entity_whitelist": [{"entity": "minecraft:spider", "health_bonus_percent": 50}]}""", NO_ELITES);
        Mob desert = spawn("zombie", DESERT_X, 5);
        assertEquals(40.0, value(desert, Attributes.f_22276_), 1e-6); // level 3's own health bonus
        assertEquals(4.32, value(desert, Attributes.f_22281_), 1e-6); // the formula for the rest
        // The deep dark's level 5 is capped at the overworld's level 1 + dimension bonus 2.
        assertEquals(3, spawn("zombie", DEEP_DARK_X, 5).getPersistentData().m_128451_(LEVEL));
        Mob spider = spawn("spider", 0.5, 20);
        assertEquals(2, spider.getPersistentData().m_128451_(LEVEL));
        // 16 x 1.5 = 24: the entry's +50% takes the place of the single 25% level step, which
        // would give 20.
        assertEquals(24.0, value(spider, Attributes.f_22276_), 1e-6); // its entry's +50%
        Mob outside = spawn("zombie", 0.5, 20); // not on the region's whitelist: level 1
        assertEquals(1, outside.getPersistentData().m_128451_(LEVEL));
        assertEquals(20.0, value(outside, Attributes.f_22276_), 1e-6);

        // The second config raises the overworld cap to 5 so the deep dark keeps its level. It
        // also adds a global whitelist whose skeleton entry fixes level 4 and +50% damage.
        config("", "", NO_ELITES + """
            , "dimension_level_caps": {"minecraft:overworld": 5},
            "whitelist_entities": ["minecraft:zombie", {"entity": "minecraft:skeleton", "level": 4, "damage_bonus_percent": 50}]""");
        Mob deep = spawn("zombie", DEEP_DARK_X, 5);
        assertEquals(5, deep.getPersistentData().m_128451_(LEVEL));
        // Four compound steps for level 5: 20 x 1.25^4.
        assertEquals(20 * Math.pow(1.25, 4), value(deep, Attributes.f_22276_), 1e-6);
        Mob skeleton = spawn("skeleton", DEEP_DARK_X, 8);
        assertEquals(4, skeleton.getPersistentData().m_128451_(LEVEL)); // the entry's level wins
        // 2 x 1.5 = 3.0: the entry's +50% replaces the level's damage factor.
        assertEquals(3.0, value(skeleton, Attributes.f_22281_), 1e-6);
        Mob spider2 = spawn("spider", DEEP_DARK_X, 11); // the global whitelist leaves it out
        assertFalse(spider2.getPersistentData().m_128441_(LEVEL));
        // 16 is the spider's unscaled base health.
        assertEquals(16.0, value(spider2, Attributes.f_22276_), 1e-6);
    }

    @Test
    void scalingModeSoftCapAndClampsShapeTheBonus() throws Exception {
        // Linear, soft cap 3 with factor 0.5: level 5 counts as 4, so 3 steps of +25% health.
        config("{\"level\": 5, \"damage_bonus_percent\": -150}", "", NO_ELITES + """
            , "scaling_mode": "linear", "scaling_soft_cap_level": 3, "diminishing_factor": 0.5,
            "dimension_level_caps": {"minecraft:overworld": 5}""");
        Mob zombie = spawn("zombie", DEEP_DARK_X, 5);
        assertEquals(5, zombie.getPersistentData().m_128451_(LEVEL));
        assertEquals(20 * 1.75, value(zombie, Attributes.f_22276_), 1e-6);
        // With base damage 3, a -150% bonus would turn negative, so the result is held at 10% of
        // base.
        assertEquals(3 * 0.1, value(zombie, Attributes.f_22281_), 1e-6); // -150% keeps 10%
    }

    @Test
    void brokenConfigPartsAreSkippedAndScalingFallsBackToDefaults() throws Exception {
        config("", "", NO_ELITES);
        // Overwrites the file that config() wrote with broken parts, then loads it directly. Both
        // level entries lack a usable level, the first region has no id, and scaling_settings is
        // not an object. The desert region with an id still gives level 3, and default scaling
        // yields the first test's 31.25.
        Files.writeString(TestHost.configDir().resolve("hardcore_region_difficulty.json"), """
            {"difficulty_levels": [{"level": "x"}, {"title": "no level"}],
             "difficulty_regions": [{"difficulty_level": 5, "biomes": ["minecraft:desert"]},
               {"id": "desert", "difficulty_level": 3, "biomes": ["minecraft:desert"]}],
             "scaling_settings": ["not", "an", "object"]}""");
        DifficultyConfig.getInstance().loadConfig();
        Mob zombie = spawn("zombie", DESERT_X, 5);
        assertEquals(3, zombie.getPersistentData().m_128451_(LEVEL));
        assertEquals(31.25, value(zombie, Attributes.f_22276_), 1e-6);
    }

    @Test
    void raiderJoiningARaidIsRescaledToTheRaidLevel() throws Exception {
        config("", "", NO_ELITES + ", \"raid_difficulty_level\": 4");
        Raider pillager = spawn("pillager", DESERT_X, 5);
        // Before the raid, the pillager takes the desert's level 3: 24 x 1.25^2.
        assertEquals(24 * 1.5625, value(pillager, Attributes.f_22276_), 1e-6);

        // After joining a raid and ticking, it is rescaled to raid_difficulty_level 4, three steps
        // giving 24 x 1.25^3. Its health is refilled to the new maximum.
        pillager.setCurrentRaid(new Raid(1));
        tick(20);
        assertEquals(4, pillager.getPersistentData().m_128451_(LEVEL));
        assertEquals(24 * Math.pow(1.25, 3), value(pillager, Attributes.f_22276_), 1e-6);
        assertEquals(pillager.m_21233_(), pillager.m_21223_(), 1e-4f);

        // One spawned inside a raid takes the raid level, not its region's.
        Raider raider = make("pillager", 0.5, 20);
        raider.setCurrentRaid(new Raid(1));
        join(raider);
        assertEquals(4, raider.getPersistentData().m_128451_(LEVEL));
        assertEquals(24 * Math.pow(1.25, 3), value(raider, Attributes.f_22276_), 1e-6);
    }

    @Test
    void bossesAndMiniBossesAreDetectedAndGetTheirBonuses() throws Exception {
        config("", "", NO_ELITES + ", \"mini_boss_health_multiplier\": 2.0");
        // 450 base health is detected as a boss. At level 3, health adds the level part 0.5625
        // (from 1.5625) and the boss 0.5 together rather than multiplying them; damage likewise
        // adds 0.44 and 0.3.
        Mob boss = join(withBaseHealth(make("zombie", DESERT_X, 5), 450));
        assertEquals("BOSS", boss.getPersistentData().m_128461_(BOSS_LEVEL));
        assertTrue(boss.getPersistentData().m_128471_("is_boss_entity"));
        assertEquals(450 * (1 + 0.5625 + 0.5), value(boss, Attributes.f_22276_), 1e-6);
        assertEquals(3 * (1 + 0.44 + 0.3), value(boss, Attributes.f_22281_), 1e-6);

        // 250 is detected as a mini boss. Its 0.25 is added to the level part, then
        // mini_boss_health_multiplier doubles the total.
        Mob mini = join(withBaseHealth(make("zombie", DESERT_X, 9), 250));
        assertEquals("MINI_BOSS", mini.getPersistentData().m_128461_(BOSS_LEVEL));
        assertEquals(250 * (1 + 0.5625 + 0.25) * 2, value(mini, Attributes.f_22276_), 1e-6);

        // The data pack's boss tags name bosses whatever their health.
        BuiltInRegistries.f_256780_.addToTag(BossDetector.MINI_BOSS_TAG, EntityType.CREEPER);
        assertEquals("MINI_BOSS", spawn("creeper", DESERT_X, 16).getPersistentData().m_128461_(BOSS_LEVEL));
        // A boss gets its bonus at level 1 too.
        assertEquals(450 * 1.5, value(join(withBaseHealth(make("zombie", 0.5, 20), 450)), Attributes.f_22276_), 1e-6);
        // A hostile non-boss at the boss health threshold (150) is left alone, and so is a peaceful mob.
        assertFalse(join(withBaseHealth(make("zombie", DESERT_X, 12), 180)).getPersistentData().m_128441_(LEVEL));
        assertFalse(spawn("cow", DESERT_X, 14).getPersistentData().m_128441_(LEVEL));
    }

    @Test
    void bossArmorMultiplierScalesTheWholeArmorAndThePreviewMatchesTheMob() throws Exception {
        config("", "", NO_ELITES);
        // Armor of a level 3 boss with the default multiplier, the reference for the doubled
        // setting that follows.
        double single = value(join(withBaseHealth(make("zombie", DESERT_X, 5), 450)), Attributes.f_22284_);
        config("", "", NO_ELITES + ", \"boss_armor_multiplier\": 2.0");
        Mob boss = join(withBaseHealth(make("zombie", DESERT_X, 7), 450));
        assertEquals(2 * single, value(boss, Attributes.f_22284_), 1e-6);

        // /hrd preview shows the armor the spawned mob gets: (base + flat) x (1 + bonus).
        ScalingSettings scaling = DifficultyConfig.getInstance().getScalingSettings();
        Mob zombie = spawn("zombie", DESERT_X, 9);
        // LevelPreview works from the entity id, level and boss kind alone; null stands for an
        // ordinary mob. Both results must equal the armor of the real mobs.
        assertEquals(value(zombie, Attributes.f_22284_),
                LevelPreview.compute("minecraft:zombie", 3, null, scaling).armor(), 1e-6);
        assertEquals(value(boss, Attributes.f_22284_),
                LevelPreview.compute("minecraft:zombie", 3, BossLevel.BOSS, scaling).armor(), 1e-6);
    }

    @Test
    void scalingIsSkippedOrKeptWhereTheRulesSay() throws Exception {
        config("", "", NO_ELITES + ", \"exclude_entities\": [\"minecraft:skeleton\"]");
        assertFalse(spawn("skeleton", DESERT_X, 5).getPersistentData().m_128441_(LEVEL));
        // ForgeConfig.ENABLED is shared with every test, so it is switched back in finally.
        ForgeConfig.ENABLED.set(false);
        try {
            assertFalse(spawn("zombie", DESERT_X, 7).getPersistentData().m_128441_(LEVEL));
        } finally {
            ForgeConfig.ENABLED.set(true);
        }

        Mob zombie = spawn("zombie", DESERT_X, 9);
        // A mob that joins again (reloaded) is not scaled twice.
        zombie.m_9236_().removeEntity(zombie);
        join(zombie);
        // Still 31.25, a single application of the level 3 health factor.
        assertEquals(31.25, value(zombie, Attributes.f_22276_), 1e-6);
        // A hurt mob is not healed, nor one past its first 200 ticks.
        zombie.m_21153_(10f);
        tick(1);
        assertEquals(10f, zombie.m_21223_(), 1e-4f);
        Mob late = spawn("zombie", DESERT_X, 11);
        // 205 is past the 200-tick window in which a mob left at spawn health is topped up.
        late.f_19797_ = 205;
        late.m_21153_(20f);
        tick(1);
        assertEquals(20f, late.m_21223_(), 1e-4f);
    }

    /**
     * Raises base max health and current health before join, so boss detection and scaling see the
     * new value. Returns the mob so it can be passed straight to join.
     */
    private static Mob withBaseHealth(Mob mob, double health) {
        mob.m_21051_(Attributes.f_22276_).m_22100_(health);
        mob.m_21153_((float) health);
        return mob;
    }
}
