package org.Jalrira.hardcore_region_difficulty.common.elite;

import com.google.gson.JsonObject;

/**
 * Flat, resolved elite-mob tuning (spawn chance curve, affix counts, visual effects).
 * Affixes themselves are data in {@link EliteAffix}; these numbers control <i>how often</i>
 * an elite appears and <i>how strong/loud</i> it is, all config-driven.
 */
public final class EliteSettings {

    public static final boolean DEFAULT_ENABLED = true;
    public static final int DEFAULT_MIN_LEVEL = 4;
    public static final double DEFAULT_BASE_CHANCE = 0.15;
    public static final double DEFAULT_CHANCE_PER_LEVEL = 0.08;
    public static final int DEFAULT_MAX_AFFIXES = 2;
    /** Default cap on elites per level. */
    public static final int DEFAULT_MAX_PER_LEVEL = 1;
    public static final boolean DEFAULT_PARTICLES = true;
    public static final boolean DEFAULT_SHOW_AFFIX_NAMES = true;

    public static final EliteSettings DEFAULT = new EliteSettings(
        DEFAULT_ENABLED, DEFAULT_MIN_LEVEL, DEFAULT_BASE_CHANCE, DEFAULT_CHANCE_PER_LEVEL,
        DEFAULT_MAX_AFFIXES, DEFAULT_MAX_PER_LEVEL, DEFAULT_PARTICLES, DEFAULT_SHOW_AFFIX_NAMES);

    private final boolean enabled;
    /** No elites below this difficulty level. */
    private final int minLevel;
    /** Chance at exactly {@link #minLevel}. */
    private final double baseChance;
    /** Added chance per level above {@link #minLevel}; the total is clamped to 0..1 in {@link #chanceFor}. */
    private final double chancePerLevel;
    private final int maxAffixes;
    /** Max elites per level, clamped to 0..1000. */
    private final int maxPerLevel;
    private final boolean particles;
    private final boolean showAffixNames;

    public EliteSettings(boolean enabled, int minLevel, double baseChance, double chancePerLevel,
                         int maxAffixes, int maxPerLevel, boolean particles, boolean showAffixNames) {
        this.enabled = enabled;
        // Values below 1 are raised to 1, so level 0 and negative levels never get elites.
        this.minLevel = Math.max(1, minLevel);
        this.baseChance = clamp01(baseChance);
        // A negative per-level value is treated as 0, so the chance never falls as the level
        // rises.
        this.chancePerLevel = Math.max(0, chancePerLevel);
        // Kept between 1 and the number of EliteAffix constants, so a mob can never ask for more
        // affixes than exist.
        this.maxAffixes = Math.max(1, Math.min(EliteAffix.values().length, maxAffixes));
        this.maxPerLevel = Math.max(0, Math.min(1000, maxPerLevel));
        this.particles = particles;
        this.showAffixNames = showAffixNames;
    }

    /**
     * A missing key or a value of the wrong type falls back to its default. Fractional numbers for
     * the int fields are cut toward zero by the cast.
     */
    public static EliteSettings fromJson(JsonObject obj) {
        return new EliteSettings(
            bool(obj, "elite_enabled", DEFAULT_ENABLED),
            (int) num(obj, "elite_min_level", DEFAULT_MIN_LEVEL),
            num(obj, "elite_base_chance", DEFAULT_BASE_CHANCE),
            num(obj, "elite_chance_per_level", DEFAULT_CHANCE_PER_LEVEL),
            (int) num(obj, "elite_max_affixes", DEFAULT_MAX_AFFIXES),
            (int) num(obj, "elite_max_per_level", DEFAULT_MAX_PER_LEVEL),
            bool(obj, "elite_particles", DEFAULT_PARTICLES),
            bool(obj, "elite_show_affix_names", DEFAULT_SHOW_AFFIX_NAMES)
        );
    }

    /** Elite spawn probability at a given difficulty level; 0 below {@link #minLevel} or when disabled. */
    public double chanceFor(int level) {
        if (!enabled || level < minLevel) return 0.0;
        // With the defaults, level 6 gives 0.15 + 2 * 0.08 = 0.31. Level 15 gives 1.03, which is
        // clamped to 1.
        return clamp01(baseChance + (level - minLevel) * chancePerLevel);
    }

    /** How many affixes a mob rolls at this level: 1 at the entry level, growing, capped by {@link #maxAffixes}. */
    public int affixCountFor(int level) {
        // Levels below minLevel count as 0 above, so the result is still 1.
        int above = Math.max(0, level - minLevel);
        // Example with minLevel 4: level 7 gives 1 + 3 / 2 = 2. The division is integer division.
        int count = 1 + above / 2; // +1 affix every 2 levels
        return Math.max(1, Math.min(maxAffixes, count));
    }

    public boolean isEnabled() { return enabled; }
    public int getMinLevel() { return minLevel; }
    public double getBaseChance() { return baseChance; }
    public double getChancePerLevel() { return chancePerLevel; }
    public int getMaxAffixes() { return maxAffixes; }
    public int getMaxPerLevel() { return maxPerLevel; }
    public boolean isParticles() { return particles; }
    public boolean isShowAffixNames() { return showAffixNames; }

    private static double clamp01(double v) { return Math.max(0, Math.min(1, v)); }
    private static double num(JsonObject obj, String key, double def) {
        // Any exception from the JSON access gives the default instead of failing the whole load.
        try { return obj.has(key) ? obj.get(key).getAsDouble() : def; } catch (Exception e) { return def; }
    }
    private static boolean bool(JsonObject obj, String key, boolean def) {
        try { return obj.has(key) ? obj.get(key).getAsBoolean() : def; } catch (Exception e) { return def; }
    }
}
