/*
 * Describes one region: its id, name, difficulty level, display title, icon and color, four
 * criteria lists (dimensions, biomes, biome tags, structures), a whitelist of MobEntry items and
 * an optional loot override. fromJson builds it from a JSON object and fills an empty title, icon
 * or color from the DifficultyLevelDef that the supplied map holds for the region's level. It then
 * attaches a deep copy of any "loot" object. Lists are copied into unmodifiable lists during
 * construction. lootOverride can still be replaced through withLootOverride, and because it is
 * volatile, a replacement made on one thread is visible to readers on other threads.
 */
package org.Jalrira.hardcore_region_difficulty.common.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DifficultyRegion {
    private final String id;
    private final String regionName;
    private final String difficultyTitle;
    private final int difficultyLevel;

    private final List<String> dimensions;
    private final List<String> biomes;
    private final List<String> biomeTags;
    private final List<String> structures;
    private final String icon;
    /** Color of the title; empty when unset. */
    private final String titleColor;
    private final List<MobEntry> mobEntries;

    /**
     * Per-region loot settings, copied from the "loot" object; null when absent.
     */
    private volatile JsonObject lootOverride;

    public DifficultyRegion(String id, String regionName, String difficultyTitle, int difficultyLevel,
                            List<String> dimensions, List<String> biomes, List<String> biomeTags, List<String> structures) {
        this(id, regionName, difficultyTitle, difficultyLevel, dimensions, biomes, biomeTags, structures, "", "");
    }

    public DifficultyRegion(String id, String regionName, String difficultyTitle, int difficultyLevel,
                            List<String> dimensions, List<String> biomes, List<String> biomeTags,
                            List<String> structures, String icon, String titleColor) {
        this(id, regionName, difficultyTitle, difficultyLevel, dimensions, biomes, biomeTags, structures, icon, titleColor, Collections.emptyList());
    }

    public DifficultyRegion(String id, String regionName, String difficultyTitle, int difficultyLevel,
                            List<String> dimensions, List<String> biomes, List<String> biomeTags,
                            List<String> structures, String icon, String titleColor, List<MobEntry> mobEntries) {
        // The list is copied before being wrapped, so later changes to the caller's list do not
        // reach this region; a null argument becomes an empty list.
        this.mobEntries = mobEntries == null
                ? Collections.emptyList()
                : Collections.unmodifiableList(new ArrayList<>(mobEntries));
        this.id = id;
        this.regionName = regionName;
        this.difficultyTitle = difficultyTitle;
        this.difficultyLevel = difficultyLevel;

        this.dimensions = immutable(dimensions);
        this.biomes = immutable(biomes);
        this.biomeTags = immutable(biomeTags);
        this.structures = immutable(structures);
        this.icon = icon == null ? "" : icon;
        this.titleColor = titleColor == null ? "" : titleColor;
    }

    private static List<String> immutable(List<String> list) {
        // Copying before wrapping keeps a caller that holds the original list from changing this
        // region's criteria later; null gives an empty list.
        return list == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(list));
    }

    public static DifficultyRegion fromJson(JsonObject obj) {
        // With an empty definition map, a region without difficulty_title gets "Difficulty N", and
        // its icon and color stay empty unless the JSON gives them.
        return fromJson(obj, Collections.emptyMap());
    }

    public static DifficultyRegion fromJson(JsonObject obj, Map<Integer, DifficultyLevelDef> levelDefs) {
        // Only the id is required: a missing id or a JSON null id is rejected, while a missing
        // level defaults to 1 and a missing region_name defaults to the id.
        if (!obj.has("id") || obj.get("id").isJsonNull()) {
            throw new IllegalArgumentException("region without \"id\"");
        }
        String id = obj.get("id").getAsString();
        // These two keys are read without the type checks that the text helpers use, so a JSON
        // null, an object or a non-numeric level throws here.
        int level = obj.has("difficulty_level") ? obj.get("difficulty_level").getAsInt() : 1;
        String name = obj.has("region_name") ? obj.get("region_name").getAsString() : id;

        // Title, icon and color fall back to the level definition when the
        // region leaves them empty.
        DifficultyLevelDef def = levelDefs.get(level);
        // Example: a level-3 region without difficulty_title takes the level-3 definition's title
        // when that title is non-empty, and otherwise becomes "Difficulty 3"; icon and color take
        // the definition's value even when it is itself empty.
        String title = text(obj, "difficulty_title");
        if (title.isEmpty()) title = def != null && !def.getTitle().isEmpty()
                ? def.getTitle() : "Difficulty " + level;
        String icon = text(obj, "icon");
        if (icon.isEmpty() && def != null) icon = def.getIcon();
        String titleColor = text(obj, "title_color");
        if (titleColor.isEmpty() && def != null) titleColor = def.getTitleColor();

        DifficultyRegion region = new DifficultyRegion(
                id, name, title, level,
                list(obj, "dimensions"),
                list(obj, "biomes"),
                list(obj, "biome_tags"),
                list(obj, "structures"),
                icon,
                titleColor,
                mobEntries(obj, "entity_whitelist")
        );
        // The deep copy keeps later edits to the source JSON from changing this region's override;
        // a loot value that is not an object is ignored and the override stays null.
        if (obj.has("loot") && obj.get("loot").isJsonObject()) {
            region.lootOverride = obj.getAsJsonObject("loot").deepCopy();
        }
        return region;
    }

    private static String text(JsonObject obj, String key) {
        // The value is trimmed, so whitespace-only text counts as empty and triggers the
        // level-definition fallback.
        return obj.has(key) && obj.get(key).isJsonPrimitive()
                ? obj.get(key).getAsString().trim() : "";
    }

    private static List<MobEntry> mobEntries(JsonObject obj, String key) {
        List<MobEntry> out = new ArrayList<>();
        if (!obj.has(key) || !obj.get(key).isJsonArray()) return out;
        for (JsonElement e : obj.getAsJsonArray(key)) {
            MobEntry entry = MobEntry.fromJson(e);
            // Items for which MobEntry.fromJson returns null are dropped, so a bad whitelist item
            // is skipped and does not fail the whole region.
            if (entry != null) out.add(entry);
        }
        return out;
    }

    private static List<String> list(JsonObject obj, String key) {
        List<String> out = new ArrayList<>();
        if (!obj.has(key) || !obj.get(key).isJsonArray()) return out;
        for (JsonElement e : obj.getAsJsonArray(key)) {
            // Objects, arrays and nulls are skipped; numbers and booleans are kept as their text.
            if (e.isJsonPrimitive()) out.add(e.getAsString());
        }
        return out;
    }

    public boolean hasCriteria() {
        // False when all four criteria lists are empty, which is the case when the JSON gave none
        // of them or only non-primitive items.
        return !dimensions.isEmpty() || !biomes.isEmpty() || !biomeTags.isEmpty() || !structures.isEmpty();
    }

    public String getId() { return id; }
    public String getRegionName() { return regionName; }
    public String getDifficultyTitle() { return difficultyTitle; }
    public int getDifficultyLevel() { return difficultyLevel; }
    public List<String> getDimensions() { return dimensions; }
    public List<String> getBiomes() { return biomes; }
    public List<String> getBiomeTags() { return biomeTags; }
    public List<String> getStructures() { return structures; }
    public String getIcon() { return icon; }
    public String getTitleColor() { return titleColor; }

    /** Flat pattern list of all mob entries. */
    public List<String> getEntityWhitelist() {
        // Builds a fresh list on each call, so a caller may modify it without touching mobEntries.
        List<String> out = new ArrayList<>();
        for (MobEntry e : mobEntries) out.add(e.getPattern());
        return out;
    }

    /** The entries read from entity_whitelist. */
    public List<MobEntry> getMobEntries() { return mobEntries; }

    /**
     * Returns the stored object itself, not a copy, so a caller that modifies it changes this
     * region's override.
     */
    public JsonObject getLootOverride() { return lootOverride; }

    /**
     * Changes this instance and returns it for chaining; passing null clears the override.
     */
    public DifficultyRegion withLootOverride(JsonObject override) {
        this.lootOverride = override;
        return this;
    }
}
