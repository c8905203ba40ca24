/*
 * Builds a danger report for every registered structure, biome and dimension, using the active
 * config or default settings, and writes it as pretty-printed JSON into the given directory.
 * Structures are resolved through DangerAnalyzer and dimensions through DimensionDangerEvaluator,
 * and both ratings are stored in DangerCache as a side effect, replacing earlier entries. Biomes
 * are only rated and reported, not cached. After the three registry passes the counts, spawner
 * settings, a paste block for unknown structures and the per-entry ratings are assembled into one
 * root object. The file is written, and a Summary with the same counts is returned.
 */
package org.Jalrira.hardcore_region_difficulty.common.danger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig;
import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyRegion;
import org.Jalrira.hardcore_region_difficulty.common.config.SmartAutoSettings;
import org.Jalrira.hardcore_region_difficulty.common.difficulty.LocationMatcher;

/**
 * Rates every registered structure, biome and dimension with the active config and writes the
 * results into one JSON file. Unknown structures are listed ready to paste into
 * {@code smart_auto_settings.structure_levels}.
 */
public final class DangerScanner {

    /** Name of the scan file written into the target directory. */
    public static final String FILE_NAME = "hardcore_region_difficulty_scan.json";

    /**
     * Holds only static members and is never instantiated.
     */
    private DangerScanner() {}

    // Pretty-printed scan output.
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Result of a scan: structure, biome and dimension counts, the written file, and unknown
     * structures broken down by namespace.
     *
     * @param unknownByNamespace unknown structures per namespace, biggest count first
     */
    public record Summary(int structures, int dangerous, int ignored, int unknown,
                          int biomes, int dangerousBiomes,
                          int dimensions, int dangerousDimensions,
                          List<Map.Entry<String, Integer>> unknownByNamespace, File file) {}

    /**
     * One structure line of the report, holding the level and source copied from its resolved
     * rating so the rows can be sorted before output.
     */
    private record Row(ResourceLocation id, int level, String source) {}

    /**
     * Rates every registered structure, biome and dimension, caches the structure and dimension
     * ratings and writes the report to {@code dir}.
     *
     * @throws IOException if the scan file cannot be written
     */
    public static Summary run(MinecraftServer server, File dir) throws IOException {
        DifficultyConfig config = DifficultyConfig.getInstance();
        // Without a config instance the defaults are used, and later no manual dimension regions
        // are looked up.
        SmartAutoSettings settings = config == null ? SmartAutoSettings.DEFAULT : config.getSmartAutoSettings();
        RegistryAccess access = server.m_206579_();
        Registry<Structure> registry = access.m_175515_(Registries.f_256944_);

        List<Row> rows = new ArrayList<>();
        // Each structure lands in exactly one bucket: dangerous wins over unknown, and anything
        // else is ignored. So dangerous + ignored + unknown always equals rows.size().
        int dangerous = 0, ignored = 0, unknown = 0;
        Map<String, Integer> unknownByNs = new TreeMap<>(); // namespace -> count, sorted
        List<String> unknownIds = new ArrayList<>();
        for (ResourceLocation id : registry.m_6566_()) {
            Holder<Structure> holder = registry.m_203636_(ResourceKey.m_135785_(Registries.f_256944_, id)).orElse(null);
            // Skipped ids are not counted anywhere, so the structure total in the report can be
            // lower than the registry size.
            if (holder == null) continue; // no holder for this id
            DangerAnalyzer.Resolved resolved = DangerAnalyzer.resolve(id, holder, settings);
            rows.add(new Row(id, resolved.rating().level(), resolved.source()));
            // Each scanned structure overwrites its DangerCache entry, so a scan refreshes cached
            // ratings as well as writing the file.
            DangerCache.putStructure(id, resolved.rating());
            if (resolved.rating().isDangerous()) dangerous++;
            else if (resolved.rating().type() == StructureType.UNKNOWN) {
                unknown++;
                unknownIds.add(id.toString());
                unknownByNs.merge(id.m_135827_(), 1, Integer::sum);
            } else ignored++;
        }
        // Highest level first, with ties ordered by id text. For example, level 3 "b:x", then
        // level 3 "c:y", then level 1 "a:z".
        rows.sort(Comparator.comparingInt(Row::level).reversed()
                .thenComparing(r -> r.id().toString()));
        // Alphabetical order so the paste block lists unknown ids predictably.
        unknownIds.sort(String::compareTo);

        JsonObject structures = new JsonObject();
        for (Row r : rows) {
            JsonObject obj = new JsonObject();
            obj.addProperty("level", r.level());
            obj.addProperty("source", r.source());
            structures.add(r.id().toString(), obj);
        }

        // ---- Biomes ----
        Registry<Biome> biomeRegistry = access.m_175515_(Registries.f_256952_);
        List<ResourceLocation> biomeIds = new ArrayList<>(biomeRegistry.m_6566_());
        // Ids outside the minecraft namespace get key 0 and minecraft ids get key 1, so added
        // biomes appear first; each group is alphabetical.
        biomeIds.sort(Comparator.<ResourceLocation>comparingInt(id -> id.m_135827_().equals("minecraft") ? 1 : 0)
                .thenComparing(ResourceLocation::toString));
        JsonObject biomes = new JsonObject();
        int dangerousBiomes = 0;
        for (ResourceLocation id : biomeIds) {
            Holder<Biome> holder = biomeRegistry.m_203636_(ResourceKey.m_135785_(Registries.f_256952_, id)).orElse(null);
            if (holder == null) continue;
            // Biome levels are not cached here, unlike structure and dimension ratings.
            int level = BiomeDangerEvaluator.getDangerLevel(holder);
            // Any level above zero counts as dangerous.
            if (level > 0) dangerousBiomes++;
            biomes.addProperty(id.toString(), level);
        }

        // ---- Dimensions ----
        Registry<LevelStem> stemRegistry = access.m_175515_(Registries.f_256862_);
        List<ResourceLocation> dimIds = new ArrayList<>(stemRegistry.m_6566_());
        dimIds.sort(Comparator.comparing(ResourceLocation::toString));
        JsonObject dimensions = new JsonObject();
        int dangerousDimensions = 0;
        for (ResourceLocation id : dimIds) {
            // rate accepts a null stem and then skips the biome and type steps, keeping the
            // override, table, words and unknown-level steps.
            LevelStem stem = stemRegistry.m_7745_(id);
            DimensionDangerEvaluator.Rating rating = DimensionDangerEvaluator.rate(id, stem, settings);
            // The automatic rating is cached even when a manual region exists; the manual region
            // is only reported alongside it.
            DangerCache.putDimension(id, rating); // cache the rating
            if (rating.isDangerous()) dangerousDimensions++;
            JsonObject obj = new JsonObject();
            obj.addProperty("level", rating.level());
            obj.addProperty("source", rating.source());
            DifficultyRegion manual = config == null ? null : LocationMatcher.manualDimensionRegion(config, id);
            if (manual != null) { // a manual dimension region overrides the automatic level
                obj.addProperty("manual_region", manual.getId());
                obj.addProperty("manual_level", manual.getDifficultyLevel());
            }
            dimensions.add(id.toString(), obj);
        }

        JsonObject summary = new JsonObject();
        summary.addProperty("structures", rows.size());
        summary.addProperty("dangerous", dangerous);
        summary.addProperty("ignored_safe", ignored);
        summary.addProperty("unknown", unknown);
        // This counts every biome id in the registry, including any skipped for lacking a holder,
        // unlike the structure total, which counts rows.
        summary.addProperty("biomes", biomeIds.size());
        summary.addProperty("dangerous_biomes", dangerousBiomes);
        summary.addProperty("dimensions", dimIds.size());
        summary.addProperty("dangerous_dimensions", dangerousDimensions);

        JsonObject paste = new JsonObject();
        JsonObject structureLevels = new JsonObject();
        // Each unknown id is offered with 0, the "ignore" value, so pasting the block unchanged
        // keeps the current behaviour.
        for (String id : unknownIds) structureLevels.addProperty(id, 0);
        paste.add("structure_levels", structureLevels);

        JsonObject root = new JsonObject();
        root.addProperty("_help", "Generated automatically at server "
                + "start (or by /hrd scan). 'source': override = your config, tag = datapack tag "
                + "hardcore_region_difficulty:level_1.. (also level_6+ for levels you add) / bosses / "
                + "ignore, table = vanilla table, words = guessed from the id, spawns = structure "
                + "defines monster spawns, unknown_level = unknown_structure_level, village_tag = "
                + "tagged minecraft:village, unknown = not recognised (ignored). To rate a "
                + "structure copy its id into smart_auto_settings.structure_levels (0 = ignore, "
                + "1-5 = level), or add it to one of the datapack tags (no config edit needed). "
                + "Dimensions are rated too: source override = smart_auto_settings.dimension_levels, "
                + "table = vanilla, words = guessed from the id, biomes = average danger of the biomes "
                + "it generates, type = dimension type flags (ultra-warm / no sky light), unknown_level "
                + "= unknown_dimension_level. The level is a minimum for the whole dimension. To "
                + "change one, put its id into smart_auto_settings.dimension_levels (0 = no automatic "
                + "level); a region with only \"dimensions\": [id] (manual_region) always wins.");
        root.add("summary", summary);

        // Spawner analysis settings.
        JsonObject spawnerInfo = new JsonObject();
        spawnerInfo.addProperty("analyze_spawners", settings.analyzeSpawners());
        spawnerInfo.addProperty("spawner_scan_radius", settings.spawnerScanRadius());
        JsonObject thresholds = new JsonObject();
        // Level keys become JSON strings. For example, level 3 with a minimum of 2 spawners
        // becomes "3": 2.
        settings.effectiveSpawnerThresholds().forEach((lvl, min) -> thresholds.addProperty(String.valueOf(lvl), min));
        spawnerInfo.add("spawner_level_thresholds", thresholds);
        spawnerInfo.addProperty("_help", "Monster spawner blocks within the radius raise the level "
                + "(key = level, value = minimum spawner count). Spawners are counted around a "
                + "position, so the numbers for your location are shown by /hrd scan in chat.");
        root.add("spawner_analysis", spawnerInfo);

        // JsonObject keeps insertion order, so the file lists _help, summary, spawner_analysis,
        // the paste block, then structures, biomes and dimensions.
        root.add("paste_into_smart_auto_settings_for_unknown_structures", paste);
        root.add("structures", structures);
        root.add("biomes", biomes);
        root.add("dimensions", dimensions);

        // Missing directories are created first. newBufferedWriter with default options creates
        // the file or truncates an existing one, so each scan replaces the previous report.
        Files.createDirectories(dir.toPath());
        File file = new File(dir, FILE_NAME);
        // try-with-resources closes the writer even if serialization fails, and any IOException
        // propagates to the caller.
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        }
        List<Map.Entry<String, Integer>> byNs = new ArrayList<>(unknownByNs.entrySet());
        // The TreeMap already gave alphabetical order, and List.sort is stable, so namespaces with
        // equal counts stay alphabetical. For example, {a=2, b=5, c=2} becomes b, a, c.
        byNs.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        return new Summary(rows.size(), dangerous, ignored, unknown,
                biomeIds.size(), dangerousBiomes, dimIds.size(), dangerousDimensions, byNs, file);
    }
}
