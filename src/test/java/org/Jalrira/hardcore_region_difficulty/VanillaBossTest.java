package org.Jalrira.hardcore_region_difficulty;

import static org.Jalrira.hardcore_region_difficulty.MobWorld.LEVEL;
import static org.Jalrira.hardcore_region_difficulty.MobWorld.host;
import static org.Jalrira.hardcore_region_difficulty.MobWorld.join;
import static org.Jalrira.hardcore_region_difficulty.MobWorld.make;
import static org.Jalrira.hardcore_region_difficulty.MobWorld.spawn;
import static org.Jalrira.hardcore_region_difficulty.MobWorld.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.Jalrira.hardcore_region_difficulty.forge.ForgeConfig;
import org.junit.jupiter.api.Test;

class VanillaBossTest {

    @Test
    void vanillaBossesTakeHealthAndDamageFromTheCommonConfig() {
        host();
        Mob dragon = spawn("ender_dragon", 0.5, 40);
        Mob wither = spawn("wither", 0.5, 50);
        Mob warden = spawn("warden", 0.5, 60);

        // Defaults: dragon 1024, wither 512, warden 0 = vanilla 500.
        assertEquals(1024.0, value(dragon, Attributes.f_22276_), 1e-6);
        assertEquals(1024f, dragon.m_21223_(), 1e-3f);
        assertEquals(512.0, value(wither, Attributes.f_22276_), 1e-6);
        assertEquals(512f, wither.m_21223_(), 1e-3f);
        assertEquals(500.0, value(warden, Attributes.f_22276_), 1e-6);
        assertFalse(wither.getPersistentData().m_128441_(LEVEL)); // no region scaling on top

        // The wither hits twice as hard (multiplier 2.0): its 2 attack damage takes 4 from the cow.
        Mob cow = spawn("cow", 0.5, 52);
        wither.doHurtTarget(cow);
        // The cow starts at its vanilla 10 health, so 10 - 4 = 6 is left.
        assertEquals(6f, cow.m_21223_(), 1e-4f);
    }

    @Test
    void healthAboveTheCapDividesDamageAndTheHealthFractionIsKept() {
        host();
        // These settings are static and shared by every test; the finally below puts back the
        // defaults (1024, 0, 1.0, enabled) so later tests are not affected.
        ForgeConfig.DRAGON_HEALTH.set(2048.0);
        ForgeConfig.WARDEN_HEALTH.set(1000.0);
        ForgeConfig.WARDEN_DAMAGE_MULTIPLIER.set(3.0);
        try {
            // 2048 keeps max health at 1024 and halves the damage the dragon takes.
            Mob dragon = spawn("ender_dragon", 0.5, 70);
            assertEquals(1024.0, value(dragon, Attributes.f_22276_), 1e-6);
            dragon.m_6469_(dragon.m_269291_().playerAttack(host().player), 10f);
            // 2048 / 1024 = 2, so the 10 damage lands as 5: 1024 - 5 = 1019.
            assertEquals(1019f, dragon.m_21223_(), 1e-3f);

            // A warden at half health stays at half of its new max; it hits three times as hard.
            Mob warden = make("warden", 0.5, 80);
            // Health is set before join: 250 of the vanilla 500 is half, and half of the new 1000
            // is 500.
            warden.m_21153_(250f);
            join(warden);
            assertEquals(500f, warden.m_21223_(), 1e-3f);
            Mob cow = make("cow", 0.5, 82);
            // A 200 cow survives the 90-point hit, so the whole loss can be measured.
            cow.m_21051_(Attributes.f_22276_).m_22100_(200);
            cow.m_21153_(200f);
            warden.doHurtTarget(join(cow));
            // Warden attack 30 times 3 = 90; 200 - 90 = 110.
            assertEquals(200f - 30 * 3, cow.m_21223_(), 1e-3f);

            // A boss that already has its health (loaded from a save) keeps its current health.
            Mob loaded = make("ender_dragon", 0.5, 90);
            // The max already equals the capped 1024 before join, as a saved dragon would have it;
            // join must leave the 300 alone.
            loaded.m_21051_(Attributes.f_22276_).m_22100_(1024);
            loaded.m_21153_(300f);
            assertEquals(300f, join(loaded).m_21223_(), 1e-3f);

            // With the mod switched off the bosses stay vanilla.
            ForgeConfig.ENABLED.set(false);
            Mob vanilla = spawn("ender_dragon", 0.5, 100);
            assertEquals(200.0, value(vanilla, Attributes.f_22276_), 1e-6);
            vanilla.m_6469_(vanilla.m_269291_().playerAttack(host().player), 10f);
            // Disabled, nothing divides the hit: the full 10 comes off the vanilla 200.
            assertEquals(190f, vanilla.m_21223_(), 1e-3f);
        } finally {
            ForgeConfig.ENABLED.set(true);
            ForgeConfig.DRAGON_HEALTH.set(1024.0);
            ForgeConfig.WARDEN_HEALTH.set(0.0);
            ForgeConfig.WARDEN_DAMAGE_MULTIPLIER.set(1.0);
        }
    }
}
