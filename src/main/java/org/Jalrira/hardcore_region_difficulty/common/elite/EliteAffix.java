/*
 * Defines the elite-mob affixes. Each constant bundles an id, a chat colour, a particle type, a
 * translation key and its own attribute-modifier UUID, and may override two hooks: applyPassive
 * runs once when the affix is given to a mob, and onHit runs when the elite lands a hit.
 * EliteManager reaches these hooks only through the package-private applyTo and hit wrappers. It
 * stores affixes by id, and byId turns an id back into a constant. A constant that needs no
 * passive or on-hit behaviour keeps the base no-op hook.
 */
package org.Jalrira.hardcore_region_difficulty.common.elite;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.Jalrira.hardcore_region_difficulty.common.HardcoreRegionDifficulty;

/**
 * Affixy elitních mobů: pasivní bonus při aplikaci a/nebo efekt při zásahu.
 */
public enum EliteAffix {

    FIRE("fire", ChatFormatting.GOLD, ParticleTypes.f_123744_) {
        @Override
        protected void applyPassive(Mob mob) {
            // Amplifiers are zero-based, so 0 gives the first level of the effect; LIGHTNING
            // applies this same effect at the same amplifier.
            addEffect(mob, MobEffects.f_19607_, 0);
        }

        @Override
        protected void onHit(Mob attacker, LivingEntity victim, float damage) {
            victim.m_20254_(5);
        }
    },
    LIGHTNING("lightning", ChatFormatting.YELLOW, ParticleTypes.f_175830_) {
        @Override
        protected void applyPassive(Mob mob) {
            addEffect(mob, MobEffects.f_19607_, 0);
        }

        @Override
        protected void onHit(Mob attacker, LivingEntity victim, float damage) {
            // The bolt is only created and added on a server level, so hits seen on a client level
            // do nothing.
            if (!(victim.m_9236_() instanceof ServerLevel level)) return;
            long now = level.m_46467_();
            long last = attacker.getPersistentData().m_128454_(LIGHTNING_COOLDOWN_TAG);
            // A strike needs both the cooldown and the roll. If the last strike is stored at time
            // 1000, a hit at 1050 is skipped (50 < 100 ticks), while a hit at 1100 may strike, and
            // then only when the random float is below 0.25, about one hit in four. A mob with no
            // stored time reads 0, so after the first 100 ticks of world time only the roll gates
            // its first strike.
            if (now - last < LIGHTNING_COOLDOWN_TICKS || attacker.m_217043_().m_188501_() >= LIGHTNING_CHANCE) {
                return;
            }
            LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
            if (bolt == null) return;
            // The strike time is written only after a bolt exists, so a failed entity creation
            // does not start the cooldown.
            attacker.getPersistentData().m_128356_(LIGHTNING_COOLDOWN_TAG, now);
            bolt.m_6027_(victim.m_20185_(), victim.m_20186_(), victim.m_20189_());
            bolt.setDamage(LIGHTNING_DAMAGE);
            level.m_7967_(bolt);
            HardcoreRegionDifficulty.LOGGER.debug("Elite lightning: {} struck {}",
                attacker.m_6095_().m_20676_().getString(), victim.m_7755_().getString());
        }
    },
    POISON("poison", ChatFormatting.DARK_GREEN, ParticleTypes.f_123753_) {
        @Override
        protected void onHit(Mob attacker, LivingEntity victim, float damage) {
            // The effect lasts 100 ticks, about five seconds at the normal 20 ticks per second, at
            // amplifier 1 (second level); the attacker is passed as the effect's source.
            victim.m_147207_(new MobEffectInstance(MobEffects.f_19614_, 100, 1), attacker);
        }
    },
    REGENERATION("regeneration", ChatFormatting.LIGHT_PURPLE, ParticleTypes.f_123748_) {
        @Override
        protected void applyPassive(Mob mob) {
            // Amplifier 2 means the third level of the effect.
            addEffect(mob, MobEffects.f_19605_, 2);
        }
    },
    ARMORED("armored", ChatFormatting.GRAY, ParticleTypes.f_123797_) {
        @Override
        protected void applyPassive(Mob mob) {
            // ADDITION adds these flat amounts to the attribute values. Both modifiers share this
            // affix's UUID, but addModifier checks each attribute instance separately, so both are
            // added.
            addModifier(mob, Attributes.f_22284_, 6.0, AttributeModifier.Operation.ADDITION);
            addModifier(mob, Attributes.f_22278_, 0.4, AttributeModifier.Operation.ADDITION);
        }
    },
    SWIFT("swift", ChatFormatting.AQUA, ParticleTypes.f_123796_) {
        @Override
        protected void applyPassive(Mob mob) {
            // MULTIPLY_BASE adds amount times the base value, so a base of 0.25 gains 0.075 and
            // becomes 0.325 before other modifiers.
            addModifier(mob, Attributes.f_22279_, 0.3, AttributeModifier.Operation.MULTIPLY_BASE);
        }
    },
    TOUGH("tough", ChatFormatting.DARK_RED, ParticleTypes.f_123808_) {
        @Override
        protected void applyPassive(Mob mob) {
            // With a base of 20, the 0.6 MULTIPLY_BASE modifier adds 12, for a maximum of 32;
            // EliteManager.apply then rescales current health so the mob keeps its health ratio.
            addModifier(mob, Attributes.f_22276_, 0.6, AttributeModifier.Operation.MULTIPLY_BASE);
        }
    },
    VAMPIRIC("vampiric", ChatFormatting.RED, ParticleTypes.f_123784_) {
        @Override
        protected void onHit(Mob attacker, LivingEntity victim, float damage) {
            // Heals the attacker by 35% of the damage dealt, so 10 damage heals 3.5.
            attacker.m_5634_(damage * VAMPIRIC_HEAL_FRACTION);
        }
    };

    /**
     * Key for a long in the attacker's persistent data that holds the level time of its last
     * lightning strike.
     */
    private static final String LIGHTNING_COOLDOWN_TAG = "hardcore_region_difficulty:elite_lightning_time";
    private static final int LIGHTNING_COOLDOWN_TICKS = 100;
    private static final float LIGHTNING_CHANCE = 0.25f;
    private static final float LIGHTNING_DAMAGE = 4f;
    private static final float VAMPIRIC_HEAL_FRACTION = 0.35f;

    private final String id;
    private final ChatFormatting color;
    private final SimpleParticleType particle;
    private final String translationKey;
    /**
     * This name-based UUID depends only on the affix id, so it is the same for every mob and every
     * run; addModifier uses it to detect a modifier this affix already added.
     */
    private final UUID modifierId;

    EliteAffix(String id, ChatFormatting color,
               SimpleParticleType particle) {
        this.id = id;
        this.color = color;
        this.particle = particle;
        this.translationKey = "hardcore_region_difficulty.elite.affix." + id;
        this.modifierId = UUID.nameUUIDFromBytes(("hardcore_region_difficulty:elite:" + id).getBytes(StandardCharsets.UTF_8));
    }

    public String id() {
        return this.id;
    }

    public ChatFormatting color() {
        return this.color;
    }

    public SimpleParticleType particle() {
        return this.particle;
    }

    public String translationKey() {
        return this.translationKey;
    }

    protected void applyPassive(Mob mob) {}

    protected void onHit(Mob attacker, LivingEntity victim, float damage) {}

    /**
     * These package-private entry points are what EliteManager calls; they forward to the
     * protected hooks that each constant may override.
     */
    void applyTo(Mob mob) {
        this.applyPassive(mob);
    }

    void hit(Mob attacker, LivingEntity victim, float damage) {
        this.onHit(attacker, victim, damage);
    }

    /**
     * Linear scan with an exact, case-sensitive match; it returns null for an unknown or null id,
     * and getAffixes skips those.
     */
    public static EliteAffix byId(String id) {
        for (EliteAffix affix : values()) {
            if (affix.id.equals(id)) {
                return affix;
            }
        }
        return null;
    }

    private static void addEffect(Mob mob, MobEffect effect, int amplifier) {
        // A duration of -1 is the infinite duration, so the effect stays until removed; the
        // booleans are ambient true, visible particles false and icon false.
        mob.m_7292_(new MobEffectInstance(effect, -1, amplifier, true, false, false));
    }

    protected void addModifier(Mob mob, Attribute attribute, double amount, AttributeModifier.Operation op) {
        AttributeInstance instance = mob.m_21051_(attribute);
        // A null instance means the mob lacks this attribute, and an existing modifier with this
        // UUID means the affix was already applied; both cases return without change, so applying
        // twice never stacks.
        if (instance == null || instance.m_22111_(this.modifierId) != null) {
            return;
        }
        instance.m_22125_(new AttributeModifier(this.modifierId, "hardcore_region_difficulty:elite_" + this.id, amount, op));
    }
}
