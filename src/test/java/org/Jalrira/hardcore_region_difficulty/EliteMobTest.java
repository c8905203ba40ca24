/*
 * Tests elite mobs through the MobWorld helpers: config(...) writes the settings, spawn and join
 * bring mobs into the overworld at DESERT_X and later z positions, and tick advances it. The first
 * test checks the roll, the affixes, the name, the passive effects and attributes, and the
 * per-level count of living elites. The second checks on-hit effects, the lightning behaviour and
 * particles in play. The third checks exclusions, the settings parsed from JSON, and affixes read
 * back from saved data.
 */
package org.Jalrira.hardcore_region_difficulty;

import static org.Jalrira.hardcore_region_difficulty.MobWorld.DESERT_X;
import static org.Jalrira.hardcore_region_difficulty.MobWorld.config;
import static org.Jalrira.hardcore_region_difficulty.MobWorld.join;
import static org.Jalrira.hardcore_region_difficulty.MobWorld.make;
import static org.Jalrira.hardcore_region_difficulty.MobWorld.overworld;
import static org.Jalrira.hardcore_region_difficulty.MobWorld.spawn;
import static org.Jalrira.hardcore_region_difficulty.MobWorld.tick;
import static org.Jalrira.hardcore_region_difficulty.MobWorld.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.Jalrira.hardcore_region_difficulty.common.elite.EliteAffix;
import org.Jalrira.hardcore_region_difficulty.common.elite.EliteManager;
import org.Jalrira.hardcore_region_difficulty.common.elite.EliteSettings;
import org.junit.jupiter.api.Test;

class EliteMobTest {

    /** Zombies are set to level 15, where a certain roll (chance 1) picks all eight affixes. */
    private static final String ELITES = """
        "elite_min_level": 1, "elite_base_chance": 1.0, "elite_max_affixes": 8, "elite_max_per_level": %d,
        "whitelist_entities": [{"entity": "minecraft:zombie", "level": 15}, "minecraft:spider"]""";

    @Test
    void scaledMobRollsAnEliteWithAffixesNameAndPassives() throws Exception {
        // Only the third argument carries settings here; the other two are empty.
        config("", "", ELITES.formatted(1));
        // Tracked elites from other tests are cleared so aliveCount(15) starts from this test's
        // spawns.
        EliteManager.clearTracked(); // elites of the other tests
        Mob elite = spawn("zombie", DESERT_X, 5);
        Mob plain = spawn("zombie", DESERT_X, 7); // level 15 already has its one elite

        assertTrue(EliteManager.isElite(elite));
        assertFalse(EliteManager.isElite(plain));
        // With elite_max_affixes 8 at level 15 the elite gets every affix.
        assertEquals(Set.of(EliteAffix.values()), Set.copyOf(EliteManager.getAffixes(elite)));
        String name = elite.getCustomName().getString();
        assertTrue(name.startsWith("Elite Zombie (") && name.contains("Lightning") && name.contains("Vampiric"), name);
        assertTrue(elite.isCustomNameVisible());

        assertNotNull(elite.m_21124_(MobEffects.f_19607_)); // fire, lightning
        assertEquals(2, elite.m_21124_(MobEffects.f_19605_).m_19564_()); // regeneration III
        // Tough adds 60% of 20, so the elite has the plain zombie's value plus 12.
        assertEquals(value(plain, Attributes.f_22276_) + 20 * 0.6, value(elite, Attributes.f_22276_), 1e-6); // tough
        // Health is filled to the new maximum, not left at the old one.
        assertEquals(elite.m_21233_(), elite.m_21223_(), 1e-3f);
        // Swift adds 0.23 * 0.3 = 0.069 on top of the plain value.
        assertEquals(value(plain, Attributes.f_22279_) + 0.23 * 0.3, value(elite, Attributes.f_22279_), 1e-6); // swift
        // Armored gives an exact value of 0.4, not one relative to the plain mob.
        assertEquals(0.4, value(elite, Attributes.f_22278_), 1e-6); // armored

        // Tracking by level: a dead elite frees its place.
        assertEquals(1, EliteManager.aliveCount(15));
        // The damage of 100000 kills the elite, and its place at level 15 is freed at once, so the
        // next zombie can become an elite.
        elite.m_6469_(elite.m_269291_().generic(), 100000);
        assertEquals(0, EliteManager.aliveCount(15));
        assertTrue(EliteManager.isElite(spawn("zombie", DESERT_X, 9)));
    }

    @Test
    void eliteAffixesActInPlay() throws Exception {
        config("", "", ELITES.formatted(0));
        // With no per-level cap set, this zombie rolls as an elite at z 30.
        Mob elite = spawn("zombie", DESERT_X, 30);
        Mob skeleton = spawn("skeleton", DESERT_X, 32); // not on the whitelist: no elite
        Mob cow = make("cow", DESERT_X, 40);
        // The cow gets 500 health so one hit cannot kill it, and the damage dealt is 500 minus
        // what is left.
        cow.m_21051_(Attributes.f_22276_).m_22100_(500);
        cow.m_21153_(500);
        join(cow);

        // On hit: fire, poison II and vampiric healing of 35% of the damage dealt.
        elite.m_21153_(elite.m_21233_() - 50);
        float before = elite.m_21223_();
        elite.doHurtTarget(cow);
        float dealt = 500 - cow.m_21223_();
        assertTrue(dealt > 0);
        // The heal is 35% of the damage; for example 10 damage heals 3.5.
        assertEquals(before + dealt * 0.35f, elite.m_21223_(), 1e-3f);
        assertEquals(100, cow.getRemainingFireTicks());
        // Amplifier 1 means poison II.
        assertEquals(1, cow.m_21124_(MobEffects.f_19614_).m_19564_());

        // Lightning immunity: the bolt strikes the skeleton beside it, not the elite.
        LightningBolt bolt = EntityType.f_20465_.m_20615_(overworld());
        // The bolt lands at z 31, between the elite at z 30 and the skeleton at z 32.
        bolt.m_6027_(DESERT_X, 64, 31);
        join(bolt);
        float eliteHealth = elite.m_21223_(), skeletonHealth = skeleton.m_21223_();
        tick(1);
        assertEquals(eliteHealth, elite.m_21223_(), 1e-4f);
        assertTrue(skeleton.m_21223_() < skeletonHealth);

        // Particles of each affix every 20 ticks.
        int logged = overworld().particleLog().size();
        tick(19);
        List<String> news = overworld().particleLog().subList(logged, overworld().particleLog().size());
        // Entries ending in " 30.0" are taken as the elite's particles; after 1 + 19 = 20 ticks,
        // each of the eight affixes has logged one.
        assertEquals(8, news.stream().filter(s -> s.endsWith(" 30.0")).count(), news.toString());
    }

    @Test
    void eliteRollsFollowTheirSettingsAndSkipNamedMobsAndBosses() throws Exception {
        // The minimum level is raised to 4 by editing the template's text.
        config("", "", ELITES.formatted(0).replace("\"elite_min_level\": 1", "\"elite_min_level\": 4"));
        assertFalse(EliteManager.isElite(spawn("spider", DESERT_X, 50))); // level 3 is below the minimum 4
        Mob named = make("zombie", DESERT_X, 52);
        named.m_6593_(Component.literal("Bob"));
        // A mob with a custom name stays plain and keeps its name.
        assertFalse(EliteManager.isElite(join(named)));
        assertEquals("Bob", named.getCustomName().getString());
        Mob boss = make("zombie", DESERT_X, 54);
        // A base value of 450 makes this zombie count as a boss, which is never made an elite.
        boss.m_21051_(Attributes.f_22276_).m_22100_(450);
        assertFalse(EliteManager.isElite(join(boss)));

        // Chance grows per level from the minimum level and is clamped; affixes grow one every two levels.
        EliteSettings s = EliteSettings.fromJson(JsonParser.parseString("""
            {"elite_min_level": 0, "elite_base_chance": 0.5, "elite_chance_per_level": 0.2,
             "elite_max_affixes": 99, "elite_particles": {}}""").getAsJsonObject());
        // A minimum level of 0 is read as 1.
        assertEquals(1, s.getMinLevel());
        // chanceFor(3) = 0.5 + 0.2 * (3 - 1) = 0.9; at level 10 it would be 2.3, which is clamped
        // to 1.0.
        assertEquals(0.9, s.chanceFor(3), 1e-9);
        assertEquals(1.0, s.chanceFor(10), 1e-9);
        // Level 3 gives 2 affixes; level 40 is capped at the eight affixes that exist, even though
        // 99 is allowed.
        assertEquals(2, s.affixCountFor(3));
        assertEquals(8, s.affixCountFor(40));
        assertTrue(s.isParticles()); // a value of the wrong type keeps the default
        // An empty settings object gives no chance at all.
        assertEquals(0.0, EliteSettings.fromJson(new JsonObject()).chanceFor(3), 1e-9);
        // With the first constructor argument false, the chance is 0 whatever the other values
        // are.
        assertEquals(0.0, new EliteSettings(false, 1, 1, 0, 1, 0, true, true).chanceFor(5), 1e-9);

        // Unknown saved affix ids are dropped.
        Mob saved = make("spider", DESERT_X, 56);
        ListTag affixes = new ListTag();
        affixes.add(StringTag.m_129297_("fire"));
        affixes.add(StringTag.m_129297_("frost"));
        // The affixes are saved under this key in the persistent data; "frost" is not an
        // EliteAffix and is dropped when read back.
        saved.getPersistentData().m_128365_("hardcore_region_difficulty:elite_affixes", affixes);
        assertEquals(List.of(EliteAffix.FIRE), EliteManager.getAffixes(saved));
    }
}
