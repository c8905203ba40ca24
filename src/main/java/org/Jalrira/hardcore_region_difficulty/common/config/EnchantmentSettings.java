/*
 * Holds the enchantment-loot tuning: base chances and maximum enchantment levels per difficulty,
 * librarian trade limits, dungeon chest and dungeon book settings, and the threshold and factors
 * for advanced loot. The constructor installs defaults, and fromJson starts from them and
 * overwrites only the keys present in the JSON. fromJson skips unreadable values silently and
 * clamps every scalar number into a fixed range, while per-level map entries are stored as read.
 * Lookups by difficulty fall back to the nearest lower configured entry: getBaseChance and
 * getMaxLevel scan their hash maps, and getDungeonBookTier uses the TreeMap's floorEntry.
 */
package org.Jalrira.hardcore_region_difficulty.common.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EnchantmentSettings {
    /**
     * fromJson merges entries into the defaults for levels 1 to 5 rather than replacing them, so a
     * JSON that lists only level 7 keeps the values for levels 1 to 5.
     */
    private final Map<Integer, Double> baseChancePerLevel;
    private final Map<Integer, Integer> maxLevelPerDifficulty;
    private double librarianTradeChance = 0.08;
    private int librarianMaxUses = 8;
    private int librarianMinEmeraldPrice = 40;
    private boolean librarianOnlyLevel1 = true;
    private double dungeonChestChance = 0.08;
    /**
     * fromJson replaces this whole list whenever dungeon_loot_tables is an array, even an empty
     * one, and an empty list then matches no table.
     */
    private List<String> dungeonLootTables = new ArrayList<>(List.of("minecraft:chests/simple_dungeon"));
    /** Dungeon book chance and max level; an entry applies from its difficulty up to the next higher entry. */
    public record DungeonBookTier(double chance, int maxLevel) {}
    /**
     * Kept sorted so that floorEntry can find the tier at or below a difficulty.
     */
    private final TreeMap<Integer, DungeonBookTier> dungeonBookTiers = new TreeMap<>();
    private boolean dungeonBookAuto = true;
    /** Difficulty level from which the advanced loot settings apply. */
    private int advancedMinLevel = 3;
    private double advancedChanceMultiplier = 0.7;
    private double advancedLootLevelDecay = 0.6;
    /** Level decay for dungeon books, clamped to 0.1..1.0 when read. */
    private double dungeonBookLevelDecay = 0.5;

    public EnchantmentSettings() {
        // Default dungeon book tiers for difficulty 3, 4 and 5.
        dungeonBookTiers.put(3, new DungeonBookTier(0.04, 2));
        // With these defaults, difficulties 1 and 2 get no dungeon book tier, and difficulties
        // above 5 use the level-5 tier.
        dungeonBookTiers.put(4, new DungeonBookTier(0.06, 3));
        dungeonBookTiers.put(5, new DungeonBookTier(0.08, 5));
        baseChancePerLevel = new HashMap<>();
        maxLevelPerDifficulty = new HashMap<>();

        // Init defaults
        baseChancePerLevel.put(1, 0.01);  // 1% for Level 1
        baseChancePerLevel.put(2, 0.02);  // 2% for Level 2
        baseChancePerLevel.put(3, 0.03);  // 3% for Level 3
        baseChancePerLevel.put(4, 0.05);  // 5% for Level 4
        baseChancePerLevel.put(5, 0.08);  // 8% for Level 5

        maxLevelPerDifficulty.put(1, 1);  // Difficulty 1 -> Max Enchant Level 1
        maxLevelPerDifficulty.put(2, 2);  // Difficulty 2 -> Max Enchant Level 2
        maxLevelPerDifficulty.put(3, 3);  // Difficulty 3 -> Max Enchant Level 3
        maxLevelPerDifficulty.put(4, 4);  // Difficulty 4 -> Max Enchant Level 4
        maxLevelPerDifficulty.put(5, 5);  // Difficulty 5 -> Max Enchant Level 5
    }

    public static EnchantmentSettings fromJson(JsonObject obj) {
        EnchantmentSettings settings = new EnchantmentSettings();

        // Unlike dungeon_book_by_level, this key is not type-checked, and the getAsJsonObject call
        // sits outside any try, so a non-object value throws out of fromJson.
        if (obj.has("base_chance_per_level")) {
            JsonObject chanceObj = obj.getAsJsonObject("base_chance_per_level");
            chanceObj.entrySet().forEach(entry -> {
                try {
                    // A key must parse as an integer and its value as a number; an entry that
                    // fails either test, such as "two": 0.1, is skipped and the default for that
                    // level remains.
                    int level = Integer.parseInt(entry.getKey());
                    double chance = entry.getValue().getAsDouble();
                    settings.baseChancePerLevel.put(level, chance);
                } catch (RuntimeException ignored) {
                }
            });
        }

        if (obj.has("max_level_per_difficulty")) {
            JsonObject maxObj = obj.getAsJsonObject("max_level_per_difficulty");
            maxObj.entrySet().forEach(entry -> {
                try {
                    int difficulty = Integer.parseInt(entry.getKey());
                    int maxLevel = entry.getValue().getAsInt();
                    settings.maxLevelPerDifficulty.put(difficulty, maxLevel);
                } catch (RuntimeException ignored) {
                }
            });
        }

        if (obj.has("librarian_trade_chance")) {
            // Example: a chance of 1.5 is clamped to 1.0 and -0.2 to 0.0, while a non-numeric
            // value leaves the default of 0.08 in place.
            try { settings.librarianTradeChance = clamp01(obj.get("librarian_trade_chance").getAsDouble()); } catch (RuntimeException ignored) {}
        }
        if (obj.has("librarian_max_uses")) {
            try { settings.librarianMaxUses = Math.max(1, obj.get("librarian_max_uses").getAsInt()); } catch (RuntimeException ignored) {}
        }
        if (obj.has("librarian_min_emerald_price")) {
            // Bounded to the range 1 to 64, so 0 becomes 1 and 100 becomes 64.
            try { settings.librarianMinEmeraldPrice = Math.max(1, Math.min(64, obj.get("librarian_min_emerald_price").getAsInt())); } catch (RuntimeException ignored) {}
        }
        if (obj.has("librarian_only_level_1")) {
            try { settings.librarianOnlyLevel1 = obj.get("librarian_only_level_1").getAsBoolean(); } catch (RuntimeException ignored) {}
        }
        if (obj.has("dungeon_chest_chance")) {
            try { settings.dungeonChestChance = clamp01(obj.get("dungeon_chest_chance").getAsDouble()); } catch (RuntimeException ignored) {}
        }
        if (obj.has("dungeon_book_auto")) {
            try { settings.dungeonBookAuto = obj.get("dungeon_book_auto").getAsBoolean(); } catch (RuntimeException ignored) {}
        }
        if (obj.has("advanced_min_level")) {
            // Bounded to the range 1 to 7; with the default of 3, allowsAdvancedLoot is true from
            // difficulty 3 upward.
            try { settings.advancedMinLevel = Math.max(1, Math.min(7, obj.get("advanced_min_level").getAsInt())); } catch (RuntimeException ignored) {}
        }
        if (obj.has("advanced_chance_multiplier")) {
            try { settings.advancedChanceMultiplier = Math.max(0.0, Math.min(1.0, obj.get("advanced_chance_multiplier").getAsDouble())); } catch (RuntimeException ignored) {}
        }
        if (obj.has("advanced_loot_level_decay")) {
            // Both decays are held between 0.1 and 1.0, so 0 becomes 0.1 and 2 becomes 1.0.
            try { settings.advancedLootLevelDecay = Math.max(0.1, Math.min(1.0, obj.get("advanced_loot_level_decay").getAsDouble())); } catch (RuntimeException ignored) {}
        }
        if (obj.has("dungeon_book_level_decay")) {
            try { settings.dungeonBookLevelDecay = Math.max(0.1, Math.min(1.0, obj.get("dungeon_book_level_decay").getAsDouble())); } catch (RuntimeException ignored) {}
        }
        // A present object replaces all default tiers, even when every entry fails to parse and
        // the map ends up empty, in which case getDungeonBookTier returns null for every level.
        if (obj.has("dungeon_book_by_level") && obj.get("dungeon_book_by_level").isJsonObject()) {
            TreeMap<Integer, DungeonBookTier> tiers = new TreeMap<>();
            obj.getAsJsonObject("dungeon_book_by_level").entrySet().forEach(entry -> {
                try {
                    // Each tier needs both chance and max_level; if one is missing, t.get returns
                    // null, the call after it throws, and only that tier is dropped.
                    JsonObject t = entry.getValue().getAsJsonObject();
                    double chance = clamp01(t.get("chance").getAsDouble());
                    // A max_level below 1 is raised to 1, and the chance goes through clamp01.
                    int max = Math.max(1, t.get("max_level").getAsInt());
                    tiers.put(Integer.parseInt(entry.getKey()), new DungeonBookTier(chance, max));
                } catch (RuntimeException ignored) {
                }
            });
            settings.dungeonBookTiers.clear();
            settings.dungeonBookTiers.putAll(tiers);
        }
        if (obj.has("dungeon_loot_tables") && obj.get("dungeon_loot_tables").isJsonArray()) {
            List<String> tables = new ArrayList<>();
            for (JsonElement e : obj.getAsJsonArray("dungeon_loot_tables")) {
                try {
                    // Entries are trimmed and blank ones are dropped, so "  " adds nothing to the
                    // list.
                    String id = e.getAsString().trim();
                    if (!id.isEmpty()) tables.add(id);
                } catch (RuntimeException ignored) {
                }
            }
            settings.dungeonLootTables = tables;
        }

        return settings;
    }

    private static double clamp01(double v) {
        return Math.max(0.0, Math.min(1.0, v));
    }

    /** True if the table id matches an entry; entries ending in * match by prefix. */
    public boolean isDungeonLootTable(String tableId) {
        for (String entry : dungeonLootTables) {
            if (entry.endsWith("*")) {
                if (tableId.startsWith(entry.substring(0, entry.length() - 1))) return true;
            } else if (entry.equals(tableId)) {
                return true;
            }
        }
        return false;
    }

    public int getAdvancedMinLevel() {
        return advancedMinLevel;
    }

    public double getAdvancedChanceMultiplier() {
        return advancedChanceMultiplier;
    }

    public double getAdvancedLootLevelDecay() {
        return advancedLootLevelDecay;
    }

    /** True for difficulty levels at or above the advanced minimum level. */
    public boolean allowsAdvancedLoot(int difficultyLevel) {
        return difficultyLevel >= advancedMinLevel;
    }

    public boolean isDungeonBookAuto() {
        return dungeonBookAuto;
    }

    public double getDungeonBookLevelDecay() {
        return dungeonBookLevelDecay;
    }

    /** The tier with the highest difficulty at or below the given one (null when below every tier). */
    public DungeonBookTier getDungeonBookTier(int difficultyLevel) {
        // With the default tiers, difficulty 4 gives the level-4 tier (chance 0.06, max level 3),
        // difficulty 7 gives the level-5 tier, and difficulty 2 gives null.
        Map.Entry<Integer, DungeonBookTier> e = dungeonBookTiers.floorEntry(difficultyLevel);
        return e == null ? null : e.getValue();
    }

    public double getLibrarianTradeChance() {
        return librarianTradeChance;
    }

    public int getLibrarianMaxUses() {
        return librarianMaxUses;
    }

    public int getLibrarianMinEmeraldPrice() {
        return librarianMinEmeraldPrice;
    }

    public boolean isLibrarianOnlyLevel1() {
        return librarianOnlyLevel1;
    }

    public double getDungeonChestChance() {
        return dungeonChestChance;
    }

    public List<String> getDungeonLootTables() {
        // Returns the live list that isDungeonLootTable reads.
        return dungeonLootTables;
    }

    public double getBaseChance(int difficultyLevel) {
        // Zero and negative difficulties get no chance at all; getMaxLevel has no such guard.
        if (difficultyLevel <= 0) return 0.0;

        // Known value
        Double exact = baseChancePerLevel.get(difficultyLevel);
        // A missing level takes the value of the highest configured level below it; with the
        // defaults, difficulty 7 returns the level-5 value of 0.08, and when no lower level exists
        // the result is 0.01.
        if (exact != null) return exact;

        // Value of the closest lower level
        return baseChancePerLevel.entrySet().stream()
                .filter(e -> e.getKey() < difficultyLevel)
                .max(Map.Entry.comparingByKey())
                .map(Map.Entry::getValue)
                .orElse(0.01); // Default 1%
    }

    public int getMaxLevel(int difficultyLevel) {
        // Known value
        Integer exact = maxLevelPerDifficulty.get(difficultyLevel);
        // Stored values below 1 are raised to 1 both here and in the fallback, so the result is
        // never below 1; with the defaults, difficulty 9 returns 5.
        if (exact != null) return Math.max(1, exact);

        // Value of the closest lower difficulty
        return maxLevelPerDifficulty.entrySet().stream()
                .filter(e -> e.getKey() < difficultyLevel)
                .max(Map.Entry.comparingByKey())
                .map(e -> Math.max(1, e.getValue()))
                .orElse(1); // Default: Level 1
    }

    /** Highest chance across all configured levels. */
    public double getMaxBaseChance() {
        // The values are not clamped when read, so this result can exceed 1.0; it is 0.0 only when
        // the map is empty.
        return baseChancePerLevel.values().stream().mapToDouble(Double::doubleValue).max().orElse(0.0);
    }

    public Map<Integer, Double> getBaseChancePerLevel() {
        // Returns the live map, so a caller that modifies it changes what getBaseChance and
        // getMaxBaseChance return.
        return baseChancePerLevel;
    }

    public Map<Integer, Integer> getMaxLevelPerDifficulty() {
        // Also returns the live map, so changes made through it affect getMaxLevel.
        return maxLevelPerDifficulty;
    }
}
