/*
 * Holds the "Smart Auto" settings and turns spawner and hostile-mob counts into levels. fromJson
 * reads each key through forgiving helpers that log a warning or use the default when a value is
 * missing or malformed. The full constructor then limits each level to 0..MAX_LEVEL and each scan
 * radius to 1..128, and it puts the default threshold tables in place of null or empty ones. Each
 * threshold table maps a level to the minimum count for that level. spawnerLevelFor and
 * enemyLevelFor return the highest level that the count reaches. When auto-extension is on, they
 * keep climbing above the top entry by the step between the two highest entries, up to
 * highestLevel(), which is read from DifficultyConfig at each call.
 */
package org.Jalrira.hardcore_region_difficulty.common.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.Jalrira.hardcore_region_difficulty.common.HardcoreRegionDifficulty;

/**
 * Configuration for the "Smart Auto" mode.
 */
public final class SmartAutoSettings {

    /**
     * Upper bound for levels that come from JSON or are passed to clamp; the extended thresholds
     * stop at highestLevel() instead.
     */
    private static final int MAX_LEVEL = ScalingSettings.ABSOLUTE_MAX_LEVEL;

    /**
     * The constructor limits the spawner radius to 1..MAX_SPAWNER_SCAN_RADIUS, so 0 becomes 1 and
     * 500 becomes 128.
     */
    public static final int DEFAULT_SPAWNER_SCAN_RADIUS = 48;
    public static final int MAX_SPAWNER_SCAN_RADIUS = 128;

    /** Fallback level for dimensions the table does not mention. */
    public static final int DEFAULT_UNKNOWN_DIMENSION_LEVEL = 2;

    /** The default spawner scale: level 2 from one spawner, 3 from three, 4 from five, 5 from eight. */
    public static final Map<Integer, Integer> DEFAULT_SPAWNER_THRESHOLDS =
            Collections.unmodifiableMap(new TreeMap<>(Map.of(2, 1, 3, 3, 4, 5, 5, 8)));

    /**
     * The enemy radius is limited the same way, to 1..MAX_ENEMY_SCAN_RADIUS.
     */
    public static final int DEFAULT_ENEMY_SCAN_RADIUS = 32;
    public static final int MAX_ENEMY_SCAN_RADIUS = 128;

    /** The default enemy scale: level 2 from five hostile mobs, 3 from ten, 4 from fifteen, 5 from twenty. */
    public static final Map<Integer, Integer> DEFAULT_ENEMY_THRESHOLDS =
            Collections.unmodifiableMap(new TreeMap<>(Map.of(2, 5, 3, 10, 4, 15, 5, 20)));

    /** The default instance: every source active with the default values. */
    public static final SmartAutoSettings DEFAULT = new SmartAutoSettings(
            true, true, 0, 3, Collections.emptyMap(), Collections.emptyMap());

    private final boolean analyzeStructures;
    private final boolean analyzeBiomes;
    private final int unknownStructureLevel;
    private final int structureSpawnLevel;
    private final Map<String, Integer> structureLevels;
    private final Map<String, Integer> biomeLevels;
    private final boolean analyzeSpawners;
    private final int spawnerScanRadius;
    /** Minimum spawner count per level. */
    private final TreeMap<Integer, Integer> spawnerLevelThresholds;
    private final boolean analyzeEnemies;
    private final int enemyScanRadius;
    /** Minimum enemy count per level. */
    private final TreeMap<Integer, Integer> enemyLevelThresholds;
    private final boolean analyzeDimensions;
    /**
     * Not final because no constructor takes this switch; only fromJson sets it after
     * construction, so objects built directly always keep true.
     */
    private boolean autoExtendThresholds = true;
    private final int unknownDimensionLevel;
    private final Map<String, Integer> dimensionLevels;

    /** Compatibility overload: all source switches active, spawner and enemy scans with default thresholds. */
    public SmartAutoSettings(boolean analyzeStructures, boolean analyzeBiomes,
                             int unknownStructureLevel, Map<String, Integer> structureLevels,
                             Map<String, Integer> biomeLevels) {
        // Uses 3 as the structure spawn level, the same default that fromJson uses.
        this(analyzeStructures, analyzeBiomes, unknownStructureLevel, 3,
                structureLevels, biomeLevels);
    }

    /** Compatibility overload: default spawner thresholds and enemy scan. */
    public SmartAutoSettings(boolean analyzeStructures, boolean analyzeBiomes,
                             int unknownStructureLevel, int structureSpawnLevel,
                             Map<String, Integer> structureLevels,
                             Map<String, Integer> biomeLevels) {
        this(analyzeStructures, analyzeBiomes, unknownStructureLevel, structureSpawnLevel,
                structureLevels, biomeLevels, true, DEFAULT_SPAWNER_SCAN_RADIUS,
                DEFAULT_SPAWNER_THRESHOLDS);
    }

    /** Compatibility overload: default enemy scan without dimension table. */
    public SmartAutoSettings(boolean analyzeStructures, boolean analyzeBiomes,
                             int unknownStructureLevel, int structureSpawnLevel,
                             Map<String, Integer> structureLevels,
                             Map<String, Integer> biomeLevels,
                             boolean analyzeSpawners, int spawnerScanRadius,
                             Map<Integer, Integer> spawnerLevelThresholds) {
        // Turns on the enemy and dimension analysis with default values and an empty dimension
        // table.
        this(analyzeStructures, analyzeBiomes, unknownStructureLevel, structureSpawnLevel,
                structureLevels, biomeLevels, analyzeSpawners, spawnerScanRadius,
                spawnerLevelThresholds, true, DEFAULT_ENEMY_SCAN_RADIUS,
                DEFAULT_ENEMY_THRESHOLDS, true, DEFAULT_UNKNOWN_DIMENSION_LEVEL,
                Collections.emptyMap());
    }

    /**
     * The structure, biome and dimension maps must be non-null, because the LinkedHashMap copy
     * constructor throws on null. Only the two threshold maps may be null or empty, and in that
     * case the defaults are used.
     */
    public SmartAutoSettings(boolean analyzeStructures, boolean analyzeBiomes,
                             int unknownStructureLevel, int structureSpawnLevel,
                             Map<String, Integer> structureLevels,
                             Map<String, Integer> biomeLevels,
                             boolean analyzeSpawners, int spawnerScanRadius,
                             Map<Integer, Integer> spawnerLevelThresholds,
                             boolean analyzeEnemies, int enemyScanRadius,
                             Map<Integer, Integer> enemyLevelThresholds,
                             boolean analyzeDimensions, int unknownDimensionLevel,
                             Map<String, Integer> dimensionLevels) {
        this.analyzeStructures = analyzeStructures;
        this.analyzeBiomes = analyzeBiomes;
        // Example: -1 becomes 0, and any value above MAX_LEVEL becomes MAX_LEVEL.
        this.unknownStructureLevel = clamp(unknownStructureLevel);
        this.structureSpawnLevel = clamp(structureSpawnLevel);
        // The maps are copied into a LinkedHashMap to keep their insertion order, and the copy is
        // wrapped read-only, so later changes to the caller's map do not reach this object.
        this.structureLevels = Collections.unmodifiableMap(new LinkedHashMap<>(structureLevels));
        this.biomeLevels = Collections.unmodifiableMap(new LinkedHashMap<>(biomeLevels));
        this.analyzeSpawners = analyzeSpawners;
        this.spawnerScanRadius = Math.max(1, Math.min(MAX_SPAWNER_SCAN_RADIUS, spawnerScanRadius));
        // The table is copied into a TreeMap so its keys are in ascending order, which lastKey and
        // lowerKey in levelFor, effective and stepOf depend on. Entries passed here are used as
        // given; the 1..MAX_LEVEL and count >= 1 checks happen only when the table is read from
        // JSON.
        this.spawnerLevelThresholds = new TreeMap<>(spawnerLevelThresholds == null
                || spawnerLevelThresholds.isEmpty() ? DEFAULT_SPAWNER_THRESHOLDS
                        : spawnerLevelThresholds);
        this.analyzeEnemies = analyzeEnemies;
        this.enemyScanRadius = Math.max(1, Math.min(MAX_ENEMY_SCAN_RADIUS, enemyScanRadius));
        this.enemyLevelThresholds = new TreeMap<>(enemyLevelThresholds == null
                || enemyLevelThresholds.isEmpty() ? DEFAULT_ENEMY_THRESHOLDS
                        : enemyLevelThresholds);
        this.analyzeDimensions = analyzeDimensions;
        this.unknownDimensionLevel = clamp(unknownDimensionLevel);
        this.dimensionLevels = Collections.unmodifiableMap(new LinkedHashMap<>(dimensionLevels));
    }

    /**
     * Every key is optional. With an empty object, every value read here matches DEFAULT, and
     * auto-extension stays on.
     */
    public static SmartAutoSettings fromJson(JsonObject obj) {
        boolean structures = bool(obj, "analyze_structures", true);
        boolean biomes = bool(obj, "analyze_biomes", true);
        int unknown = intOf(obj, "unknown_structure_level", 0);
        int spawn = intOf(obj, "structure_spawn_level", 3);
        boolean spawners = bool(obj, "analyze_spawners", true);
        int radius = intOf(obj, "spawner_scan_radius", DEFAULT_SPAWNER_SCAN_RADIUS);
        boolean enemies = bool(obj, "analyze_enemies", true);
        int enemyRadius = intOf(obj, "enemy_scan_radius", DEFAULT_ENEMY_SCAN_RADIUS);
        boolean dimensions = bool(obj, "analyze_dimensions", true);
        int unknownDimension = intOf(obj, "unknown_dimension_level", DEFAULT_UNKNOWN_DIMENSION_LEVEL);
        SmartAutoSettings result = new SmartAutoSettings(structures, biomes,
                unknown, spawn, levels(obj, "structure_levels"), levels(obj, "biome_levels"),
                spawners, radius, spawnerThresholds(obj),
                enemies, enemyRadius, enemyThresholds(obj),
                dimensions, unknownDimension, levels(obj, "dimension_levels"));
        // Set after construction because none of the constructors accepts this flag.
        result.autoExtendThresholds = bool(obj, "auto_extend_thresholds", true);
        return result;
    }

    /**
     * Each key is trimmed and parsed as a level, and each value is read as the minimum count; an
     * entry is dropped unless the level is 1..MAX_LEVEL and the count is at least 1. Example:
     * {"2":1,"x":3,"3":0} gives {2=1}. Keys such as "2" and " 2" map to the same level, and the
     * one read later wins. If no entry survives, the defaults are returned.
     */
    private static Map<Integer, Integer> spawnerThresholds(JsonObject obj) {
        String key = "spawner_level_thresholds";
        if (!obj.has(key) || !obj.get(key).isJsonObject()) {
            return DEFAULT_SPAWNER_THRESHOLDS;
        }
        Map<Integer, Integer> out = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : obj.getAsJsonObject(key).entrySet()) {
            try {
                int level = Integer.parseInt(e.getKey().trim());
                int min = e.getValue().getAsInt();
                if (level < 1 || level > MAX_LEVEL || min < 1) {
                    throw new IllegalArgumentException("level must be 1-" + MAX_LEVEL
                            + " and the count at least 1");
                }
                out.put(level, min);
            } catch (Exception ex) {
                HardcoreRegionDifficulty.LOGGER.warn(
                        "smart_auto_settings.{}: '{}' ignored (key = level, value = minimum spawner count)",
                        key, e.getKey());
            }
        }
        if (out.isEmpty()) {
            HardcoreRegionDifficulty.LOGGER.warn(
                    "smart_auto_settings.{} has no valid entry, using the defaults", key);
            return DEFAULT_SPAWNER_THRESHOLDS;
        }
        return out;
    }

    /**
     * Same parsing and checks as spawnerThresholds; only the key, the defaults and the log text
     * differ.
     */
    private static Map<Integer, Integer> enemyThresholds(JsonObject obj) {
        String key = "enemy_level_thresholds";
        if (!obj.has(key) || !obj.get(key).isJsonObject()) {
            return DEFAULT_ENEMY_THRESHOLDS;
        }
        Map<Integer, Integer> out = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : obj.getAsJsonObject(key).entrySet()) {
            try {
                int level = Integer.parseInt(e.getKey().trim());
                int min = e.getValue().getAsInt();
                if (level < 1 || level > MAX_LEVEL || min < 1) {
                    throw new IllegalArgumentException("level must be 1-" + MAX_LEVEL
                            + " and the count at least 1");
                }
                out.put(level, min);
            } catch (Exception ex) {
                HardcoreRegionDifficulty.LOGGER.warn(
                        "smart_auto_settings.{}: '{}' ignored (key = level, value = minimum enemy count)",
                        key, e.getKey());
            }
        }
        if (out.isEmpty()) {
            HardcoreRegionDifficulty.LOGGER.warn(
                    "smart_auto_settings.{} has no valid entry, using the defaults", key);
            return DEFAULT_ENEMY_THRESHOLDS;
        }
        return out;
    }

    /**
     * A missing key quietly gives def. A key that is present but cannot be read as an int logs a
     * warning and also gives def.
     */
    private static int intOf(JsonObject obj, String key, int def) {
        try {
            return obj.has(key) ? obj.get(key).getAsInt() : def;
        } catch (Exception e) {
            HardcoreRegionDifficulty.LOGGER.warn("smart_auto_settings.{} must be a number", key);
            return def;
        }
    }

    /**
     * Unlike intOf, a value that cannot be read falls back to def without a warning.
     */
    private static boolean bool(JsonObject obj, String key, boolean def) {
        try {
            return obj.has(key) ? obj.get(key).getAsBoolean() : def;
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Keys are trimmed; an empty key or one starting with "!" is skipped with a warning. Values
     * are passed through clamp, and the order of the JSON keys is kept. A missing or non-object
     * key gives an empty map, which the constructor then copies.
     */
    private static Map<String, Integer> levels(JsonObject obj, String key) {
        Map<String, Integer> out = new LinkedHashMap<>();
        if (!obj.has(key) || !obj.get(key).isJsonObject()) {
            return out;
        }
        for (Map.Entry<String, JsonElement> e : obj.getAsJsonObject(key).entrySet()) {
            String pattern = e.getKey().trim();
            if (pattern.isEmpty() || pattern.startsWith("!")) {
                HardcoreRegionDifficulty.LOGGER.warn(
                        "smart_auto_settings.{}: '{}' ignored (empty or negated key)", key, e.getKey());
                continue;
            }
            try {
                out.put(pattern, clamp(e.getValue().getAsInt()));
            } catch (Exception ex) {
                HardcoreRegionDifficulty.LOGGER.warn(
                        "smart_auto_settings.{}: '{}' needs a number level", key, pattern);
            }
        }
        return out;
    }

    /**
     * Keeps a level within 0..MAX_LEVEL; 0 is allowed here, while the threshold parsers require at
     * least 1.
     */
    private static int clamp(int level) {
        return Math.max(0, Math.min(MAX_LEVEL, level));
    }

    public boolean analyzeStructures() {
        return analyzeStructures;
    }

    public boolean analyzeBiomes() {
        return analyzeBiomes;
    }

    public int unknownStructureLevel() {
        return unknownStructureLevel;
    }

    public int structureSpawnLevel() {
        return structureSpawnLevel;
    }

    public Map<String, Integer> structureLevels() {
        return structureLevels;
    }

    public Map<String, Integer> biomeLevels() {
        return biomeLevels;
    }

    public boolean analyzeDimensions() {
        return analyzeDimensions;
    }

    public int unknownDimensionLevel() {
        return unknownDimensionLevel;
    }

    public Map<String, Integer> dimensionLevels() {
        return dimensionLevels;
    }

    public boolean analyzeSpawners() {
        return analyzeSpawners;
    }

    public int spawnerScanRadius() {
        return spawnerScanRadius;
    }

    /** Spawner thresholds from the config, without automatic extension. */
    public Map<Integer, Integer> spawnerLevelThresholds() {
        // A read-only view of the internal sorted table, without the levels that auto-extension
        // adds.
        return Collections.unmodifiableMap(spawnerLevelThresholds);
    }

    public boolean analyzeEnemies() {
        return analyzeEnemies;
    }

    public int enemyScanRadius() {
        return enemyScanRadius;
    }

    /** Enemy thresholds from the config, without automatic extension. */
    public Map<Integer, Integer> enemyLevelThresholds() {
        return Collections.unmodifiableMap(enemyLevelThresholds);
    }

    /** Whether the threshold scales extend beyond their highest entry up to the maximum level. */
    public boolean autoExtendThresholds() {
        return autoExtendThresholds;
    }

    /** The scale level of a spawner count according to the thresholds. */
    public int spawnerLevelFor(int spawnerCount) {
        // With the default table, a count of 4 reaches level 2 (1) and level 3 (3), so the result
        // is 3; a count of 0 gives 0.
        return levelFor(spawnerLevelThresholds, spawnerCount);
    }

    /** The scale level of an enemy count according to the thresholds. */
    public int enemyLevelFor(int enemyCount) {
        return levelFor(enemyLevelThresholds, enemyCount);
    }

    /**
     * The complete spawner scale: the config entries plus — if the switch applies —
     * the automatically extended levels.
     */
    public Map<Integer, Integer> effectiveSpawnerThresholds() {
        return effective(spawnerLevelThresholds);
    }

    /** The complete enemy scale, analogous to {@link #effectiveSpawnerThresholds()}. */
    public Map<Integer, Integer> effectiveEnemyThresholds() {
        return effective(enemyLevelThresholds);
    }

    /** The highest level whose threshold the count reaches, extended beyond the top entry when enabled. */
    private int levelFor(TreeMap<Integer, Integer> thresholds, int count) {
        // Checks every entry instead of stopping at the first miss, so even a table whose counts
        // do not rise with the level gives the highest key whose count is reached. With the enemy
        // defaults, a count of 12 gives 3.
        int level = 0;
        for (Map.Entry<Integer, Integer> e : thresholds.entrySet()) {
            if (count >= e.getValue()) {
                level = Math.max(level, e.getKey());
            }
        }
        // The constructor never leaves a table empty; this check protects lastKey, which throws on
        // an empty map.
        if (!autoExtendThresholds || thresholds.isEmpty()) {
            return level;
        }
        // Continue the configured ladder above its highest entry with the same step.
        int top = thresholds.lastKey();
        int topCount = thresholds.get(top);
        int step = stepOf(thresholds);
        int max = highestLevel();
        // With the spawner defaults, top is 5 with count 8 and the step is 8-5=3, so level 6 needs
        // 11 and level 7 needs 14; a count of 12 gives 6 if highestLevel() is at least 6. The cast
        // to long keeps the product from overflowing. Because the step is at least 1, each
        // required count is higher than the one before, so the first level that is not met ends
        // the climb.
        for (int lvl = top + 1; lvl <= max
                && count >= topCount + (long) step * (lvl - top); lvl++) {
            level = lvl;
        }
        return level;
    }

    /** The configured entries plus, when enabled, extensions up to the maximum level. */
    private Map<Integer, Integer> effective(TreeMap<Integer, Integer> thresholds) {
        // Uses the same formula as levelFor, so this map lists the counts that levelFor actually
        // needs. Each value is capped at Integer.MAX_VALUE. If top is already at or above
        // highestLevel(), nothing is added.
        TreeMap<Integer, Integer> out = new TreeMap<>(thresholds);
        if (!autoExtendThresholds || thresholds.isEmpty()) {
            return Collections.unmodifiableMap(out);
        }
        int top = thresholds.lastKey();
        int topCount = thresholds.get(top);
        int step = stepOf(thresholds);
        for (int lvl = top + 1; lvl <= highestLevel(); lvl++) {
            out.put(lvl, (int) Math.min(Integer.MAX_VALUE, topCount + (long) step * (lvl - top)));
        }
        return Collections.unmodifiableMap(out);
    }

    /** The step magnitude of the upper ladder: the distance between the two upper entries, a single entry counts itself. */
    private static int stepOf(TreeMap<Integer, Integer> thresholds) {
        // Examples: the enemy defaults give 20-15=5; a single entry {3=4} gives 4; a table whose
        // count falls at the top, such as {2=10,3=6}, gives -4, which is raised to 1.
        Integer prev = thresholds.lowerKey(thresholds.lastKey());
        int topCount = thresholds.get(thresholds.lastKey());
        int step = prev == null ? topCount : topCount - thresholds.get(prev);
        return Math.max(1, step);
    }

    /** The highest reachable level: taken from the config, never below five. */
    private static int highestLevel() {
        // Not cached: a null config gives the built-in maximum, and a configured maximum below the
        // built-in value is raised to it. A changed config therefore takes effect at the next
        // call.
        DifficultyConfig config = DifficultyConfig.getInstance();
        int max = config == null ? ScalingSettings.BUILT_IN_MAX_LEVEL : config.getScalingSettings().maxRegionLevel();
        return Math.max(ScalingSettings.BUILT_IN_MAX_LEVEL, max);
    }
}
