/*
 * Changes health and damage for the three entity types tied to the DRAGON_, WITHER_ and WARDEN_
 * values in ForgeConfig. When a matching living entity joins a level, onJoin moves the base of its
 * f_22276_ attribute toward the configured health, up to 1024. onHurt covers any configured health
 * above that cap by shrinking incoming damage, then applies the attacker's per-type damage
 * multiplier. Both handlers are instance methods, so an instance of this class must be registered
 * on the event bus.
 */
package org.Jalrira.hardcore_region_difficulty.forge.boss;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.Jalrira.hardcore_region_difficulty.forge.ForgeConfig;

public class VanillaBossEvents {

    /**
     * Highest base onJoin writes into the attribute; any configured health above this value is
     * handled by damage scaling in onHurt.
     */
    private static final double ATTRIBUTE_MAX_HEALTH = 1024.0;

    /**
     * Any other entity type returns 0. onJoin treats 0 as "leave unchanged", and onHurt never
     * scales damage for it, so a configured health of 0 turns the feature off for that type.
     */
    private static double effectiveHealth(Entity entity) {
        if (entity.m_6095_() == EntityType.f_20565_) {
            return ForgeConfig.DRAGON_HEALTH.get();
        } else if (entity.m_6095_() == EntityType.f_20496_) {
            return ForgeConfig.WITHER_HEALTH.get();
        } else if (entity.m_6095_() == EntityType.f_217015_) {
            return ForgeConfig.WARDEN_HEALTH.get();
        }
        return 0D;
    }

    /**
     * Types without an entry return 1.0, which onHurt treats as no change.
     */
    private static double damageMultiplier(Entity entity) {
        if (entity.m_6095_() == EntityType.f_20565_) {
            return ForgeConfig.DRAGON_DAMAGE_MULTIPLIER.get();
        } else if (entity.m_6095_() == EntityType.f_20496_) {
            return ForgeConfig.WITHER_DAMAGE_MULTIPLIER.get();
        } else if (entity.m_6095_() == EntityType.f_217015_) {
            return ForgeConfig.WARDEN_DAMAGE_MULTIPLIER.get();
        }
        return 1.0D;
    }

    @SubscribeEvent
    public void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() || !ForgeConfig.isEnabled()) {
            return;
        }
        if (!(event.getEntity() instanceof LivingEntity living)) {
            return;
        }
        double effective = effectiveHealth(living);
        // Stops for unconfigured types and for entities whose m_21223_() is already 0 or below.
        if (effective <= 0D || living.m_21223_() <= 0.0F) {
            return;
        }
        AttributeInstance attr = living.m_21051_(Attributes.f_22276_);
        if (attr == null) {
            return;
        }
        // Example: a configured value of 1500 gives a target of 1024 here, and onHurt halves
        // nothing but scales damage by 1024/1500.
        double target = Math.min(effective, ATTRIBUTE_MAX_HEALTH);
        double old = attr.m_22115_();
        // A 0.5 tolerance means an entity whose base already equals the target keeps its current
        // value when it joins again, for example after a chunk reload.
        if (Math.abs(old - target) < 0.5D) {
            return;
        }
        // Keep the current health fraction when the maximum changes
        double ratio = (old > 0) ? Math.min(1.0D, living.m_21223_() / old) : 1.0D;
        // The ratio is taken before the base changes. Example: old 200 with m_21223_() at 100
        // gives 0.5, so after setting 1024 the value becomes 512. min(1.0) caps the ratio, and an
        // old base of 0 falls back to a ratio of 1.
        attr.m_22100_(target);
        living.m_21153_((float) (ratio * target));
    }

    @SubscribeEvent
    public void onHurt(LivingHurtEvent event) {
        // Runs for every hurt living entity, not just bosses; victim scaling and the attacker
        // multiplier are separate steps.
        if (!ForgeConfig.isEnabled()) {
            return;
        }
        float amount = event.getAmount();
        LivingEntity victim = event.getEntity();
        double effectiveHealth = effectiveHealth(victim);
        // Health beyond the attribute cap is emulated by scaling down incoming damage
        if (effectiveHealth > ATTRIBUTE_MAX_HEALTH) {
            // Example: a configured health of 2048 gives a factor of 1024/2048 = 0.5, so 10 damage
            // becomes 5. At or below 1024 nothing is scaled here.
            amount *= (float) (ATTRIBUTE_MAX_HEALTH / effectiveHealth);
        }
        Entity attacker = event.getSource().m_7639_();
        if (attacker != null) {
            // The multiplier comes from the m_7639_() entity of the damage source and applies
            // after victim scaling. Continuing the example, a 2.0 multiplier turns 5 back into 10.
            double mult = damageMultiplier(attacker);
            if (mult != 1.0D) {
                amount *= (float) mult;
            }
        }
        event.setAmount(amount);
    }
}
