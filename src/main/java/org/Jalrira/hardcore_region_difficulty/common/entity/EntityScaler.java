/*
 * Scales hostile mobs and detected bosses by adding attribute modifiers from the difficulty
 * config. A mob is judged by shouldScale, scaled once by applyScaling from its raid level or the
 * level of the region at its position, re-scaled by checkRaidJoin when a raid level applies later,
 * and healed by fixInitialHealth if its maximum grew. The steps share state through keys in the
 * mob's persistent data, and each modifier has a fixed UUID. These let a second call see earlier
 * work and skip it, and let removeModifiers find every modifier again.
 */
package org.Jalrira.hardcore_region_difficulty.common.entity;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.raid.Raider;

import org.Jalrira.hardcore_region_difficulty.common.HardcoreRegionDifficulty;
import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig;
import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyRegion;
import org.Jalrira.hardcore_region_difficulty.common.config.MobEntry;
import org.Jalrira.hardcore_region_difficulty.common.config.ScalingSettings;
import org.Jalrira.hardcore_region_difficulty.common.difficulty.LocationMatcher;
import org.Jalrira.hardcore_region_difficulty.common.difficulty.PatternMatcher;
import org.Jalrira.hardcore_region_difficulty.common.elite.EliteManager;
import org.Jalrira.hardcore_region_difficulty.forge.ForgeConfig;

public class EntityScaler {

    /**
     * Keys in the mob's persistent data. SCALED_TAG stops applyScaling from running twice,
     * LEVEL_TAG holds the level used, RAID_TAG stops checkRaidJoin from running twice, and
     * HEAL_TAG holds the pre-scaling maximum that fixInitialHealth compares against.
     */
    private static final String SCALED_TAG = "hardcore_region_difficulty:scaled";
    private static final String LEVEL_TAG = "hardcore_region_difficulty:level";
    private static final String BOSS_LEVEL_TAG = "hardcore_region_difficulty:boss_level";
    private static final String RAID_TAG = "hardcore_region_difficulty:raid_scaled";
    private static final String HEAL_TAG = "hardcore_region_difficulty:heal_to_max";

    /**
     * fixInitialHealth drops HEAL_TAG once f_19797_ passes this value, so the heal check can only
     * fire early in a mob's life.
     */
    private static final int HEAL_WINDOW_TICKS = 200;

    /**
     * The same name always gives the same UUID, so these ids stay the same across restarts. add
     * uses them to avoid stacking a modifier twice, and remove uses them to find it again.
     */
    private static final UUID HEALTH_ID = modifierId("health");
    private static final UUID ARMOR_MUL_ID = modifierId("armor_multiply");
    private static final UUID ARMOR_ADD_ID = modifierId("armor_add");
    private static final UUID DAMAGE_ID = modifierId("damage");
    private static final UUID SPEED_ID = modifierId("speed");

    private static final UUID KNOCKBACK_ID = modifierId("knockback_resistance");
    private static final UUID FOLLOW_ID = modifierId("follow_range");

    /**
     * Builds a name-based UUID (type 3, MD5) from the prefixed name, so the result depends only on
     * the name.
     */
    private static UUID modifierId(String name) {
        return UUID.nameUUIDFromBytes(("hardcore_region_difficulty:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns the configured raid difficulty level only for a Raider whose m_37885_() is non-null.
     * Every other mob, or a missing config or scaling settings, gives 0, which callers read as
     * "not in a raid".
     */
    public static int getRaidLevel(Mob mob) {
        if (mob instanceof Raider raider && raider.m_37885_() != null) {
            DifficultyConfig config = DifficultyConfig.getInstance();
            ScalingSettings scaling = config == null ? null : config.getScalingSettings();
            return scaling == null ? 0 : scaling.getRaidDifficultyLevel();
        }
        return 0;
    }

    /**
     * Applies scaled modifiers once per entity using its spawn position.
     */
    public static void applyScaling(Mob mob) {
        // Skips when the level's f_46443_ flag is set, so persistent data and modifiers are only
        // written when it is false.
        if (mob.m_9236_().f_46443_) return;

        DifficultyConfig config = DifficultyConfig.getInstance();
        if (config == null || config.getScalingSettings() == null) return;

        CompoundTag data = mob.getPersistentData();
        // Once SCALED_TAG is set this method does nothing, even if the config changes later. Only
        // checkRaidJoin re-scales.
        if (data.m_128471_(SCALED_TAG)) return;

        int raidLevel = getRaidLevel(mob);

        // A positive raid level takes precedence. The region lookup happens only without one, so
        // region stays null for raiders and findEntry then checks only the global whitelist
        // entries.
        int regionLevel = raidLevel;
        DifficultyRegion region = null;
        if (raidLevel <= 0) {
            LocationMatcher.Match match = LocationMatcher.match(mob.m_9236_(), mob.m_20183_());
            region = match != null ? match.region() : null;
            // With no matching region the level defaults to 1, which usually leads to the
            // no-modifier path below.
            regionLevel = match != null ? match.region().getDifficultyLevel() : 1;
            // A region with an entity whitelist that this mob does not match marks the mob as
            // scaled at level 1 and returns. No modifiers are added and no elite roll happens.
            if (match != null && !match.region().getEntityWhitelist().isEmpty()
                && !matchesPatterns(mob, match.region().getEntityWhitelist())) {
                data.m_128379_(SCALED_TAG, true);
                data.m_128405_(LEVEL_TAG, 1);
                return;
            }
        }

        MobEntry entry = findEntry(mob, region, config.getScalingSettings());
        // A matching entry's fixed level replaces the raid or region level. With a raid level of 3
        // and an entry level of 5, the mob is scaled at 5.
        if (entry != null && entry.getLevel() != null) regionLevel = entry.getLevel();

        if (raidLevel > 0) data.m_128379_(RAID_TAG, true);

        BossLevel bossLevel = BossDetector.getBossLevel(mob);
        if (bossLevel != null) {
            data.m_128379_("is_boss_entity", true);
            data.m_128359_(BOSS_LEVEL_TAG, bossLevel.name());
            HardcoreRegionDifficulty.LOGGER.debug("Boss detected: {} [{}] level {} (base HP {}, base attack damage {}, hostile {}, boss tags: {})",
                mob.m_6095_().m_20676_().getString(),
                BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_()),
                bossLevel,
                mob.m_21172_(Attributes.f_22276_),
                mob.m_21204_().m_22171_(Attributes.f_22281_) ? mob.m_21172_(Attributes.f_22281_) : "none",
                mob instanceof Enemy,
                BossDetector.hasBossTag(mob) || mob.m_6095_().m_204039_(BossDetector.FORGE_BOSSES_TAG));
        }

        // Both tags are written before the early return below, so mobs that get no modifiers are
        // still never evaluated again.
        data.m_128379_(SCALED_TAG, true);
        data.m_128405_(LEVEL_TAG, regionLevel);

        // Level 1 or lower, not a boss, no custom settings for that level and no per-mob stat
        // override leaves nothing to add. The mob may still roll as an elite.
        if (regionLevel <= 1 && bossLevel == null
            && !config.getScalingSettings().hasCustom(regionLevel)
            && (entry == null || !entry.hasStatOverride())) {
            tryElite(mob, regionLevel, bossLevel, config.getScalingSettings());
            return;
        }

        float oldMax = mob.m_21233_();
        // Keeps the current-to-maximum ratio across the modifier change. At 15 of 20 the ratio is
        // 0.75, so if the maximum becomes 30 the value is set to 22.5. A maximum of 0 falls back
        // to a ratio of 1.
        float relativeHealth = oldMax > 0 ? mob.m_21223_() / oldMax : 1.0f;

        applyModifiers(mob, config.getScalingSettings(), regionLevel, bossLevel, entry);
        mob.m_21153_(relativeHealth * mob.m_21233_());

        // Records the old maximum only when it grew by more than 0.01, so fixInitialHealth can top
        // the mob up later if the current value stays at that old maximum.
        if (mob.m_21233_() > oldMax + 0.01f) {
            data.m_128350_(HEAL_TAG, oldMax);
        }

        tryElite(mob, regionLevel, bossLevel, config.getScalingSettings());
        HardcoreRegionDifficulty.LOGGER.debug("Scaled {} at difficulty level {}{}",
            mob.m_6095_().m_20676_().getString(), regionLevel, raidLevel > 0 ? " (raid)" : "");
    }

    /**
     * Re-scales a mob to the raid difficulty level once it belongs to a raid.
     */
    public static void checkRaidJoin(Mob mob) {
        // Runs once per mob, because RAID_TAG is set before any change is made. Mobs that fail
        // shouldScale are left alone and not marked.
        if (mob.m_9236_().f_46443_) return;
        int raidLevel = getRaidLevel(mob);
        if (raidLevel <= 0) return;

        CompoundTag data = mob.getPersistentData();
        if (data.m_128471_(RAID_TAG)) return;
        if (!shouldScale(mob)) return;

        data.m_128379_(RAID_TAG, true);
        DifficultyConfig config = DifficultyConfig.getInstance();
        if (config == null || config.getScalingSettings() == null) return;

        BossLevel bossLevel = BossDetector.getBossLevel(mob);
        MobEntry entry = findEntry(mob, null, config.getScalingSettings());
        // As in applyScaling, an entry's fixed level overrides the raid level.
        if (entry != null && entry.getLevel() != null) raidLevel = entry.getLevel();

        // A non-boss already stored at the same level needs no work. Bosses always go through, so
        // their boss tag and multipliers are applied again.
        if (bossLevel == null && data.m_128441_(LEVEL_TAG) && data.m_128451_(LEVEL_TAG) == raidLevel) return;

        float max = mob.m_21233_();
        float relativeHealth = max > 0 ? mob.m_21223_() / max : 1.0f;
        // All modifiers are removed first because add skips any id that is already present.
        // Without this, the old region-level values would stay in place.
        removeModifiers(mob);
        data.m_128379_(SCALED_TAG, true);
        data.m_128405_(LEVEL_TAG, raidLevel);
        if (bossLevel != null) data.m_128359_(BOSS_LEVEL_TAG, bossLevel.name());
        // HEAL_TAG is cleared so a stale pre-scaling maximum cannot trigger a heal after the
        // re-scale.
        data.m_128473_(HEAL_TAG);
        if (raidLevel > 1 || bossLevel != null
            || config.getScalingSettings().hasCustom(raidLevel)
            || (entry != null && entry.hasStatOverride())) {
            applyModifiers(mob, config.getScalingSettings(), raidLevel, bossLevel, entry);
        }
        // The ratio is capped at 1 so the new value never exceeds the new maximum.
        mob.m_21153_(Math.min(relativeHealth, 1.0f) * mob.m_21233_());
        HardcoreRegionDifficulty.LOGGER.debug("Re-scaled {} to raid difficulty level {}",
            mob.m_6095_().m_20676_().getString(), raidLevel);
    }

    /**
     * Clamped to -0.9 so config can't zero out or invert a stat.
     */
    private static double percent(Double value) {
        return Math.max(-0.9, value / 100.0);
    }

    private static void applyModifiers(Mob mob, ScalingSettings scaling, int regionLevel, BossLevel bossLevel, MobEntry entry) {
        // Logging only. The soft cap itself is applied inside the ScalingSettings amount methods.
        if (scaling.isSoftCapActive(regionLevel)) {
            HardcoreRegionDifficulty.LOGGER.debug("Soft cap applied to {}: level {} -> effective level {} (soft cap {}, diminishing factor {})",
                mob.m_6095_().m_20676_().getString(),
                regionLevel,
                String.format(Locale.ROOT, "%.2f", scaling.effectiveLevel(regionLevel)),
                scaling.getSoftCapLevel(),
                scaling.getDiminishingFactor());
        }

        // A per-mob percentage replaces the level-based amount for that stat instead of adding to
        // it. Flat armor is the exception: it is used as given, not through percent.
        double health = entry != null && entry.getHealthBonusPercent() != null
            ? percent(entry.getHealthBonusPercent()) : scaling.healthAmount(regionLevel);
        double armorMul = entry != null && entry.getArmorBonusPercent() != null
            ? percent(entry.getArmorBonusPercent()) : scaling.armorMultiplyAmount(regionLevel);
        double damage = entry != null && entry.getDamageBonusPercent() != null
            ? percent(entry.getDamageBonusPercent()) : scaling.damageAmount(regionLevel);
        double armorFlat = entry != null && entry.getArmorFlatBonus() != null
            ? entry.getArmorFlatBonus() : scaling.armorFlatAmount(regionLevel);
        double speed = entry != null && entry.getSpeedBonusPercent() != null
            ? percent(entry.getSpeedBonusPercent()) : scaling.speedAmount(regionLevel);

        // Boss bonuses are added first and the multiplier is applied after. With an entry health
        // of 50% and a boss health percent of 100, health is 0.5 + 1.0 = 1.5 before multiplyBonus.
        // Speed and flat armor are left out of boss scaling.
        if (bossLevel == BossLevel.BOSS) {
            health += scaling.getBossHealthPercent() / 100.0;
            armorMul += scaling.getBossArmorPercent() / 100.0;
            damage += scaling.getBossDamagePercent() / 100.0;

            health = ScalingSettings.multiplyBonus(health, scaling.getBossHealthMultiplier());
            // The game adds flat armor to the base before MULTIPLY_BASE applies, so the multiplier
            // already scales the flat armor too.
            armorMul = ScalingSettings.multiplyBonus(armorMul, scaling.getBossArmorMultiplier());
            damage = ScalingSettings.multiplyBonus(damage, scaling.getBossDamageMultiplier());

            logBossMultiplier(mob, "BOSS",
                scaling.getBossHealthMultiplier(), scaling.getBossDamageMultiplier(), scaling.getBossArmorMultiplier());
        } else if (bossLevel == BossLevel.MINI_BOSS) {
            health += scaling.getMiniBossHealthPercent() / 100.0;
            armorMul += scaling.getMiniBossArmorPercent() / 100.0;
            damage += scaling.getMiniBossDamagePercent() / 100.0;

            health = ScalingSettings.multiplyBonus(health, scaling.getMiniBossHealthMultiplier());
            armorMul = ScalingSettings.multiplyBonus(armorMul, scaling.getMiniBossArmorMultiplier());
            damage = ScalingSettings.multiplyBonus(damage, scaling.getMiniBossDamageMultiplier());

            logBossMultiplier(mob, "MINI_BOSS",
                scaling.getMiniBossHealthMultiplier(), scaling.getMiniBossDamageMultiplier(), scaling.getMiniBossArmorMultiplier());
        }

        // MULTIPLY_BASE adds base times amount, so 0.5 means +50% of the base value. Amounts of
        // zero are skipped inside add.
        add(mob, Attributes.f_22276_, HEALTH_ID, "health", health, AttributeModifier.Operation.MULTIPLY_BASE);
        add(mob, Attributes.f_22284_, ARMOR_MUL_ID, "armor_multiply", armorMul, AttributeModifier.Operation.MULTIPLY_BASE);
        add(mob, Attributes.f_22284_, ARMOR_ADD_ID, "armor_add", armorFlat, AttributeModifier.Operation.ADDITION);
        add(mob, Attributes.f_22281_, DAMAGE_ID, "damage", damage, AttributeModifier.Operation.MULTIPLY_BASE);
        add(mob, Attributes.f_22279_, SPEED_ID, "speed", speed, AttributeModifier.Operation.MULTIPLY_BASE);

        // Knockback resistance and follow range come only from a matching entry and have no
        // level-based default.
        if (entry != null) {
            if (entry.getKnockbackResistance() != null) {
                add(mob, Attributes.f_22278_, KNOCKBACK_ID, "knockback_resistance",
                    entry.getKnockbackResistance(), AttributeModifier.Operation.ADDITION);
            }
            if (entry.getFollowRangeBonusPercent() != null) {
                add(mob, Attributes.f_22277_, FOLLOW_ID, "follow_range",
                    percent(entry.getFollowRangeBonusPercent()), AttributeModifier.Operation.MULTIPLY_BASE);
            }
        }
    }

    /**
     * Elites are standard-mob spice only, so skip bosses.
     */
    private static void tryElite(Mob mob, int level, BossLevel bossLevel, ScalingSettings scaling) {
        if (bossLevel != null) return;
        EliteManager.tryRoll(mob, level, scaling);
    }

    /**
     * Logs only when at least one multiplier differs from 1.0.
     */
    private static void logBossMultiplier(Mob mob, String kind, double health, double damage, double armor) {
        if (health != 1.0 || damage != 1.0 || armor != 1.0) {
            HardcoreRegionDifficulty.LOGGER.debug("{} multiplier applied to {}: health x{}, damage x{}, armor x{}",
                kind, mob.m_6095_().m_20676_().getString(), health, damage, armor);
        }
    }

    /**
     * The first entry that has details and matches the mob's id or one of its tags wins. Region
     * entries are searched before the global whitelist, so a region entry overrides a global entry
     * for the same mob.
     */
    private static MobEntry findEntry(Mob mob, DifficultyRegion region, ScalingSettings scaling) {
        EntityType<?> type = mob.m_6095_();
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(type);
        // Builds a tag key in Registries.f_256939_ from each pattern's location and tests the
        // mob's type against it.
        Predicate<ResourceLocation> tagTest = tag -> type.m_204039_(
            TagKey.m_203882_(Registries.f_256939_, tag));

        if (region != null) {
            for (MobEntry e : region.getMobEntries()) {
                if (e.hasDetails() && PatternMatcher.matchesSingle(e.getPattern(), id, tagTest)) return e;
            }
        }
        if (scaling != null) {
            for (MobEntry e : scaling.getWhitelistEntries()) {
                if (e.hasDetails() && PatternMatcher.matchesSingle(e.getPattern(), id, tagTest)) return e;
            }
        }
        return null;
    }

    /**
     * Covers all seven ids, including the two that only entries set, so a re-scale starts from no
     * modifiers from this class.
     */
    private static void removeModifiers(Mob mob) {
        remove(mob, Attributes.f_22276_, HEALTH_ID);
        remove(mob, Attributes.f_22284_, ARMOR_MUL_ID);
        remove(mob, Attributes.f_22284_, ARMOR_ADD_ID);
        remove(mob, Attributes.f_22281_, DAMAGE_ID);
        remove(mob, Attributes.f_22279_, SPEED_ID);
        remove(mob, Attributes.f_22278_, KNOCKBACK_ID);
        remove(mob, Attributes.f_22277_, FOLLOW_ID);
    }

    private static void remove(Mob mob, net.minecraft.world.entity.ai.attributes.Attribute attribute, UUID id) {
        AttributeInstance instance = mob.m_21051_(attribute);
        // The lookup first makes the removal a no-op for modifiers that were never added.
        if (instance != null && instance.m_22111_(id) != null) instance.m_22120_(id);
    }

    /**
     * If max health grew during scaling, heal within the window once default health settles.
     */
    public static void fixInitialHealth(Mob mob) {
        CompoundTag data = mob.getPersistentData();
        if (!data.m_128441_(HEAL_TAG)) return;

        if (mob.f_19797_ > HEAL_WINDOW_TICKS) {
            data.m_128473_(HEAL_TAG);
            return;
        }

        float preMax = data.m_128457_(HEAL_TAG);
        float max = mob.m_21233_();
        if (Math.abs(mob.m_21223_() - preMax) < 0.01f && max > preMax + 0.01f) {
            mob.m_21153_(max);
            data.m_128473_(HEAL_TAG);
            HardcoreRegionDifficulty.LOGGER.debug("Restored full health of {} ({} -> {})",
                mob.m_6095_().m_20676_().getString(), preMax, max);
        }
    }

    private static void add(Mob mob, net.minecraft.world.entity.ai.attributes.Attribute attribute,
                            UUID id, String name, double amount, AttributeModifier.Operation op) {
        // A zero amount would have no effect, so no modifier is created. A present id is also
        // skipped, so repeated calls never stack a modifier.
        if (amount == 0) return;
        AttributeInstance instance = mob.m_21051_(attribute);
        if (instance == null || instance.m_22111_(id) != null) return;
        instance.m_22125_(new AttributeModifier(id,
            "hardcore_region_difficulty:" + name, amount, op));
    }

    private static boolean matchesPatterns(Mob mob, List<String> patterns) {
        EntityType<?> type = mob.m_6095_();
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(type);
        return PatternMatcher.matches(patterns, id, tag -> type.m_204039_(
            TagKey.m_203882_(Registries.f_256939_, tag)));
    }

    /**
     * Whether the mob matches the configured exclude patterns.
     */
    public static boolean isExcluded(Mob mob) {
        DifficultyConfig config = DifficultyConfig.getInstance();
        ScalingSettings scaling = config == null ? null : config.getScalingSettings();
        if (scaling == null || scaling.getExcludePatterns().isEmpty()) return false;
        EntityType<?> type = mob.m_6095_();
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(type);
        return PatternMatcher.matches(scaling.getExcludePatterns(), id, tag -> type.m_204039_(
            TagKey.m_203882_(Registries.f_256939_, tag)));
    }

    public static boolean shouldScale(Mob mob) {
        if (!ForgeConfig.isEnabled()) return false;

        EntityType<?> type = mob.m_6095_();
        // These three entity types are never scaled, whatever the config says.
        if (type == EntityType.f_20565_ || type == EntityType.f_20496_
                || type == EntityType.f_217015_) return false;

        BossLevel bossLevel = BossDetector.getBossLevel(mob);
        // Only Enemy instances or detected bosses can scale. A non-hostile boss still passes this
        // check.
        if (!(mob instanceof Enemy) && bossLevel == null) return false;

        DifficultyConfig config = DifficultyConfig.getInstance();
        ScalingSettings scaling = config == null ? null : config.getScalingSettings();
        // Without scaling settings every remaining mob qualifies. Exclude and whitelist checks
        // need the settings, so they are skipped.
        if (scaling == null) return true;

        if (isExcluded(mob)) return false;

        // An empty whitelist allows all mobs. A non-empty one rejects any mob that matches none of
        // its patterns.
        if (!scaling.getWhitelistPatterns().isEmpty()
            && !matchesPatterns(mob, scaling.getWhitelistPatterns())) {
            return false;
        }

        if (bossLevel != null) return true;

        // Non-bosses whose base attribute value reaches the threshold are skipped. A threshold of
        // 0 or less turns the check off. With a threshold of 100, a base value of 150 returns
        // false and a base value of 40 returns true.
        double threshold = scaling.getBossHealthThreshold();
        return threshold <= 0 || mob.m_21172_(Attributes.f_22276_) < threshold;
    }
}
