/*
 * Builds the config screen tab for editing scan results: add reads the scan file and the main
 * config, turns each scanned dimension and structure into a Row, and adds a collapsible group of
 * editors whose save consumers write into those Rows. The returned Runnable calls save, which
 * compares each Row with the values it started from and passes only the changes to
 * writeScanOverrides, then marks the same entries in the scan file. The Rows are shared between
 * the editors and the Runnable, so it has to run after the save consumers have filled them; run
 * earlier, it sees the starting values and writes nothing.
 */
package org.Jalrira.hardcore_region_difficulty.forge.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.DoubleConsumer;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;
import me.shedaniel.clothconfig2.impl.builders.SubCategoryBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig;
import org.Jalrira.hardcore_region_difficulty.common.config.ScalingSettings;
import org.Jalrira.hardcore_region_difficulty.common.danger.DangerAnalyzer;
import org.Jalrira.hardcore_region_difficulty.common.danger.DangerScanner;
import org.Jalrira.hardcore_region_difficulty.common.difficulty.PatternMatcher;

public final class ScanEditorTabs {

    private static final String K = "hardcore_region_difficulty.config.";
    private static final Gson GSON = new Gson();
    private static final Gson PRETTY = new GsonBuilder().setPrettyPrinting().create();
    private static final String ID_PREFIX = "scan_";

    private ScanEditorTabs() {
    }

    private static Component t(String key) {
        return Component.m_237115_(K + key);
    }

    /**
     * Mutable state for one scanned dimension or structure, filled by row, edited by the save
     * consumers and read by save.
     */
    private static final class Row {
        boolean dimension;
        String id;
        /**
         * Level recorded by the scan, 0 when the entry has none.
         */
        int scannedLevel;
        String source;
        /**
         * Level shown in the editor when the tab opened, after any override and any existing
         * region were applied; save compares against it to detect edits.
         */
        int initialLevel;
        boolean hasOverride;
        /**
         * shownLevel and shownSource only feed the entry title: the override when one matches,
         * otherwise the scan values.
         */
        int shownLevel;
        String shownSource;
        int level;
        boolean customStats;
        double health;
        double damage;
        double armor;
        double speed;
        /**
         * True when the config already held a region with regionId, so save knows to remove it
         * when stats are dropped or the entry is reset.
         */
        boolean hadRegion;
        String regionId;
        boolean reset;
    }

    public static Runnable add(ConfigEntryBuilder entries, ConfigCategory tab) {
        Minecraft mc = Minecraft.m_91087_();
        // Editing is allowed only when f_91073_ is null or m_91092_() is non-null; otherwise a red
        // notice is shown and the Runnable does nothing.
        boolean editable = mc.f_91073_ == null || mc.m_91092_() != null;
        DifficultyConfig cfg = DifficultyConfig.getInstance();
        if (cfg == null) return () -> {
        };
        if (!editable) {
            tab.addEntry(entries.startTextDescription(t("region_editor.remote").m_6881_()
                            .m_130940_(ChatFormatting.RED)).build());
            return () -> {
            };
        }

        File scanFile = new File(cfg.getConfigDirectory(), DangerScanner.FILE_NAME);
        JsonObject scan = readJson(scanFile);
        tab.addEntry(entries.startTextDescription(t("scan.note")).build());
        // Without a readable scan file there is nothing to edit.
        if (scan == null) {
            tab.addEntry(entries.startTextDescription(t("scan.missing").m_6881_()
                            .m_130940_(ChatFormatting.RED)).build());
            return () -> {
            };
        }

        JsonObject root = readJson(cfg.getConfigFile());
        Map<String, JsonObject> oldRegions = new LinkedHashMap<>();
        // Existing regions are indexed by id so row can find the one it generated earlier; a later
        // duplicate id replaces an earlier one.
        if (root != null && root.has("difficulty_regions") && root.get("difficulty_regions").isJsonArray()) {
            for (JsonElement e : root.getAsJsonArray("difficulty_regions")) {
                if (e.isJsonObject() && e.getAsJsonObject().has("id")) {
                    oldRegions.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
                }
            }
        }

        Map<String, Integer> structureOverrides = readLevels(root, "structure_levels");
        Map<String, Integer> dimensionOverrides = readLevels(root, "dimension_levels");

        ScalingSettings sc = cfg.getScalingSettings();
        List<Row> rows = new ArrayList<>();
        List<Row> dimensions = new ArrayList<>();
        List<Row> structures = new ArrayList<>();
        List<Row> unknown = new ArrayList<>();
        if (scan.has("dimensions") && scan.get("dimensions").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : scan.getAsJsonObject("dimensions").entrySet()) {
                Row r = row(true, e.getKey(), e.getValue(), sc, oldRegions, dimensionOverrides);
                if (r != null) dimensions.add(r);
            }
        }
        if (scan.has("structures") && scan.get("structures").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : scan.getAsJsonObject("structures").entrySet()) {
                Row r = row(false, e.getKey(), e.getValue(), sc, oldRegions, structureOverrides);
                if (r == null) continue;
                // Entries whose source is unknown or unknown_level get their own group; other
                // structures are kept only with a scanned level above 0 or an existing region,
                // while every dimension is kept.
                if ("unknown".equals(r.source) || "unknown_level".equals(r.source)) unknown.add(r);
                else if (r.scannedLevel > 0 || r.hadRegion) structures.add(r);
            }
        }
        // rows holds the kept entries in display order, the only list save walks.
        rows.addAll(dimensions);
        rows.addAll(structures);
        rows.addAll(unknown);

        addGroup(entries, tab, "scan.dimensions", dimensions, true, sc);
        addGroup(entries, tab, "scan.structures", structures, false, sc);
        addGroup(entries, tab, "scan.unknown", unknown, false, sc);

        return () -> save(cfg, rows, scanFile);
    }

    private static Row row(boolean dimension, String id, JsonElement value, ScalingSettings sc,
                           Map<String, JsonObject> oldRegions, Map<String, Integer> overrides) {
        // Entries that are not JSON objects are skipped.
        if (!value.isJsonObject()) return null;
        JsonObject o = value.getAsJsonObject();
        Row r = new Row();
        r.dimension = dimension;
        r.id = id;
        r.scannedLevel = o.has("level") && o.get("level").isJsonPrimitive() ? o.get("level").getAsInt() : 0;
        r.source = o.has("source") && o.get("source").isJsonPrimitive() ? o.get("source").getAsString() : "";
        r.level = r.scannedLevel;
        r.shownLevel = r.scannedLevel;
        r.shownSource = r.source;
        // An override matched by pattern replaces both the editable level and the title's level
        // and source.
        Integer override = overrideOf(overrides, id);
        if (override != null) {
            r.hasOverride = true;
            r.level = override;
            r.shownLevel = override;
            r.shownSource = "override";
        }
        // The region id is derived from the target id, so minecraft:the_nether becomes
        // scan_dimension_minecraft_the_nether.
        r.regionId = ID_PREFIX + (dimension ? "dimension_" : "structure_")
                + id.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");

        JsonObject region = oldRegions.get(r.regionId);
        JsonObject stats = null;
        if (region != null) {
            r.hadRegion = true;
            // A region's own difficulty_level takes precedence over the override for the editable
            // level, though the title still shows the override.
            if (region.has("difficulty_level") && region.get("difficulty_level").isJsonPrimitive()) {
                r.level = region.get("difficulty_level").getAsInt();
            }
            // Only the first object in entity_whitelist is read as the stat set.
            if (region.has("entity_whitelist") && region.get("entity_whitelist").isJsonArray()) {
                for (JsonElement e : region.getAsJsonArray("entity_whitelist")) {
                    if (e.isJsonObject()) {
                        stats = e.getAsJsonObject();
                        break;
                    }
                }
            }
        }
        r.initialLevel = r.level;
        // Scaling defaults are computed for at least level 1, even for level 0 entries.
        int lvl = Math.max(1, r.level);
        // Each stat defaults to the scaling amount as a percentage rounded to one decimal, unless
        // the region already stores its own value.
        r.health = stats != null && stats.has("health_bonus_percent")
                ? stats.get("health_bonus_percent").getAsDouble() : round1(sc.healthAmount(lvl) * 100.0);
        r.damage = stats != null && stats.has("damage_bonus_percent")
                ? stats.get("damage_bonus_percent").getAsDouble() : round1(sc.damageAmount(lvl) * 100.0);
        r.armor = stats != null && stats.has("armor_bonus_percent")
                ? stats.get("armor_bonus_percent").getAsDouble() : round1(sc.armorMultiplyAmount(lvl) * 100.0);
        r.speed = stats != null && stats.has("speed_bonus_percent")
                ? stats.get("speed_bonus_percent").getAsDouble() : round1(sc.speedAmount(lvl) * 100.0);
        // Custom stats start enabled only when the existing region had a stat object.
        r.customStats = stats != null;
        return r;
    }

    private static void addGroup(ConfigEntryBuilder e, ConfigCategory tab, String key,
                                 List<Row> rows, boolean expanded, ScalingSettings sc) {
        // Empty groups are not added.
        if (rows.isEmpty()) return;
        SubCategoryBuilder group = e.startSubCategory(
                Component.m_237110_(K + key, rows.size())).setExpanded(expanded);
        for (Row r : rows) {
            // Example title: an id followed by two spaces and brackets holding Lv and
            // DangerAnalyzer.roman(shownLevel), or - for level 0, plus a comma and the source when
            // one is set.
            String title = r.id + "  [" + (r.shownLevel > 0 ? "Lv " + DangerAnalyzer.roman(r.shownLevel) : "-")
                    + (r.shownSource.isEmpty() ? "" : ", " + r.shownSource) + "]";
            SubCategoryBuilder sub = e.startSubCategory(Component.m_237113_(title)).setExpanded(false);
            sub.add(e.startBooleanToggle(t("scan.reset"), false)
                    .setDefaultValue(false)
                    .setTooltip(TooltipWrap.wrap(t("scan.reset.tooltip")))
                    .setSaveConsumer(v -> r.reset = v)
                    .build());
            // The field resets to the scanned level, not to an override, and is bounded by 0 and
            // ABSOLUTE_MAX_LEVEL.
            sub.add(e.startIntField(t("scan.level"), r.level)
                    .setDefaultValue(r.scannedLevel)
                    .setMin(0).setMax(ScalingSettings.ABSOLUTE_MAX_LEVEL)
                    .setTooltip(TooltipWrap.wrap(t(r.dimension ? "scan.level.tooltip.dimension"
                            : "scan.level.tooltip.structure")))
                    .setSaveConsumer(v -> r.level = v)
                    .build());
            sub.add(e.startBooleanToggle(t("scan.custom_stats"), r.customStats)
                    .setDefaultValue(false)
                    .setTooltip(TooltipWrap.wrap(t("scan.custom_stats.tooltip")))
                    .setSaveConsumer(v -> r.customStats = v)
                    .build());
            sub.add(stat(e, "scan.health", r.health, v -> r.health = v));
            sub.add(stat(e, "scan.damage", r.damage, v -> r.damage = v));
            sub.add(stat(e, "scan.armor", r.armor, v -> r.armor = v));
            sub.add(stat(e, "scan.speed", r.speed, v -> r.speed = v));
            group.add(sub.build());
        }
        tab.addEntry(group.build());
    }

    private static AbstractConfigListEntry<?> stat(ConfigEntryBuilder e, String key, double value,
                                                   DoubleConsumer setter) {
        // Each stat's reset value is its starting value, with bounds -90 and 100000 percent.
        return e.startDoubleField(t(key), value)
                .setDefaultValue(value)
                .setMin(-90.0).setMax(100000.0)
                .setTooltip(TooltipWrap.wrap(t("scan.stat.tooltip")))
                .setSaveConsumer(setter::accept)
                .build();
    }

    private static void save(DifficultyConfig cfg, List<Row> rows, File scanFile) {
        Map<String, Integer> structureLevels = new LinkedHashMap<>();
        Map<String, Integer> dimensionLevels = new LinkedHashMap<>();
        List<JsonObject> upsert = new ArrayList<>();
        Set<String> remove = new HashSet<>();
        Set<String> resetStructures = new HashSet<>();
        Set<String> resetDimensions = new HashSet<>();
        for (Row r : rows) {
            // A reset entry asks for a rescan and drops its region; its level and stats edits are
            // ignored.
            if (r.reset) {
                (r.dimension ? resetDimensions : resetStructures).add(r.id);
                if (r.hadRegion) remove.add(r.regionId);
                continue;
            }
            // Stats are written only for levels of 1 or more; otherwise any region created earlier
            // is removed.
            boolean withStats = r.customStats && r.level >= 1;
            if (withStats) upsert.add(region(r));
            else if (r.hadRegion) remove.add(r.regionId);
            // Only write a level override when the user changed it or it differs from an un-overridden scan value
            if (r.level != r.initialLevel || (r.level != r.scannedLevel && !r.hasOverride)) {
                (r.dimension ? dimensionLevels : structureLevels).put(r.id, r.level);
            }
        }
        // When nothing changed, neither the config nor the scan file is touched.
        if (structureLevels.isEmpty() && dimensionLevels.isEmpty() && upsert.isEmpty()
                && remove.isEmpty() && resetStructures.isEmpty() && resetDimensions.isEmpty()) return;
        boolean ok = cfg.writeScanOverrides(structureLevels, dimensionLevels,
                upsert, remove, resetStructures, resetDimensions);
        if (ok) {
            // The scan file is patched only after the config write succeeded.
            patchScanFile(scanFile, structureLevels, dimensionLevels, resetStructures, resetDimensions);
        }
        // When m_91092_() is null the config is reloaded here.
        if (ok && Minecraft.m_91087_().m_91092_() == null) {
            cfg.loadConfig();
        }
    }

    private static void patchScanFile(File scanFile, Map<String, Integer> structureLevels,
                                      Map<String, Integer> dimensionLevels,
                                      Set<String> resetStructures, Set<String> resetDimensions) {
        // The scan file is read again so the patch applies to its current contents.
        JsonObject scan = readJson(scanFile);
        if (scan == null) return;
        boolean changed = patchSection(scan, "structures", structureLevels, resetStructures);
        changed |= patchSection(scan, "dimensions", dimensionLevels, resetDimensions);
        if (!changed) return;
        // Write errors are swallowed, leaving the file as it was or partly written.
        try (Writer w = Files.newBufferedWriter(scanFile.toPath(), StandardCharsets.UTF_8)) {
            PRETTY.toJson(scan, w);
        } catch (Exception ignored) {
        }
    }

    private static boolean patchSection(JsonObject scan, String key,
                                        Map<String, Integer> levels, Set<String> reset) {
        if (!scan.has(key) || !scan.get(key).isJsonObject()) return false;
        JsonObject section = scan.getAsJsonObject(key);
        boolean changed = false;
        // Only entries already present in the section are updated; new ids are never added.
        for (Map.Entry<String, Integer> e : levels.entrySet()) {
            if (section.has(e.getKey()) && section.get(e.getKey()).isJsonObject()) {
                JsonObject o = section.getAsJsonObject(e.getKey());
                o.addProperty("level", e.getValue());
                o.addProperty("source", "override");
                changed = true;
            }
        }
        for (String id : reset) {
            if (section.has(id) && section.get(id).isJsonObject()) {
                // Reset entries keep their level and are only marked pending_rescan.
                section.getAsJsonObject(id).addProperty("source", "pending_rescan");
                changed = true;
            }
        }
        return changed;
    }

    private static Map<String, Integer> readLevels(JsonObject root, String key) {
        Map<String, Integer> out = new LinkedHashMap<>();
        // A missing root or section yields an empty map, meaning no overrides.
        if (root == null || !root.has("smart_auto_settings")
                || !root.get("smart_auto_settings").isJsonObject()) return out;
        JsonObject smart = root.getAsJsonObject("smart_auto_settings");
        if (!smart.has(key) || !smart.get(key).isJsonObject()) return out;
        for (Map.Entry<String, JsonElement> e : smart.getAsJsonObject(key).entrySet()) {
            try {
                // Keys are trimmed, values are clamped to 0-98, and entries that are not numbers
                // are skipped.
                out.put(e.getKey().trim(), Math.max(0, Math.min(ScalingSettings.ABSOLUTE_MAX_LEVEL, e.getValue().getAsInt())));
            } catch (Exception ignored) {
            }
        }
        return out;
    }

    private static Integer overrideOf(Map<String, Integer> levels, String id) {
        // An id that m_135820_ cannot parse gets no override.
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        if (rl == null) return null;
        for (Map.Entry<String, Integer> e : levels.entrySet()) {
            // Each key is tried as its own pattern list, in file order, and the first match wins.
            if (PatternMatcher.matches(List.of(e.getKey()), rl, null)) return e.getValue();
        }
        return null;
    }

    /**
     * Builds the region that carries a row's custom stats, targeting only that dimension or
     * structure and applying to every entity through the * entry.
     */
    private static JsonObject region(Row r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.regionId);
        o.addProperty("region_name", DangerAnalyzer.prettify(
                r.id.contains(":") ? r.id.substring(r.id.indexOf(':') + 1) : r.id));
        o.addProperty("difficulty_level", r.level);
        JsonArray target = new JsonArray();
        target.add(r.id);
        o.add("dimensions", r.dimension ? target : new JsonArray());
        o.add("biomes", new JsonArray());
        o.add("biome_tags", new JsonArray());
        o.add("structures", r.dimension ? new JsonArray() : target);
        JsonObject stats = new JsonObject();
        stats.addProperty("entity", "*");
        stats.addProperty("health_bonus_percent", r.health);
        stats.addProperty("damage_bonus_percent", r.damage);
        stats.addProperty("armor_bonus_percent", r.armor);
        stats.addProperty("speed_bonus_percent", r.speed);
        JsonArray whitelist = new JsonArray();
        whitelist.add(stats);
        o.add("entity_whitelist", whitelist);
        return o;
    }

    private static double round1(double v) {
        // Example: 12.34 becomes 123.4, rounds to 123 and returns 12.3.
        return Math.round(v * 10.0) / 10.0;
    }

    /**
     * Returns null for a null, missing or unreadable file, or one whose top level is not a JSON
     * object.
     */
    private static JsonObject readJson(File file) {
        if (file == null || !file.exists()) return null;
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            JsonElement e = GSON.fromJson(reader, JsonElement.class);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (Exception ignored) {
            return null;
        }
    }
}
