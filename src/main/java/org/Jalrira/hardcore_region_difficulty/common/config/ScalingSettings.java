/*
 * Holds the mob-scaling configuration read from one JSON object and turns it into per-level bonus
 * fractions for health, armor, damage and speed, plus flat armor points. fromJson reads each key
 * with a fallback default and clamping, passes the core percents to the constructor, then assigns
 * the remaining volatile fields on the new instance. Level definitions installed later through
 * setLevelDefs override the formula for single stats at single levels. Otherwise the formula
 * counts steps from the soft-capped effective level and applies each percent either compounded or
 * linearly. Separate methods derive dimension-shifted levels, per-terrain level caps and per-level
 * quality multipliers from the same state.
 */
package org.Jalrira.hardcore_region_difficulty.common.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.Jalrira.hardcore_region_difficulty.common.difficulty.PatternMatcher;
import org.Jalrira.hardcore_region_difficulty.common.elite.EliteSettings;

/** Scaling configuration: per-level formula percents for normal mobs plus boss stat boosts. */
public class ScalingSettings {

    /**
     * Default for boss_health_threshold, used when the key is absent or does not parse as a
     * number.
     */
    public static final double DEFAULT_BOSS_HEALTH_THRESHOLD = 150.0;

    /** Highest difficulty level when no level definition goes beyond it. */
    public static final int BUILT_IN_MAX_LEVEL = 5;

    /**
     * Upper clamp for the soft cap level, danger reference, dimension bonus, max region level,
     * dimension caps and shifted levels, and the highest level-definition key maxRegionLevel will
     * count.
     */
    public static final int ABSOLUTE_MAX_LEVEL = 98;

    /**
     * Default per-level percents; in compound mode 25 gives a level-3 health bonus of 1.25^2 - 1 =
     * 0.5625.
     */
    public static final double DEFAULT_HEALTH_PERCENT = 25.0;
    public static final double DEFAULT_DAMAGE_PERCENT = 20.0;
    public static final double DEFAULT_ARMOR_PERCENT = 20.0;
    public static final double DEFAULT_SPEED_PERCENT = 2.0;
    public static final double DEFAULT_ARMOR_FLAT = 1.0;

    public static final double DEFAULT_MINI_BOSS_HEALTH = 25.0;
    public static final double DEFAULT_MINI_BOSS_ARMOR = 20.0;
    public static final double DEFAULT_MINI_BOSS_DAMAGE = 15.0;

    public static final double DEFAULT_BOSS_HEALTH_BONUS = 50.0;
    public static final double DEFAULT_BOSS_ARMOR = 35.0;
    public static final double DEFAULT_BOSS_DAMAGE = 30.0;

    public static final int DEFAULT_RAID_LEVEL = 3;

    /**
     * Levels above this grow by the diminishing factor instead of one full step each.
     */
    public static final int DEFAULT_SOFT_CAP_LEVEL = 5;

    public static final double DEFAULT_DIMINISHING_FACTOR = 0.75;

    /**
     * Boss and mini-boss multipliers from JSON are clamped into [MIN_BOSS_MULTIPLIER,
     * MAX_BOSS_MULTIPLIER].
     */
    public static final double DEFAULT_BOSS_MULTIPLIER = 1.0;
    public static final double MIN_BOSS_MULTIPLIER = 0.1;
    public static final double MAX_BOSS_MULTIPLIER = 100.0;


    /**
     * Core values fixed by the constructor; the raw percents feed formula() when no level
     * definition overrides them.
     */
    private final double healthPercent;
    private final double damagePercent;
    private final double armorPercent;
    private final double speedPercent;
    private final double armorFlatPerLevel;
    private final List<String> excludePatterns;
    private final double bossHealthThreshold;
    private final double miniBossHealthPercent;
    private final double miniBossArmorPercent;
    private final double miniBossDamagePercent;
    private final double bossHealthPercent;
    private final double bossArmorPercent;
    private final double bossDamagePercent;
    private final int raidDifficultyLevel;

    /**
     * Set after construction by fromJson or setLevelDefs; volatile so a replaced value is seen by
     * other threads reading these settings.
     */
    private volatile boolean linear = false;
    private volatile int softCapLevel = DEFAULT_SOFT_CAP_LEVEL;
    private volatile double diminishingFactor = DEFAULT_DIMINISHING_FACTOR;

    private volatile double bossHealthMultiplier = DEFAULT_BOSS_MULTIPLIER;
    private volatile double bossDamageMultiplier = DEFAULT_BOSS_MULTIPLIER;
    private volatile double bossArmorMultiplier = DEFAULT_BOSS_MULTIPLIER;
    private volatile double miniBossHealthMultiplier = DEFAULT_BOSS_MULTIPLIER;
    private volatile double miniBossDamageMultiplier = DEFAULT_BOSS_MULTIPLIER;
    private volatile double miniBossArmorMultiplier = DEFAULT_BOSS_MULTIPLIER;

    private volatile EliteSettings eliteSettings = EliteSettings.DEFAULT;
    private volatile LootSettings lootSettings = new LootSettings();

    private volatile boolean levelCapEnabled = true;
    private volatile int dimensionLevelBonus = DEFAULT_DIMENSION_LEVEL_BONUS;
    /**
     * 0 means no explicit maximum, letting maxRegionLevel derive one.
     */
    private volatile int maxRegionLevelSetting = 0;
    /**
     * Pattern keys mapped to caps in [1, ABSOLUTE_MAX_LEVEL]; levelCapFor uses the first key that
     * matches.
     */
    private volatile Map<String, Integer> dimensionLevelCaps = Collections.emptyMap();

    private volatile boolean dangerScaleEnabled = true;
    private volatile int dangerScaleReference = DEFAULT_DANGER_SCALE_REFERENCE;
    private volatile boolean dangerScaleDown = false;

    private volatile List<String> whitelistPatterns = Collections.emptyList();
    private volatile List<MobEntry> whitelistEntries = Collections.emptyList();

    /**
     * Keyed by difficulty level; levels without an entry use the formula for every stat.
     */
    private volatile Map<Integer, DifficultyLevelDef> levelDefs = Map.of();


    /**
     * These are compile-time constants, so the instance field initializers above can use them
     * although they are declared later.
     */
    public static final int DEFAULT_DIMENSION_LEVEL_BONUS = 2;

    public static final int DEFAULT_DANGER_SCALE_REFERENCE = 3;


    /**
     * Builds the all-defaults configuration with no exclusions, compound scaling and no level
     * definitions.
     */
    public ScalingSettings() {
        this(DEFAULT_HEALTH_PERCENT, DEFAULT_DAMAGE_PERCENT,
                DEFAULT_ARMOR_PERCENT, DEFAULT_SPEED_PERCENT, DEFAULT_ARMOR_FLAT, Collections.emptyList(),
                DEFAULT_BOSS_HEALTH_THRESHOLD,
                DEFAULT_MINI_BOSS_HEALTH, DEFAULT_MINI_BOSS_ARMOR, DEFAULT_MINI_BOSS_DAMAGE,
                DEFAULT_BOSS_HEALTH_BONUS, DEFAULT_BOSS_ARMOR, DEFAULT_BOSS_DAMAGE,
                DEFAULT_RAID_LEVEL);
    }

    public ScalingSettings(double healthPercent, double damagePercent, double armorPercent, double speedPercent,
                           double armorFlatPerLevel, List<String> excludePatterns, double bossHealthThreshold,
                           double miniBossHealthPercent, double miniBossArmorPercent, double miniBossDamagePercent,
                           double bossHealthPercent, double bossArmorPercent, double bossDamagePercent,
                           int raidDifficultyLevel) {
        // Copied into an unmodifiable list so later changes to the caller's list do not reach this
        // object; a null list throws NullPointerException here.
        this.excludePatterns = Collections.unmodifiableList(new ArrayList<>(excludePatterns));
        this.bossHealthThreshold = bossHealthThreshold;
        this.healthPercent = healthPercent;
        this.damagePercent = damagePercent;
        this.armorPercent = armorPercent;
        this.speedPercent = speedPercent;
        this.armorFlatPerLevel = armorFlatPerLevel;
        this.miniBossHealthPercent = miniBossHealthPercent;
        this.miniBossArmorPercent = miniBossArmorPercent;
        this.miniBossDamagePercent = miniBossDamagePercent;
        this.bossHealthPercent = bossHealthPercent;
        this.bossArmorPercent = bossArmorPercent;
        this.bossDamagePercent = bossDamagePercent;
        // Negative raid levels become 0.
        this.raidDifficultyLevel = Math.max(0, raidDifficultyLevel);
    }

    /**
     * Each key missing or unparsable falls back to its default through num, so an empty object
     * yields the same values as the no-argument constructor.
     */
    public static ScalingSettings fromJson(JsonObject obj) {
        double health = num(obj, "health_percent_per_level", DEFAULT_HEALTH_PERCENT);
        double damage = num(obj, "damage_percent_per_level", DEFAULT_DAMAGE_PERCENT);
        double armor = num(obj, "armor_percent_per_level", DEFAULT_ARMOR_PERCENT);
        double speed = num(obj, "speed_percent_per_level", DEFAULT_SPEED_PERCENT);
        double armorFlat = num(obj, "armor_flat_per_level", DEFAULT_ARMOR_FLAT);
        List<String> exclude = new ArrayList<>();
        // Non-primitive elements are skipped; number or boolean primitives are kept as their
        // string form.
        if (obj.has("exclude_entities") && obj.get("exclude_entities").isJsonArray()) {
            for (JsonElement e : obj.getAsJsonArray("exclude_entities")) {
                if (e.isJsonPrimitive()) exclude.add(e.getAsString());
            }
        }
        double bossHealthThreshold = num(obj, "boss_health_threshold", DEFAULT_BOSS_HEALTH_THRESHOLD);
        double miniBossHealth = num(obj, "mini_boss_health_percent", DEFAULT_MINI_BOSS_HEALTH);
        double miniBossArmor = num(obj, "mini_boss_armor_percent", DEFAULT_MINI_BOSS_ARMOR);
        double miniBossDamage = num(obj, "mini_boss_damage_percent", DEFAULT_MINI_BOSS_DAMAGE);
        double bossHealthBonus = num(obj, "boss_health_percent", DEFAULT_BOSS_HEALTH_BONUS);
        double bossArmor = num(obj, "boss_armor_percent", DEFAULT_BOSS_ARMOR);
        double bossDamage = num(obj, "boss_damage_percent", DEFAULT_BOSS_DAMAGE);
        // The cast truncates, so 3.7 becomes 3.
        int raidLevel = (int) num(obj, "raid_difficulty_level", DEFAULT_RAID_LEVEL);
        ScalingSettings s = new ScalingSettings(health, damage, armor, speed, armorFlat, exclude, bossHealthThreshold,
                miniBossHealth, miniBossArmor, miniBossDamage, bossHealthBonus, bossArmor, bossDamage, raidLevel);
        // Only "linear", compared trimmed and ignoring case, selects linear mode; any other value
        // or a missing key keeps compound scaling.
        s.linear = obj.has("scaling_mode") && obj.get("scaling_mode").isJsonPrimitive()
                && "linear".equalsIgnoreCase(obj.get("scaling_mode").getAsString().trim());

        // A soft cap of 0 turns the soft cap off, because effectiveLevel ignores values below 1.
        s.softCapLevel = (int) Math.max(0, Math.min(ABSOLUTE_MAX_LEVEL,
                num(obj, "scaling_soft_cap_level", DEFAULT_SOFT_CAP_LEVEL)));
        // Clamped to [0, 1], so levels past the soft cap never gain more than one step each.
        s.diminishingFactor = Math.max(0.0, Math.min(1.0,
                num(obj, "diminishing_factor", DEFAULT_DIMINISHING_FACTOR)));

        s.bossHealthMultiplier = multiplier(obj, "boss_health_multiplier");
        s.bossDamageMultiplier = multiplier(obj, "boss_damage_multiplier");
        s.bossArmorMultiplier = multiplier(obj, "boss_armor_multiplier");
        s.miniBossHealthMultiplier = multiplier(obj, "mini_boss_health_multiplier");
        s.miniBossDamageMultiplier = multiplier(obj, "mini_boss_damage_multiplier");
        s.miniBossArmorMultiplier = multiplier(obj, "mini_boss_armor_multiplier");


        s.eliteSettings = EliteSettings.fromJson(obj);


        // Gson reads a string primitive here as true only for "true" ignoring case; numbers and
        // other strings read as false.
        if (obj.has("scale_danger_with_dimension") && obj.get("scale_danger_with_dimension").isJsonPrimitive()) {
            s.dangerScaleEnabled = obj.get("scale_danger_with_dimension").getAsBoolean();
        }
        // The reference is kept at least 1, the lowest level adjustForDimension can return when
        // scaling down.
        s.dangerScaleReference = (int) Math.max(1, Math.min(ABSOLUTE_MAX_LEVEL,
                num(obj, "danger_scale_reference_level", DEFAULT_DANGER_SCALE_REFERENCE)));
        if (obj.has("danger_scale_down") && obj.get("danger_scale_down").isJsonPrimitive()) {
            s.dangerScaleDown = obj.get("danger_scale_down").getAsBoolean();
        }

        // null is passed when "loot" is missing or is not an object.
        s.lootSettings = LootSettings.fromJson(obj.has("loot") && obj.get("loot").isJsonObject()
                ? obj.getAsJsonObject("loot") : null);

        if (obj.has("level_cap_enabled") && obj.get("level_cap_enabled").isJsonPrimitive()) {
            s.levelCapEnabled = obj.get("level_cap_enabled").getAsBoolean();
        }
        s.dimensionLevelBonus = (int) Math.max(0, Math.min(ABSOLUTE_MAX_LEVEL,
                num(obj, "dimension_level_bonus", DEFAULT_DIMENSION_LEVEL_BONUS)));
        s.maxRegionLevelSetting = (int) Math.max(0, Math.min(ABSOLUTE_MAX_LEVEL,
                num(obj, "max_region_level", 0)));
        // Entries whose value is not an integer are skipped by the catch, values below 1 are
        // dropped and values above the absolute maximum are clamped; the LinkedHashMap keeps
        // config order, which decides which matching key levelCapFor uses.
        if (obj.has("dimension_level_caps") && obj.get("dimension_level_caps").isJsonObject()) {
            Map<String, Integer> caps = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : obj.getAsJsonObject("dimension_level_caps").entrySet()) {
                try {
                    int v = e.getValue().getAsInt();
                    if (v >= 1) caps.put(e.getKey().trim(), Math.min(v, ABSOLUTE_MAX_LEVEL));
                } catch (Exception ignored) {
                }
            }
            s.dimensionLevelCaps = Collections.unmodifiableMap(caps);
        }


        // Entries that MobEntry.fromJson returns null for are skipped; the two lists stay
        // parallel, index for index.
        if (obj.has("whitelist_entities") && obj.get("whitelist_entities").isJsonArray()) {
            List<MobEntry> entries = new ArrayList<>();
            List<String> patterns = new ArrayList<>();
            for (JsonElement e : obj.getAsJsonArray("whitelist_entities")) {
                MobEntry m = MobEntry.fromJson(e);
                if (m != null) {
                    entries.add(m);
                    patterns.add(m.getPattern());
                }
            }
            s.whitelistEntries = Collections.unmodifiableList(entries);
            s.whitelistPatterns = Collections.unmodifiableList(patterns);
        }
        return s;
    }

    /**
     * Any exception, for example from a nested object or a string that does not parse as a number,
     * returns the default; numeric strings such as "2.5" are parsed.
     */
    private static double num(JsonObject obj, String key, double def) {
        try { return obj.has(key) ? obj.get(key).getAsDouble() : def; }
        catch (Exception ignored) { return def; }
    }

    private static double multiplier(JsonObject obj, String key) {
        return Math.max(MIN_BOSS_MULTIPLIER, Math.min(MAX_BOSS_MULTIPLIER,
                num(obj, key, DEFAULT_BOSS_MULTIPLIER)));
    }


    /** The effective level a difficulty level scales by. */
    public double effectiveLevel(int level) {
        // With soft cap 5 and factor 0.75, level 9 becomes 5 + 4 * 0.75 = 8.0; levels at or below
        // the cap pass through unchanged.
        if (softCapLevel < 1 || level <= softCapLevel) return level;
        return softCapLevel + (level - softCapLevel) * diminishingFactor;
    }

    /** {@code true} when effective-level reduction actually changed the level. */
    public boolean isSoftCapActive(int level) {
        // False when the factor is 1.0, since then effectiveLevel returns the level unchanged even
        // above the cap.
        return softCapLevel >= 1 && level > softCapLevel && diminishingFactor < 1.0;
    }

    /**
     * Level 1 gives 0 steps and thus no formula bonus; levels at or below 0 are also clamped to 0
     * steps.
     */
    private double steps(int difficultyLevel) {
        return Math.max(0, effectiveLevel(difficultyLevel) - 1);
    }

    /**
     * Combines an existing bonus fraction with a multiplier and returns the resulting bonus
     * fraction, never below {@code -0.9}.
     */
    public static double multiplyBonus(double bonus, double multiplier) {
        // A bonus of 0.5 with multiplier 2 gives 1.5 * 2 - 1 = 2.0; bonus 0 with multiplier 0.1
        // gives -0.9.
        return Math.max(-0.9, (1.0 + bonus) * multiplier - 1.0);
    }

    /** Installs data-driven per-level overrides. An empty map means every level uses the formula. */
    public void setLevelDefs(Map<Integer, DifficultyLevelDef> defs) {
        // The map is stored as given, not copied, and null becomes an empty map.
        this.levelDefs = defs == null ? Map.of() : defs;
    }

    public boolean isLinear() { return linear; }
    public int getSoftCapLevel() { return softCapLevel; }
    public double getDiminishingFactor() { return diminishingFactor; }
    public double getBossHealthMultiplier() { return bossHealthMultiplier; }
    public double getBossDamageMultiplier() { return bossDamageMultiplier; }
    public double getBossArmorMultiplier() { return bossArmorMultiplier; }
    public double getMiniBossHealthMultiplier() { return miniBossHealthMultiplier; }
    public double getMiniBossDamageMultiplier() { return miniBossDamageMultiplier; }
    public double getMiniBossArmorMultiplier() { return miniBossArmorMultiplier; }
    public EliteSettings getEliteSettings() { return eliteSettings; }

    public boolean isDangerScaleEnabled() { return dangerScaleEnabled; }
    public int getDangerScaleReference() { return dangerScaleReference; }
    public boolean isDangerScaleDown() { return dangerScaleDown; }

    public int adjustForDimension(int level, int dimensionBaseLevel) {
        // Disabled scaling and levels at or below 0 are returned unchanged.
        if (!dangerScaleEnabled || level <= 0) return level;
        // With reference 3 and a dimension base of 5, level 2 shifts up by 2 to 4; with a base of
        // 1 and scale-down enabled, level 2 goes to max(1, 0) = 1.
        int shift = dimensionBaseLevel - dangerScaleReference;
        if (shift > 0) return Math.min(ABSOLUTE_MAX_LEVEL, level + shift);
        if (shift < 0 && dangerScaleDown) return Math.max(1, level + shift);
        return level;
    }

    public LootSettings getLootSettings() { return lootSettings; }

    public boolean isLevelCapEnabled() { return levelCapEnabled; }

    public int getDimensionLevelBonus() { return dimensionLevelBonus; }

    /** The {@code max_region_level} setting itself; {@code 0} means none. */
    public int getMaxRegionLevelSetting() { return maxRegionLevelSetting; }

    public Map<String, Integer> getDimensionLevelCaps() { return dimensionLevelCaps; }

    /** The most dangerous difficulty level this mod allows anywhere. */
    public int maxRegionLevel() {
        // An explicit setting wins; otherwise the result is the highest of 5 and every
        // level-definition key up to 98, so keys 1 to 7 and 120 give 7.
        if (maxRegionLevelSetting > 0) return maxRegionLevelSetting;
        int highest = BUILT_IN_MAX_LEVEL;
        for (int lvl : levelDefs.keySet()) {
            if (lvl > highest && lvl <= ABSOLUTE_MAX_LEVEL) highest = lvl;
        }
        return highest;
    }

    /**
     * The most dangerous level this terrain may generate or scale to: the first matching
     * {@code dimension_level_caps} entry when one exists, else {@code baseLevel + dimension_level_bonus},
     * never above {@link #maxRegionLevel()}.
     */
    public int levelCapFor(ResourceLocation dimensionId, int baseLevel) {
        // Integer.MAX_VALUE means no cap when capping is turned off.
        if (!levelCapEnabled) return Integer.MAX_VALUE;
        // Bases below 1 count as 1 before the bonus, so base 3 with bonus 2 gives 5.
        int cap = Math.max(1, baseLevel) + dimensionLevelBonus;
        for (Map.Entry<String, Integer> e : dimensionLevelCaps.entrySet()) {
            // Each key is tested as a single pattern, and the first matching entry in map order
            // replaces the computed cap.
            if (PatternMatcher.matches(List.of(e.getKey()), dimensionId, null)) {
                cap = e.getValue();
                break;
            }
        }
        // The result stays in [1, maxRegionLevel()], so a configured cap above the region maximum
        // is lowered to it.
        return Math.max(1, Math.min(cap, maxRegionLevel()));
    }

    /** Per-level quality multiplier, or {@code null} when the level defines none. */
    public Double qualityMultiplier(int difficultyLevel) {
        // A bonus of 50 gives 1.5; a bonus of -95 gives 0.05, which is raised to the 0.1 floor.
        DifficultyLevelDef d = levelDefs.get(difficultyLevel);
        return d == null || d.getQualityBonusPercent() == null ? null
                : Math.max(0.1, 1 + d.getQualityBonusPercent() / 100.0);
    }

    /** Per-level high-quality multiplier, or {@code null} when the level defines none. */
    public Double highQualityMultiplier(int difficultyLevel) {
        DifficultyLevelDef d = levelDefs.get(difficultyLevel);
        return d == null || d.getHighQualityBonusPercent() == null ? null
                : Math.max(0.1, 1 + d.getHighQualityBonusPercent() / 100.0);
    }

    public List<String> getWhitelistPatterns() { return whitelistPatterns; }

    public List<MobEntry> getWhitelistEntries() { return whitelistEntries; }

    /** Whether {@code difficultyLevel} carries any stat override at all. */
    public boolean hasCustom(int difficultyLevel) {
        // True only when the definition reports a stat override; quality bonuses alone do not
        // count.
        DifficultyLevelDef def = levelDefs.get(difficultyLevel);
        return def != null && def.hasStatOverride();
    }

    private double formula(double percent, int difficultyLevel) {
        // Steps may be fractional: level 10 with soft cap 5 and factor 0.75 gives 8.75 - 1 = 7.75
        // steps.
        double n = steps(difficultyLevel);
        // A zero step count or zero percent returns exactly 0 instead of computing the power.
        if (n == 0 || percent == 0) return 0;
        // For 25% at level 4, compound gives 1.25^3 - 1 = 0.953125 and linear gives 3 * 0.25 =
        // 0.75.
        return linear ? n * percent / 100.0 : Math.pow(1.0 + percent / 100.0, n) - 1.0;
    }

    /** Converts a configured percent into a bonus fraction, never below {@code -0.9}. */
    private static double percentOf(Double custom) {
        // Callers pass only non-null values, since unboxing null would throw; -100 becomes -1 and
        // is raised to -0.9.
        return Math.max(-0.9, custom / 100.0);
    }

    /**
     * An override replaces the formula for health at that level only, so an override of 40 gives
     * 0.4 whatever the level, while other stats at that level still use the formula.
     */
    public double healthAmount(int difficultyLevel) {
        DifficultyLevelDef d = levelDefs.get(difficultyLevel);
        return d != null && d.getHealthBonusPercent() != null
                ? percentOf(d.getHealthBonusPercent())
                : formula(healthPercent, difficultyLevel);
    }

    /** Fraction of armor gained. */
    public double armorMultiplyAmount(int difficultyLevel) {
        // Same override-or-formula choice as healthAmount, using the armor percent.
        DifficultyLevelDef d = levelDefs.get(difficultyLevel);
        return d != null && d.getArmorBonusPercent() != null
                ? percentOf(d.getArmorBonusPercent())
                : formula(armorPercent, difficultyLevel);
    }

    /** Flat armor points; a per-level override replaces the per-level amount. */
    public double armorFlatAmount(int difficultyLevel) {
        DifficultyLevelDef d = levelDefs.get(difficultyLevel);
        // An override is returned as a point count with no clamping; without one, level 3 with 1.0
        // per level gives 2 steps * 1.0 = 2 points.
        return d != null && d.getArmorFlatBonus() != null
                ? d.getArmorFlatBonus()
                : steps(difficultyLevel) * armorFlatPerLevel;
    }

    /**
     * Same override-or-formula choice as healthAmount, using the damage percent.
     */
    public double damageAmount(int difficultyLevel) {
        DifficultyLevelDef d = levelDefs.get(difficultyLevel);
        return d != null && d.getDamageBonusPercent() != null
                ? percentOf(d.getDamageBonusPercent())
                : formula(damagePercent, difficultyLevel);
    }

    /**
     * Same override-or-formula choice as healthAmount, using the speed percent; the default 2%
     * gives 0.0404 at level 3 in compound mode.
     */
    public double speedAmount(int difficultyLevel) {
        DifficultyLevelDef d = levelDefs.get(difficultyLevel);
        return d != null && d.getSpeedBonusPercent() != null
                ? percentOf(d.getSpeedBonusPercent())
                : formula(speedPercent, difficultyLevel);
    }

    /**
     * The returned list is the unmodifiable copy made by the constructor.
     */
    public List<String> getExcludePatterns() { return excludePatterns; }
    public double getBossHealthThreshold() { return bossHealthThreshold; }
    public double getHealthPercent() { return healthPercent; }
    public double getDamagePercent() { return damagePercent; }
    public double getArmorPercent() { return armorPercent; }
    public double getSpeedPercent() { return speedPercent; }
    public double getArmorFlatPerLevel() { return armorFlatPerLevel; }
    public double getMiniBossHealthPercent() { return miniBossHealthPercent; }
    public double getMiniBossArmorPercent() { return miniBossArmorPercent; }
    public double getMiniBossDamagePercent() { return miniBossDamagePercent; }
    public double getBossHealthPercent() { return bossHealthPercent; }
    public double getBossArmorPercent() { return bossArmorPercent; }
    public double getBossDamagePercent() { return bossDamagePercent; }
    public int getRaidDifficultyLevel() { return raidDifficultyLevel; }
}
