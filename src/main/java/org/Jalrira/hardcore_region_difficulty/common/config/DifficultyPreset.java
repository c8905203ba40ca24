package org.Jalrira.hardcore_region_difficulty.common.config;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * One tuning preset: a value for every scalable dial plus the raid level.
 */
public final class DifficultyPreset {

    // Order of the entries in values.
    public static final String[] KEYS = {
            "health", "damage", "armor", "speed", "armor_flat",
            "mini_health", "mini_armor", "mini_damage",
            "boss_health", "boss_armor", "boss_damage",
            "dragon_health", "dragon_damage",
            "wither_health", "wither_damage",
            "warden_health", "warden_damage",
            "raid_level"
    };

    /**
     * Indexes into values; each must equal the position of its name in KEYS, so reordering KEYS means
     * renumbering these.
     */
    public static final int HEALTH = 0, DAMAGE = 1, ARMOR = 2, SPEED = 3;
    public static final int ARMOR_FLAT = 4;
    public static final int MINI_HEALTH = 5, MINI_ARMOR = 6, MINI_DAMAGE = 7;
    public static final int BOSS_HEALTH = 8, BOSS_ARMOR = 9, BOSS_DAMAGE = 10;
    public static final int DRAGON_HEALTH = 11, DRAGON_DAMAGE = 12;
    public static final int WITHER_HEALTH = 13, WITHER_DAMAGE = 14;
    public static final int WARDEN_HEALTH = 15, WARDEN_DAMAGE = 16;
    public static final int RAID_LEVEL = 17;

    public final String id;
    public final boolean builtIn;
    public final double[] values;

    /**
     * Values must match KEYS one for one, else this throws; the array is cloned so the caller's
     * array can change freely afterwards.
     */
    public DifficultyPreset(String id, boolean builtIn, double... values) {
        if (values.length != KEYS.length) {
            throw new IllegalArgumentException("need " + KEYS.length + " values");
        }
        this.id = id;
        this.builtIn = builtIn;
        this.values = values.clone();
    }

    // health damage armor speed armor_flat | mini_health mini_armor mini_damage | boss_health boss_armor boss_damage | dragon_health dragon_damage | wither_health wither_damage | warden_health warden_damage | raid_level
    public static final DifficultyPreset EASY     = new DifficultyPreset("easy", true,
            15, 12, 12, 1.0, 0.5, 15, 12, 10, 30, 20, 20, 512, 1.5, 400, 1.5, 0, 1, 2);
    /**
     * The fallback source for fromJson, so changing these numbers changes every loaded preset that
     * omits a key.
     */
    public static final DifficultyPreset NORMAL   = new DifficultyPreset("normal", true,
            25, 20, 20, 2.0, 1.0, 25, 20, 15, 50, 35, 30, 1024, 2.0, 512, 2.0, 0, 1, 3);
    public static final DifficultyPreset HARDCORE = new DifficultyPreset("hardcore", true,
            40, 35, 35, 3.0, 1.5, 40, 30, 25, 80, 50, 45, 2048, 3.0, 1024, 3.0, 1000, 1.5, 4);

    public static List<DifficultyPreset> builtIns() {
        return List.of(EASY, NORMAL, HARDCORE);
    }

    public double get(int i) { return values[i]; }

    /**
     * Stored as a double like every dial; rounded on read, so 3.6 gives raid level 4.
     */
    public int raid() { return (int) Math.round(values[RAID_LEVEL]); }

    /**
     * Values within 0.001 count as equal, so 25.0004 matches 25; other must hold at least as many
     * values as this preset.
     */
    public boolean sameValues(double[] other) {
        for (int i = 0; i < values.length; i++) {
            if (Math.abs(values[i] - other[i]) >= 0.001) return false;
        }
        return true;
    }

    /** The first preset in the list whose values match, if any. */
    public static DifficultyPreset detect(List<DifficultyPreset> all, double[] values) {
        // Order decides ties: if two presets hold the same values, the earlier one in the list
        // wins.
        for (DifficultyPreset p : all) {
            if (p.sameValues(values)) return p;
        }
        return null;
    }

    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("name", id);
        for (int i = 0; i < KEYS.length; i++) {
            // Raid level is written as an integer so the file shows 3 rather than 3.0.
            if (i == RAID_LEVEL) {
                o.addProperty(KEYS[i], (int) Math.round(values[i]));
            } else {
                o.addProperty(KEYS[i], values[i]);
            }
        }
        return o;
    }

    /** Lenient read: missing values fall back to NORMAL, name required. */
    public static DifficultyPreset fromJson(JsonObject o) {
        // Returns null rather than throwing when the name is missing, not a primitive or blank.
        if (!o.has("name") || !o.get("name").isJsonPrimitive()) return null;
        String name = o.get("name").getAsString();
        if (name == null || name.isBlank()) return null;
        // Starts from a copy of NORMAL so each missing or unreadable key keeps NORMAL's value
        // instead of 0.
        double[] values = NORMAL.values.clone();
        for (int i = 0; i < KEYS.length; i++) {
            try {
                if (o.has(KEYS[i]) && o.get(KEYS[i]).isJsonPrimitive()) {
                    values[i] = o.get(KEYS[i]).getAsDouble();
                }
            } catch (RuntimeException ignored) {
            }
        }
        // Loaded presets are never built-in, and the name is stored trimmed.
        return new DifficultyPreset(name.trim(), false, values);
    }
}
