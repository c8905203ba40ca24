package org.Jalrira.hardcore_region_difficulty.common.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;

/**
 * Boss detector based on entity type tags and error-correction rules.
 * <p>
 * Two detection paths exist:
 * <ol>
 *   <li><b>Datapack tags</b> ({@code hardcore_region_difficulty:mini_boss} /
 *       {@code :boss}) and the {@code forge:bosses} tag.</li>
 *   <li><b>Error correction</b> - hostile entities without a boss tag but with enough base
 *       HP and attack damage are classified by their base HP.</li>
 * </ol>
 *
 * <div class="warning">
 * Mobs excluded by {@link EntityScaler#isExcluded} never count as a boss
 * (see the guard in {@link #getBossLevel(Mob)}).
 * </div>
 */
public class BossDetector
{
    /**
     * Base HP threshold for automatic 'mini-boss' classification (error correction).
     * <p>
     * Hostile mobs with at least this base HP <b>and</b> a positive attack damage value are treated
     * as mini-bosses if they lack an explicit boss tag.
     *
     * @see BossLevel#MINI_BOSS
     */
    public static final double MINI_BOSS_HEALTH_THRESHOLD = 200.0;

    /**
     * Base HP threshold for automatic 'boss' classification (error correction).
     * <p>
     * Sits above the mini-boss threshold so a mob is classified into only one tier.
     *
     * @see BossLevel#BOSS
     */
    public static final double BOSS_HEALTH_THRESHOLD = 400.0;

    /** Datapack tag: {@code #hardcore_region_difficulty:mini_boss}. */
    public static final TagKey<EntityType<?>> MINI_BOSS_TAG = TagKey.m_203882_(Registries.f_256939_, ResourceLocation.fromNamespaceAndPath("hardcore_region_difficulty", "mini_boss"));
    /** Datapack tag: {@code #hardcore_region_difficulty:boss}. */
    public static final TagKey<EntityType<?>> BOSS_TAG = TagKey.m_203882_(Registries.f_256939_, ResourceLocation.fromNamespaceAndPath("hardcore_region_difficulty", "boss"));
    /** Forge boss tag: {@code #forge:bosses} - mods that register via it are also detected. */
    public static final TagKey<EntityType<?>> FORGE_BOSSES_TAG = TagKey.m_203882_(Registries.f_256939_, ResourceLocation.fromNamespaceAndPath("forge", "bosses"));

    /** A mob qualifies only if it is hostile and has a positive attack damage value. */
    public static boolean canDealDamage(Mob mob) {
        // A mob passes only if it is an Enemy, the attribute is present on it, and the value read
        // is above zero. The presence check runs first, so the value is read only when the
        // attribute exists.
        return mob instanceof Enemy && mob.m_21204_().m_22171_(Attributes.f_22281_) && mob.m_21172_(Attributes.f_22281_) > 0.0;
    }

    /**
     * Mini-boss tier based solely on base HP (no tag check).
     *
     * @see #MINI_BOSS_HEALTH_THRESHOLD
     * @param mob entity to check
     * @return {@code true} if HP is between MINI_BOSS_HEALTH_THRESHOLD and BOSS_HEALTH_THRESHOLD and attack damage > 0
     */

    public static boolean isMiniBoss(Mob mob) {
        // A null mob, or one that fails canDealDamage, is never a mini-boss, whatever its HP.
        if (mob == null || !canDealDamage(mob)) return false;
        double baseHealth = mob.m_21172_(Attributes.f_22276_);
        // The upper bound is exclusive, so this and isBoss never both hold. For example, 200.0 is
        // a mini-boss, 399.9 is a mini-boss, and 400.0 is not.
        return baseHealth >= MINI_BOSS_HEALTH_THRESHOLD && baseHealth < BOSS_HEALTH_THRESHOLD;
    }

    /**
     * Boss tier based solely on base HP (no tag check).
     *
     * @see #BOSS_HEALTH_THRESHOLD
     * @param mob entity to check
     * @return {@code true} if HP >= BOSS_HEALTH_THRESHOLD and attack damage > 0
     */

    public static boolean isBoss(Mob mob) {
        // This has the same guard as isMiniBoss, so a high-HP mob with no positive attack damage
        // is never a boss.
        if (mob == null || !canDealDamage(mob)) return false;
        double baseHealth = mob.m_21172_(Attributes.f_22276_);
        // There is no upper limit. Any HP at or above 400.0 is the boss tier.
        return baseHealth >= BOSS_HEALTH_THRESHOLD;
    }

    // ── Unified detection logic ──────────────────────────────────────────────

    /**
     * Central detection function - returns the boss tier of a mob, or {@code null}.
     * <p>
     * The detection order is:
     * <ol>
     *   <li>{@link EntityScaler#isExcluded(Mob)} - immediately {@code null}</li>
     *   <li>Datapack tag ({@code mini_boss} / {@code boss})</li>
     *   <li>Error correction via HP threshold ({@link #isBoss(Mob)}, {@link #isMiniBoss(Mob)})</li>
     *   <li>Forge boss tag (only the mini-boss tier)</li>
     * </ol>
     *
     * @param mob entity to check ({@code null}-safe)
     * @return boss tier or {@code null} if no boss
     */

    public static BossLevel getBossLevel(Mob mob) {
        // Null returns early, before the exclusion check and the tag lookups read from the mob.
        if (mob == null) return null;
        // An excluded mob is never a boss.
        if (EntityScaler.isExcluded(mob)) return null;
        // Datapack tags
        if (mob.m_6095_().m_204039_(MINI_BOSS_TAG)) return BossLevel.MINI_BOSS;
        // The mini_boss tag is checked first. A type carrying both mod tags is therefore reported
        // as MINI_BOSS.
        if (mob.m_6095_().m_204039_(BOSS_TAG)) return BossLevel.BOSS;
        // Error correction via HP threshold
        if (isBoss(mob)) return BossLevel.BOSS;
        // isBoss is tested before isMiniBoss, though their HP ranges do not overlap.
        if (isMiniBoss(mob)) return BossLevel.MINI_BOSS;
        // Forge boss tag
        if (mob.m_6095_().m_204039_(FORGE_BOSSES_TAG)) return BossLevel.MINI_BOSS;
        // This path is reached when the exclusion check, both mod tags and the HP rules all yield
        // nothing, and the forge:bosses tag is absent.
        return null; // no boss
    }

    /**
     * Returns {@code true} if the mob's type carries the {@code boss} or {@code mini_boss} datapack tag.
     *
     * @param mob entity to check ({@code null}-safe)
     * @return {@code true} if the mob has one of the mod's boss tags
     */

    public static boolean hasBossTag(Mob mob) {
        // Unlike getBossLevel, this does not check EntityScaler.isExcluded. The result can be true
        // for a mob that getBossLevel reports as null.
        if (mob == null) return false;
        return mob.m_6095_().m_204039_(BOSS_TAG) || mob.m_6095_().m_204039_(MINI_BOSS_TAG);
    }

}
