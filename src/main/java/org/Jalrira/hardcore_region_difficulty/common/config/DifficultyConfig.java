/*
 * Keeps an in-memory snapshot of the mod's JSON config file and writes targeted edits back to that
 * file. The constructor registers the object as the static instance and loads at once. loadConfig
 * creates the file from the bundled resource when it is missing, then parses it. If the file
 * cannot be read and nothing was loaded before, it falls back to the bundled default or a
 * three-dimension built-in default. parse builds every map and settings object locally before
 * assigning the volatile fields. Each write method re-reads the file, patches one section of the
 * JSON tree and rewrites the whole file.
 */
package org.Jalrira.hardcore_region_difficulty.common.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.Jalrira.hardcore_region_difficulty.common.HardcoreRegionDifficulty;
import org.Jalrira.hardcore_region_difficulty.common.entity.BossLevel;

public class DifficultyConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Gson WRITE_GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final String DEFAULT_RESOURCE = "/defaults/hardcore_region_difficulty.json";

    private final File configFile;

    /**
     * Keyed by region id in file order. A duplicate id replaces the earlier entry's value but
     * keeps the earlier entry's position.
     */
    private volatile Map<String, DifficultyRegion> difficultyRegions = new LinkedHashMap<>();
    /**
     * Read-only list of the same regions in the same order, rebuilt on each parse.
     */
    private volatile List<DifficultyRegion> regionList = Collections.emptyList();
    /**
     * Keyed by level number and sorted ascending, because parse builds it from a TreeMap.
     */
    private volatile Map<Integer, DifficultyLevelDef> levelDefs = Collections.emptyMap();

    private volatile ScalingSettings scalingSettings = new ScalingSettings();
    private volatile EnchantmentSettings enchantmentSettings = new EnchantmentSettings();
    private volatile TitleDisplaySettings titleDisplaySettings = new TitleDisplaySettings();
    private volatile SmartAutoSettings smartAutoSettings = SmartAutoSettings.DEFAULT;
    private volatile CompatSettings compatSettings = CompatSettings.DEFAULT;
    private volatile boolean smartAutoEnabled = true;
    private volatile boolean anyStructureRegion = false;

    /**
     * Timestamp of the file at the last load; -1 until the first load.
     */
    private volatile long loadedModified = -1L;

    public boolean hasFileChanged() {
        // Any different timestamp counts as a change, earlier or later, and a missing file never
        // counts. The write methods also change the timestamp, so this reports true after them
        // until the next load.
        return configFile.exists() && configFile.lastModified() != loadedModified;
    }

    public File getConfigDirectory() {
        return configFile.getParentFile();
    }

    /**
     * Set by each constructor call, so the most recently constructed config wins; it is null
     * before any construction.
     */
    private static volatile DifficultyConfig INSTANCE;

    public DifficultyConfig(File configDir) {
        this.configFile = new File(configDir, "hardcore_region_difficulty.json");
        // Assigned before loading, so getInstance already returns this object while the first load
        // runs.
        INSTANCE = this;
        loadConfig();
    }

    public static DifficultyConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Returns true only when the file itself parsed as a JSON object. It returns false when
     * previous settings were kept or a default was used.
     */
    public synchronized boolean loadConfig() {
        if (!configFile.exists()) {
            writeDefaultConfig();
        }
        // Recorded before reading, so an edit made during the read still shows up as a change at
        // the next check. If creating the default failed and the file is still absent,
        // File.lastModified gives 0.
        loadedModified = configFile.lastModified();

        JsonObject data = null;
        boolean ok = false;
        try (Reader reader = Files.newBufferedReader(configFile.toPath(), StandardCharsets.UTF_8)) {
            JsonElement root = GSON.fromJson(reader, JsonElement.class);
            if (root == null || !root.isJsonObject()) {
                HardcoreRegionDifficulty.LOGGER.error("Config root must be a JSON object: {}", configFile);
            } else {
                data = root.getAsJsonObject();
                ok = true;
            }
        } catch (Exception e) {
            HardcoreRegionDifficulty.LOGGER.error("Failed to read config {} - keeping previous/default settings", configFile, e);
        }
        // With a bad or unreadable file, an already loaded config is kept untouched. Only when no
        // regions are loaded yet, including after an earlier load that produced zero regions, is
        // the bundled default parsed instead.
        if (data == null) {
            if (!difficultyRegions.isEmpty()) {
                return false;
            }
            data = readBundledDefault();
        }
        parse(data);
        HardcoreRegionDifficulty.LOGGER.info("Loaded Hardcore Region Difficulty config ({} regions)", difficultyRegions.size());
        return ok;
    }

    /**
     * Each bad level or region entry is skipped with a warning, so one malformed entry never
     * discards the rest of its array.
     */
    private void parse(JsonObject data) {
        Map<Integer, DifficultyLevelDef> levels = new TreeMap<>();
        if (data.has("difficulty_levels") && data.get("difficulty_levels").isJsonArray()) {
            for (JsonElement element : data.getAsJsonArray("difficulty_levels")) {
                try {
                    DifficultyLevelDef def = DifficultyLevelDef.fromJson(element.getAsJsonObject());
                    // A repeated level number replaces the earlier definition.
                    levels.put(def.getLevel(), def);
                } catch (Exception e) {
                    HardcoreRegionDifficulty.LOGGER.warn("Skipping invalid difficulty level entry: {}", e.getMessage());
                }
            }
        }
        for (DifficultyLevelDef def : levels.values()) {
            // Unknown icons only produce a warning; the definition is still kept.
            if (!DifficultyIcons.isValid(def.getIcon())) {
                HardcoreRegionDifficulty.LOGGER.warn(
                        "Difficulty level {} has an unknown icon '{}' (default skull is used)",
                        def.getLevel(), def.getIcon());
            }
        }

        Map<String, DifficultyRegion> regions = new LinkedHashMap<>();
        if (data.has("difficulty_regions") && data.get("difficulty_regions").isJsonArray()) {
            for (JsonElement element : data.getAsJsonArray("difficulty_regions")) {
                try {
                    // Regions are resolved against the levels parsed just above, so levels must be
                    // parsed first.
                    DifficultyRegion region = DifficultyRegion.fromJson(element.getAsJsonObject(), levels);
                    // A region without criteria is still stored, only warned about.
                    if (!region.hasCriteria()) {
                        HardcoreRegionDifficulty.LOGGER.warn(
                                "Region '{}' has no dimensions/biomes/biome_tags/structures and will never match",
                                region.getId());
                    }
                    regions.put(region.getId(), region);
                } catch (Exception e) {
                    HardcoreRegionDifficulty.LOGGER.warn("Skipping invalid region entry: {}", e.getMessage());
                }
            }
        }

        ScalingSettings scaling = new ScalingSettings();
        EnchantmentSettings enchant = new EnchantmentSettings();
        TitleDisplaySettings title = new TitleDisplaySettings();
        boolean smart = true;
        SmartAutoSettings smartSettings = SmartAutoSettings.DEFAULT;
        CompatSettings compat = CompatSettings.DEFAULT;
        // All five sections share one try. For example, a throw inside enchantment_settings keeps
        // the scaling section already parsed, but leaves enchantment, title, smart-auto and compat
        // settings at their defaults. A non-object value for the first three keys also throws
        // here.
        try {
            if (data.has("scaling_settings")) {
                scaling = ScalingSettings.fromJson(data.getAsJsonObject("scaling_settings"));
            }
            if (data.has("enchantment_settings")) {
                enchant = EnchantmentSettings.fromJson(data.getAsJsonObject("enchantment_settings"));
            }
            if (data.has("title_display_settings")) {
                title = TitleDisplaySettings.fromJson(data.getAsJsonObject("title_display_settings"));
            }
            if (data.has("smart_auto_settings") && data.get("smart_auto_settings").isJsonObject()) {
                smartSettings = SmartAutoSettings.fromJson(data.getAsJsonObject("smart_auto_settings"));
            }
            if (data.has("mod_compat_settings") && data.get("mod_compat_settings").isJsonObject()) {
                compat = CompatSettings.fromJson(data.getAsJsonObject("mod_compat_settings"));
            }
        } catch (Exception e) {
            HardcoreRegionDifficulty.LOGGER.warn("Invalid settings section, using defaults for it: {}", e.getMessage());
        }

        // Precomputed so hasStructureRegions is a plain field read.
        boolean structureRegion = false;
        for (DifficultyRegion r : regions.values()) {
            if (!r.getStructures().isEmpty()) {
                structureRegion = true;
                break;
            }
        }

        // The scaling settings receive the mutable TreeMap itself, while levelDefs exposes it
        // through a read-only view.
        scaling.setLevelDefs(levels);
        // Fields are assigned one at a time, so a concurrent reader calling several getters may
        // briefly combine old and new values.
        this.levelDefs = Collections.unmodifiableMap(levels);
        this.regionList = Collections.unmodifiableList(new ArrayList<>(regions.values()));
        this.difficultyRegions = regions;
        this.scalingSettings = scaling;
        this.enchantmentSettings = enchant;
        this.titleDisplaySettings = title;
        this.smartAutoEnabled = smart;
        this.smartAutoSettings = smartSettings;
        this.compatSettings = compat;
        this.anyStructureRegion = structureRegion;
    }

    /**
     * A missing resource or a read error falls through to minimalDefault.
     */
    private JsonObject readBundledDefault() {
        try (InputStream in = DifficultyConfig.class.getResourceAsStream(DEFAULT_RESOURCE)) {
            if (in != null) {
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return GSON.fromJson(reader, JsonObject.class);
                }
            }
        } catch (Exception e) {
            HardcoreRegionDifficulty.LOGGER.error("Failed to read bundled default config", e);
        }
        return minimalDefault();
    }

    /**
     * Holds three regions, one per vanilla dimension, at levels 1, 2 and 3. It has no
     * difficulty_levels, so the parsed level map is empty.
     */
    private JsonObject minimalDefault() {
        JsonObject root = new JsonObject();
        JsonArray regions = new JsonArray();
        regions.add(dimensionRegion("overworld_default", "Overworld", 1, "minecraft:overworld"));
        regions.add(dimensionRegion("nether_default", "The Nether", 2, "minecraft:the_nether"));
        regions.add(dimensionRegion("end_default", "The End", 3, "minecraft:the_end"));
        root.add("difficulty_regions", regions);
        return root;
    }

    /**
     * Builds one region matching a single dimension. For example, level 2 gets the title
     * "Difficulty II".
     */
    private static JsonObject dimensionRegion(String id, String name, int level, String dimension) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("region_name", name);
        o.addProperty("difficulty_title", "Difficulty " + toRoman(level));
        o.addProperty("difficulty_level", level);
        JsonArray dims = new JsonArray();
        dims.add(dimension);
        o.add("dimensions", dims);
        return o;
    }

    /**
     * Only 1 to 7 get numerals; any other value is printed as digits, e.g. 8 becomes "8" and 0
     * becomes "0".
     */
    private static String toRoman(int n) {
        return switch (n) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            case 6 -> "VI";
            case 7 -> "VII";
            default -> String.valueOf(n);
        };
    }

    /**
     * Copies the resource bytes verbatim and writes nothing if the resource is absent. Files.copy
     * without a replace option throws if the file appears in the meantime, and that exception is
     * logged here.
     */
    private void writeDefaultConfig() {
        try (InputStream in = DifficultyConfig.class.getResourceAsStream(DEFAULT_RESOURCE)) {
            if (in != null) {
                Files.createDirectories(configFile.toPath().getParent());
                Files.copy(in, configFile.toPath());
                HardcoreRegionDifficulty.LOGGER.info("Created default config file");
            }
        } catch (IOException e) {
            HardcoreRegionDifficulty.LOGGER.error("Failed to create default config", e);
        }
    }

    /**
     * Read-modify-write of the file that changes only mod_compat_settings.deeperdarker_cataclysm.
     * It then reloads, so the result is loadConfig's result.
     */
    public synchronized boolean setDeeperDarkerCataclysm(boolean value) {
        if (!configFile.exists()) {
            writeDefaultConfig();
        }
        JsonObject root;
        try (Reader reader = Files.newBufferedReader(configFile.toPath(), StandardCharsets.UTF_8)) {
            JsonElement element = GSON.fromJson(reader, JsonElement.class);
            if (element == null || !element.isJsonObject()) {
                HardcoreRegionDifficulty.LOGGER.error("Config root must be a JSON object, not changing {}", configFile);
                return false;
            }
            root = element.getAsJsonObject();
        } catch (Exception e) {
            HardcoreRegionDifficulty.LOGGER.error("Could not read {} to change mod_compat_settings", configFile, e);
            return false;
        }
        // An existing compat object is reused so its other keys survive; a non-object value there
        // is replaced by a fresh object.
        JsonObject compat = root.has("mod_compat_settings") && root.get("mod_compat_settings").isJsonObject()
                ? root.getAsJsonObject("mod_compat_settings") : new JsonObject();
        compat.addProperty("deeperdarker_cataclysm", value);
        root.add("mod_compat_settings", compat);
        try (Writer writer = Files.newBufferedWriter(configFile.toPath(), StandardCharsets.UTF_8)) {
            WRITE_GSON.toJson(root, writer);
        } catch (IOException e) {
            HardcoreRegionDifficulty.LOGGER.error("Could not write {}", configFile, e);
            return false;
        }
        return loadConfig();
    }

    public Map<Integer, DifficultyLevelDef> getLevelDefs() {
        return levelDefs;
    }

    /**
     * True only for levels above BossLevel.lastConfigLevel(), at most BossLevel.MAX_CUSTOM_LEVEL,
     * and defined in the loaded levels.
     */
    public boolean isUnlockedLevel(int level) {
        return level > BossLevel.lastConfigLevel()
                && level <= BossLevel.MAX_CUSTOM_LEVEL && levelDefs.containsKey(level);
    }

    /**
     * Returns an empty string for a level with no definition; levelColor below does the same.
     */
    public String levelIcon(int level) {
        DifficultyLevelDef def = levelDefs.get(level);
        return def == null ? "" : def.getIcon();
    }

    public String levelColor(int level) {
        DifficultyLevelDef def = levelDefs.get(level);
        return def == null ? "" : def.getTitleColor();
    }

    public synchronized boolean writeRegionsAndLevels(JsonArray regions, JsonArray levels) {
        return writeRegionsAndLevels(regions, levels, null);
    }

    /**
     * Unlike setDeeperDarkerCataclysm, this does not reload, so loadConfig must run before the
     * change takes effect in memory. Passing null regions keeps the existing region array. Levels
     * are always replaced, and a null levels array is stored as JSON null, which parse then treats
     * as having no levels.
     */
    public synchronized boolean writeRegionsAndLevels(JsonArray regions, JsonArray levels, JsonObject scalingPatch) {
        if (!configFile.exists()) {
            writeDefaultConfig();
        }
        JsonObject root;
        try (Reader reader = Files.newBufferedReader(configFile.toPath(), StandardCharsets.UTF_8)) {
            JsonElement element = GSON.fromJson(reader, JsonElement.class);
            if (element == null || !element.isJsonObject()) {
                HardcoreRegionDifficulty.LOGGER.error("Config root must be a JSON object, not changing {}", configFile);
                return false;
            }
            root = element.getAsJsonObject();
        } catch (Exception e) {
            HardcoreRegionDifficulty.LOGGER.error("Could not read {} to change the regions", configFile, e);
            return false;
        }
        if (regions != null) {
            root.add("difficulty_regions", regions);
        }
        root.add("difficulty_levels", levels);
        if (scalingPatch != null) {
            // Shallow merge. For example, the patch {"a":1} applied to {"a":0,"b":2} gives
            // {"a":1,"b":2}.
            JsonObject scaling = root.has("scaling_settings") && root.get("scaling_settings").isJsonObject()
                    ? root.getAsJsonObject("scaling_settings") : new JsonObject();
            for (Map.Entry<String, JsonElement> entry : scalingPatch.entrySet()) {
                scaling.add(entry.getKey(), entry.getValue());
            }
            root.add("scaling_settings", scaling);
        }
        try (Writer writer = Files.newBufferedWriter(configFile.toPath(), StandardCharsets.UTF_8)) {
            WRITE_GSON.toJson(root, writer);
        } catch (IOException e) {
            HardcoreRegionDifficulty.LOGGER.error("Could not write {}", configFile, e);
            return false;
        }
        return true;
    }

    /**
     * Merges per-structure and per-dimension level overrides into smart_auto_settings, then
     * upserts and removes regions by id. It does not reload.
     */
    public synchronized boolean writeScanOverrides(Map<String, Integer> structureLevels,
                                                   Map<String, Integer> dimensionLevels,
                                                   List<JsonObject> upsertRegions,
                                                   Set<String> removeRegionIds,
                                                   Set<String> resetStructures,
                                                   Set<String> resetDimensions) {
        if (!configFile.exists()) {
            writeDefaultConfig();
        }
        JsonObject root;
        try (Reader reader = Files.newBufferedReader(configFile.toPath(), StandardCharsets.UTF_8)) {
            JsonElement element = GSON.fromJson(reader, JsonElement.class);
            if (element == null || !element.isJsonObject()) {
                HardcoreRegionDifficulty.LOGGER.error("Config root must be a JSON object, not changing {}", configFile);
                return false;
            }
            root = element.getAsJsonObject();
        } catch (Exception e) {
            HardcoreRegionDifficulty.LOGGER.error("Could not read {} to save the scan edits", configFile, e);
            return false;
        }

        JsonObject smart = root.has("smart_auto_settings") && root.get("smart_auto_settings").isJsonObject()
                ? root.getAsJsonObject("smart_auto_settings") : new JsonObject();
        mergeLevels(smart, "structure_levels", structureLevels, resetStructures);
        mergeLevels(smart, "dimension_levels", dimensionLevels, resetDimensions);
        root.add("smart_auto_settings", smart);

        JsonArray old = root.has("difficulty_regions") && root.get("difficulty_regions").isJsonArray()
                ? root.getAsJsonArray("difficulty_regions") : new JsonArray();
        JsonArray regions = new JsonArray();
        Set<String> replaced = new HashSet<>();
        // Each upserted object needs a string id member, since its id is read unconditionally
        // here.
        for (JsonObject r : upsertRegions) {
            replaced.add(r.get("id").getAsString());
        }
        // Old entries keep their order unless replaced or removed. Entries without a primitive id
        // are always kept. Upserts are appended, so a replaced region moves to the end. For
        // example, old [a,b,c] with b upserted and c removed gives [a,b'].
        for (JsonElement e : old) {
            String id = e.isJsonObject() && e.getAsJsonObject().has("id")
                    && e.getAsJsonObject().get("id").isJsonPrimitive()
                    ? e.getAsJsonObject().get("id").getAsString() : null;
            if (id != null && (replaced.contains(id) || removeRegionIds.contains(id))) {
                continue;
            }
            regions.add(e);
        }
        for (JsonObject r : upsertRegions) {
            regions.add(r);
        }
        root.add("difficulty_regions", regions);

        try (Writer writer = Files.newBufferedWriter(configFile.toPath(), StandardCharsets.UTF_8)) {
            WRITE_GSON.toJson(root, writer);
        } catch (IOException e) {
            HardcoreRegionDifficulty.LOGGER.error("Could not write {}", configFile, e);
            return false;
        }
        return true;
    }

    /**
     * New values go in first, then old keys that are neither overridden nor reset. For example,
     * old {x:2,y:3}, values {x:5} and reset {y} give {x:5}. A key present in both values and reset
     * keeps the new value, because reset only filters old keys. With nothing to set or reset, the
     * section is left untouched and not created.
     */
    private static void mergeLevels(JsonObject smart, String key, Map<String, Integer> values,
                                    Set<String> reset) {
        if ((values == null || values.isEmpty()) && (reset == null || reset.isEmpty())) {
            return;
        }
        JsonObject old = smart.has(key) && smart.get(key).isJsonObject()
                ? smart.getAsJsonObject(key) : new JsonObject();
        JsonObject target = new JsonObject();
        if (values != null) {
            for (Map.Entry<String, Integer> e : values.entrySet()) {
                target.addProperty(e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, JsonElement> e : old.entrySet()) {
            if (target.has(e.getKey()) || (reset != null && reset.contains(e.getKey()))) {
                continue;
            }
            target.add(e.getKey(), e.getValue());
        }
        smart.add(key, target);
    }

    /**
     * The global list always replaces scaling_settings.whitelist_entities, and an empty list
     * writes an empty array. A region whose id is absent from regionLists is left alone; an empty
     * list removes its whitelist. It does not reload.
     */
    public synchronized boolean writeWhitelists(
            List<MobEntry> global,
            Map<String, List<MobEntry>> regionLists) {
        if (!configFile.exists()) {
            writeDefaultConfig();
        }
        JsonObject root;
        try (Reader reader = Files.newBufferedReader(configFile.toPath(), StandardCharsets.UTF_8)) {
            JsonElement element = GSON.fromJson(reader, JsonElement.class);
            if (element == null || !element.isJsonObject()) {
                HardcoreRegionDifficulty.LOGGER.error("Config root must be a JSON object, not changing {}", configFile);
                return false;
            }
            root = element.getAsJsonObject();
        } catch (Exception e) {
            HardcoreRegionDifficulty.LOGGER.error("Could not read {} to change the whitelists", configFile, e);
            return false;
        }

        JsonObject scaling = root.has("scaling_settings") && root.get("scaling_settings").isJsonObject()
                ? root.getAsJsonObject("scaling_settings") : new JsonObject();
        scaling.add("whitelist_entities", entriesToJson(global));
        root.add("scaling_settings", scaling);

        if (root.has("difficulty_regions") && root.get("difficulty_regions").isJsonArray()) {
            for (JsonElement element : root.getAsJsonArray("difficulty_regions")) {
                if (!element.isJsonObject() || !element.getAsJsonObject().has("id")) {
                    continue;
                }
                JsonObject region = element.getAsJsonObject();
                List<MobEntry> list = regionLists.get(region.get("id").getAsString());
                if (list == null) {
                    continue;
                }
                if (list.isEmpty()) {
                    region.remove("entity_whitelist");
                } else {
                    region.add("entity_whitelist", entriesToJson(list));
                }
            }
        }

        try (Writer writer = Files.newBufferedWriter(configFile.toPath(), StandardCharsets.UTF_8)) {
            WRITE_GSON.toJson(root, writer);
        } catch (IOException e) {
            HardcoreRegionDifficulty.LOGGER.error("Could not write {}", configFile, e);
            return false;
        }
        return true;
    }

    /**
     * Null entries and entries with a blank pattern are dropped.
     */
    private static JsonArray entriesToJson(List<MobEntry> entries) {
        JsonArray array = new JsonArray();
        for (MobEntry entry : entries) {
            if (entry == null || entry.getPattern().isBlank()) {
                continue;
            }
            array.add(entry.toJson());
        }
        return array;
    }

    /**
     * Trims each value and drops null or blank ones, e.g. [" a ", "", null] becomes ["a"].
     */
    private static JsonArray toJsonArray(List<String> values) {
        JsonArray array = new JsonArray();
        for (String v : values) {
            if (v != null && !v.isBlank()) {
                array.add(v.trim());
            }
        }
        return array;
    }

    public File getConfigFile() {
        return configFile;
    }

    /**
     * Returns the live map. parse swaps in a new map rather than mutating this one, so a held
     * reference keeps reflecting the load it came from.
     */
    public Map<String, DifficultyRegion> getDifficultyRegions() {
        return difficultyRegions;
    }

    public List<DifficultyRegion> getRegionList() {
        return regionList;
    }

    public ScalingSettings getScalingSettings() {
        return scalingSettings;
    }

    public EnchantmentSettings getEnchantmentSettings() {
        return enchantmentSettings;
    }

    public TitleDisplaySettings getTitleDisplaySettings() {
        return titleDisplaySettings;
    }

    public boolean isSmartAutoEnabled() {
        return smartAutoEnabled;
    }

    public SmartAutoSettings getSmartAutoSettings() {
        return smartAutoSettings;
    }

    public CompatSettings getCompatSettings() {
        return compatSettings;
    }

    public boolean hasStructureRegions() {
        return anyStructureRegion;
    }

}
