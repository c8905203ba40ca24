/*
 * Exercises the boss proximity warning on the running test host: mobs are spawned at an offset
 * from the player, each call to warned runs one proximity check, and the title that check handed
 * to the client display is read back. Tracking and titles are held in static state, so every test
 * starts from cleared tracking, cleared titles and a level without mobs. The tests cover the
 * detection radius and its exit margin, which tier wins when a boss and a mini-boss are both near,
 * and the client switch that hides the title.
 */
package org.Jalrira.hardcore_region_difficulty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.Jalrira.hardcore_region_difficulty.common.client.TitleDisplayHandler;
import org.Jalrira.hardcore_region_difficulty.common.entity.BossProximityWarning;
import org.Jalrira.hardcore_region_difficulty.forge.ClientConfig;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BossWarningTest {

    private final Main host = TestHost.get();

    @AfterEach
    void removeMobs() {
        // Discards every mob, ticks the server once, then clears the warning tracker and the title
        // holder so no boss from this test is remembered by the next.
        for (Entity e : host.player.serverLevel().entities()) {
            if (e instanceof Mob) e.discard();
        }
        host.server.tick();
        BossProximityWarning.clearAll();
        TitleDisplayHandler.clear();
    }

    /**
     * Spawns the vanilla entity with this id in the player's level and places it dx away; the cast
     * fails for an id whose entity is not a Mob.
     */
    private Mob spawn(String id, double dx) {
        Mob mob = (Mob) BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("minecraft", id))
                .m_20615_(host.player.m_9236_());
        host.player.m_9236_().m_7967_(mob);
        moveTo(mob, dx);
        return mob;
    }

    private void moveTo(Mob mob, double dx) {
        // Adds dx to the player's first coordinate and keeps the other two, so dx is a distance
        // along that one axis.
        mob.m_6027_(host.player.m_20185_() + dx, host.player.m_20186_(), host.player.m_20189_());
    }

    /** Runs one proximity check and returns the boss name the client was told about, or null. */
    private String warned() {
        // Clearing first keeps a title left by an earlier check from being read as this check's
        // result.
        TitleDisplayHandler.clear();
        BossProximityWarning.checkForNearbyBosses(host.player);
        var active = TitleDisplayHandler.current();
        return active == null ? null : active.name();
    }

    @Test
    void aBossNearThePlayerShowsTheBossTitle() throws Exception {
        host.run("tp 0.5 64 0.5");
        List<String> got = host.run("summon minecraft:warden");
        // The expected overlay line pairs the entity name with its tier subtitle.
        assertTrue(got.contains("[overlay] Warden | Boss"), got.toString());
    }

    @Test
    void newBossesNeedTheDetectionRadiusAndLeaveOnlyPastTheMargin() {
        Mob warden = spawn("warden", 70);
        assertNull(warned(), "a new boss 70 blocks away is outside the 64 block radius");
        moveTo(warden, 60);
        assertEquals("Warden", warned());
        moveTo(warden, 70);
        // Once reported, the warden at 70 is inside 64 + 8 = 72, so it stays tracked and is not
        // announced again at 60.
        assertNull(warned(), "a reported boss stays tracked up to radius + 8");
        moveTo(warden, 60);
        assertNull(warned());
        moveTo(warden, 80);
        // At 80 the warden is past 72 and dropped from tracking, which is why moving back to 60
        // warns anew.
        assertNull(warned());
        moveTo(warden, 60);
        assertEquals("Warden", warned(), "back in range after leaving counts as new");
    }

    @Test
    void theHighestTierWinsAndMiniBossesHaveTheSmallerRadius() {
        Mob brute = spawn("zombie", 50);
        brute.m_21051_(Attributes.f_22276_).m_22100_(250); // a mini-boss by base health: 48 block radius
        assertNull(warned());
        moveTo(brute, 40);
        assertEquals("Zombie", warned());
        assertEquals("Mini-Boss", TitleDisplayHandler.current().subtitle());
        // Forgets the reported zombie so the next check can report again and the choice between
        // the two mobs is visible.
        BossProximityWarning.clearAll();
        moveTo(brute, 5);
        spawn("warden", 30);
        assertEquals("Warden", warned(), "a boss outranks a closer mini-boss");
    }

    @Test
    void clientSwitchHidesBossTitles() {
        // The switch is static config shared by all tests, so finally restores it even when the
        // assertion fails.
        ClientConfig.SHOW_BOSS_TITLE.set(false);
        try {
            spawn("warden", 10);
            assertNull(warned());
        } finally {
            ClientConfig.SHOW_BOSS_TITLE.set(true);
        }
    }
}
