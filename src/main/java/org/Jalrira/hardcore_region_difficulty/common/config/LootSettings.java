package org.Jalrira.hardcore_region_difficulty.common.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Loot-scaling tuning: how region difficulty increases the extra rolls,
 * count, and enchantment chance of chest loot and mob drops.
 *
 * <p>Per-level values are scaled by {@code max(0, level - 1)}:</p>
 * <ul>
 *   <li>{@code *_chance_percent_per_level} — probability (percent) added per level, capped at 100%.</li>
 *   <li>{@code *_count_percent_per_level} — percent added to the count multiplier per level,
 *       capped at a multiplier of 10.</li>
 *   <li>{@code chest_max_extra_rolls} / {@code mob_max_extra_drops} — upper bound on bonus rolls.</li>
 * </ul>
 *
 * <p>{@code fromJson} reads values with clamped defaults, {@code overriddenBy} merges
 * per-preset overrides, {@code toJson} writes them back.</p>
 */
public final class LootSettings {
    private boolean enabled = true;
    private boolean chestsEnabled = true;
    private boolean mobsEnabled = true;
    /** Region levels below this get vanilla chest/mob loot untouched. */
    private int minLevel = 2;

    // Chests
    private double extraRollChancePerLevel = 10.0;
    private int maxExtraRolls = 3;
    private double countPercentPerLevel = 10.0;
    private double enchantChancePerLevel = 4.0;

    // Mobs
    private double mobExtraDropChancePerLevel = 6.0;
    private int mobMaxExtraDrops = 2;
    private double mobCountPercentPerLevel = 6.0;
    private double mobEnchantChancePerLevel = 2.0;

    /**
     * Builds settings from JSON; a null object yields all defaults, and each key that is missing,
     * non-primitive or unparsable keeps its default before clamping.
     */
    public static LootSettings fromJson(JsonObject o) {
        LootSettings s = new LootSettings();
        if (o == null) return s;
        s.enabled = bool(o, "enabled", s.enabled);
        s.chestsEnabled = bool(o, "chests", s.chestsEnabled);
        s.mobsEnabled = bool(o, "mobs", s.mobsEnabled);
        // The cast truncates toward zero after clamping, so 2.9 becomes 2; the range 1 to 98 keeps
        // the threshold reachable.
        s.minLevel = (int) clamp(num(o, "min_level", s.minLevel), 1, ScalingSettings.ABSOLUTE_MAX_LEVEL);

        s.extraRollChancePerLevel = clamp(num(o, "chest_extra_roll_chance_percent_per_level", s.extraRollChancePerLevel), 0.0, 100.0);
        // Extra rolls are capped at 10 so a bad config cannot multiply loot without bound;
        // fractional values are truncated.
        s.maxExtraRolls = (int) clamp(num(o, "chest_max_extra_rolls", s.maxExtraRolls), 0, 10);
        // Count percent may go to 1000, but countMultiplier still caps the result at 10.
        s.countPercentPerLevel = clamp(num(o, "chest_count_percent_per_level", s.countPercentPerLevel), 0.0, 1000.0);
        s.enchantChancePerLevel = clamp(num(o, "chest_enchant_chance_percent_per_level", s.enchantChancePerLevel), 0.0, 100.0);

        s.mobExtraDropChancePerLevel = clamp(num(o, "mob_extra_drop_chance_percent_per_level", s.mobExtraDropChancePerLevel), 0.0, 100.0);
        s.mobMaxExtraDrops = (int) clamp(num(o, "mob_max_extra_drops", s.mobMaxExtraDrops), 0, 10);
        s.mobCountPercentPerLevel = clamp(num(o, "mob_count_percent_per_level", s.mobCountPercentPerLevel), 0.0, 1000.0);
        s.mobEnchantChancePerLevel = clamp(num(o, "mob_enchant_chance_percent_per_level", s.mobEnchantChancePerLevel), 0.0, 100.0);
        return s;
    }

    /** Merges overrides onto these settings (absent keys keep the current values). */
    public LootSettings overriddenBy(JsonObject override) {
        // Returns this same instance, not a copy, when there is nothing to override.
        if (override == null || override.size() == 0) return this;
        // Round-tripping through toJson means every override passes the same parsing and clamping
        // as the base file; an out-of-range override such as min_level 500 ends up as 98.
        JsonObject merged = toJson();
        for (Map.Entry<String, JsonElement> e : override.entrySet()) {
            // Later keys replace earlier ones, so an override value wins over the current one, and
            // unknown keys are carried along but ignored by fromJson.
            merged.add(e.getKey(), e.getValue());
        }
        return fromJson(merged);
    }

    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("enabled", enabled);
        o.addProperty("chests", chestsEnabled);
        o.addProperty("mobs", mobsEnabled);
        o.addProperty("min_level", minLevel);
        o.addProperty("chest_extra_roll_chance_percent_per_level", extraRollChancePerLevel);
        o.addProperty("chest_max_extra_rolls", maxExtraRolls);
        o.addProperty("chest_count_percent_per_level", countPercentPerLevel);
        o.addProperty("chest_enchant_chance_percent_per_level", enchantChancePerLevel);
        o.addProperty("mob_extra_drop_chance_percent_per_level", mobExtraDropChancePerLevel);
        o.addProperty("mob_max_extra_drops", mobMaxExtraDrops);
        o.addProperty("mob_count_percent_per_level", mobCountPercentPerLevel);
        o.addProperty("mob_enchant_chance_percent_per_level", mobEnchantChancePerLevel);
        return o;
    }

    /** Whether chest tuning is active for this region level. */
    public boolean appliesToChests(int level) {
        // Requires the master switch, the chest switch and the level threshold together; with the
        // default minLevel of 2, level 1 regions are never affected.
        return enabled && chestsEnabled && level >= minLevel;
    }

    public boolean appliesToMobs(int level) {
        return enabled && mobsEnabled && level >= minLevel;
    }

    public boolean isEnabled() { return enabled; }
    public boolean isChestsEnabled() { return chestsEnabled; }
    public boolean isMobsEnabled() { return mobsEnabled; }
    public int getMinLevel() { return minLevel; }

    public double getExtraRollChancePerLevel() { return extraRollChancePerLevel; }
    public int getMaxExtraRolls() { return maxExtraRolls; }
    public double getCountPercentPerLevel() { return countPercentPerLevel; }
    public double getEnchantChancePerLevel() { return enchantChancePerLevel; }

    public double getMobExtraDropChancePerLevel() { return mobExtraDropChancePerLevel; }
    public int getMobMaxExtraDrops() { return mobMaxExtraDrops; }
    public double getMobCountPercentPerLevel() { return mobCountPercentPerLevel; }
    public double getMobEnchantChancePerLevel() { return mobEnchantChancePerLevel; }

    /** Probability in [0,1] given a per-level percentage and region level. */
    public static double chance(double percentPerLevel, int level) {
        return Math.max(0.0, Math.min(1.0, percentPerLevel * Math.max(0, level - 1) / 100.0));
    }

    /** Count multiplier: {@code 1 + percentPerLevel * (level - 1) / 100}, capped at 10. */
    public static double countMultiplier(double percentPerLevel, int level) {
        // Never below 1.0 for non-negative percentages; for example 10 percent at level 5 gives 1
        // + 10 * 4 / 100 = 1.4.
        return Math.min(10.0, 1.0 + percentPerLevel * Math.max(0, level - 1) / 100.0);
    }

    /**
     * Any parse failure, such as a non-numeric string, falls back to the default instead of
     * aborting the whole load.
     */
    private static double num(JsonObject o, String key, double def) {
        try { return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsDouble() : def; }
        catch (Exception e) { return def; }
    }

    private static boolean bool(JsonObject o, String key, boolean def) {
        try { return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsBoolean() : def; }
        catch (Exception e) { return def; }
    }

    private static double clamp(double v, double min, double max) { return Math.max(min, Math.min(max, v)); }
}
