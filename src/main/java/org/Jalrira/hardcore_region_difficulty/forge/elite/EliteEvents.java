/*
 * Keeps EliteManager's tracked set in step with elite Mobs: join adds, leave and death remove, and
 * server start and stop empty it. The same handlers pass elite combat to EliteManager: the hurt
 * event gives LIGHTNING elites their immunity, the damage event fires the on-hit proc, and the
 * living tick shows particles every 20 ticks.
 */
package org.Jalrira.hardcore_region_difficulty.forge.elite;

import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.Jalrira.hardcore_region_difficulty.common.elite.EliteAffix;
import org.Jalrira.hardcore_region_difficulty.common.elite.EliteManager;

/** Forge-side elite hooks: load/unload tracking plus the Lightning immunity and the on-hit
 *  proc. Common logic lives in {@link EliteManager}. */
public class EliteEvents {

    /** Particle cadence in ticks. */
    private static final int PARTICLE_INTERVAL = 20;

    @SubscribeEvent
    public void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        // Non-Mob entities and Mobs that isElite rejects are ignored, so only elites enter the
        // tracked set.
        if (event.getEntity() instanceof Mob mob && EliteManager.isElite(mob)) {
            EliteManager.track(mob);
        }
    }

    @SubscribeEvent
    public void onLeave(EntityLeaveLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (event.getEntity() instanceof Mob mob && EliteManager.isElite(mob)) {
            EliteManager.untrack(mob);
        }
    }

    @SubscribeEvent
    public void onDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        // Untracks as soon as the mob dies rather than when it leaves the level, so onLeave may
        // call untrack a second time for the same mob.
        if (event.getEntity() instanceof Mob mob && EliteManager.isElite(mob)) {
            EliteManager.untrack(mob);
        }
    }

    /** Drop stale tracking entries when a server starts. */
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Tracking state sits behind static EliteManager calls, so clearing it here keeps entries
        // from an earlier server in the same process from carrying over.
        EliteManager.clearTracked();
    }

    /** Same on stop. */
    @SubscribeEvent
    public void onServerStopped(ServerStoppedEvent event) {
        EliteManager.clearTracked();
    }

    /** On-hit proc — fires once an elite Mob has actually damaged someone. */
    @SubscribeEvent
    public void onDamage(LivingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().f_46443_) return;
        Entity credited = event.getSource().m_7639_();
        // The proc depends on the attacker being an elite Mob; the victim can be any LivingEntity,
        // and the amount is whatever the event holds when this handler runs.
        if (credited instanceof Mob attacker && EliteManager.isElite(attacker)) {
            EliteManager.onHit(attacker, victim, event.getAmount());
        }
    }

    /** LIGHTNING — a charged elite is immune to lightning bolts. Server-only. */
    @SubscribeEvent
    public void onHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof Mob mob
                && !mob.m_9236_().f_46443_
                && event.getSource().m_276093_(DamageTypes.f_268450_)
                && EliteManager.hasAffix(mob, EliteAffix.LIGHTNING)) {
            // Cancelling stops the damage for this hit only; damage of any other type still
            // reaches the mob.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (mob.m_9236_().f_46443_) return;
        // The modulo test runs first so that isElite is skipped on most ticks. With an interval of
        // 20, a tick counter of 40 shows particles and 41 does not.
        if (mob.f_19797_ % PARTICLE_INTERVAL != 0 || !EliteManager.isElite(mob)) return;
        EliteManager.showParticles(mob);
    }
}
