/*
 * Combines several danger signals for a position into one DangerResult: nearby structures, spawner
 * and enemy counts, the biome, and the dimension. The level-based signals only replace the current
 * winner when they are strictly higher. Structures are rated in a fixed order: configured
 * override, this mod's structure tags, then StructureClassifier, the village tag, monster spawns
 * and configured fallback levels. Structure, biome and dimension ratings are stored in DangerCache
 * by id. Every entry point reads SmartAutoSettings again from the current DifficultyConfig, or
 * uses the defaults when no config is loaded.
 */
package org.Jalrira.hardcore_region_difficulty.common.danger;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig;
import org.Jalrira.hardcore_region_difficulty.common.config.ScalingSettings;
import org.Jalrira.hardcore_region_difficulty.common.config.SmartAutoSettings;
import org.Jalrira.hardcore_region_difficulty.common.difficulty.LocationMatcher;
import org.Jalrira.hardcore_region_difficulty.common.difficulty.PatternMatcher;
import org.Jalrira.hardcore_region_difficulty.common.difficulty.StructureLookup;

public class DangerAnalyzer {

    /**
     * Immutable outcome of an analysis. Titles end in a space and a numeral (for example "Dungeon
     * III"), and withLevel relies on that shape.
     */
    public static class DangerResult {
        public final int difficultyLevel;
        public final String regionName;
        public final String difficultyTitle;
        public final String structureName;
        public final boolean isDangerous;

        public DangerResult(int difficultyLevel, String regionName, String difficultyTitle,
                            String structureName, boolean isDangerous) {
            this.difficultyLevel = difficultyLevel;
            this.regionName = regionName;
            this.difficultyTitle = difficultyTitle;
            this.structureName = structureName;
            this.isDangerous = isDangerous;
        }

        /**
         * A new non-dangerous level-0 result with empty strings rather than nulls. The analyze
         * code compares results by level and flag, never by identity, except for the check on the
         * value withStructureName returns.
         */
        public static DangerResult safe() {
            return new DangerResult(0, "", "", "", false);
        }
    }

    /**
     * Looked up on every call, so a config loaded or replaced later is picked up without a
     * restart.
     */
    private static SmartAutoSettings settings() {
        DifficultyConfig config = DifficultyConfig.getInstance();
        return config == null ? SmartAutoSettings.DEFAULT : config.getSmartAutoSettings();
    }

    /** Highest-danger combination of structure + biome + dimension + spawners + enemies. */
    public static DangerResult analyze(List<StructureLookup.Hit> structureHits, Holder<Biome> biome) {
        // With no spawners, the spawner signal is always safe.
        return analyze(structureHits, biome, 0);
    }

    public static DangerResult analyze(List<StructureLookup.Hit> structureHits, Holder<Biome> biome,
                                       int spawnerCount) {
        // Uses a safe dimension result, so only structures, spawners and the biome can raise the
        // level.
        return analyze(structureHits, biome, spawnerCount, DangerResult.safe());
    }

    public static DangerResult analyze(List<StructureLookup.Hit> structureHits, Holder<Biome> biome,
                                       int spawnerCount, DangerResult dimensionResult) {
        // Passes no supplier for the nearest-spawner lookup and no enemies, so a winning spawner
        // result can only be named after structureHits.
        return analyze(structureHits, biome, spawnerCount, dimensionResult, null, 0);
    }

    /**
     * Full evaluation: returns the most dangerous of the structure, spawner, enemy,
     * biome and dimension signals; on equal levels the earlier signal wins. A winning
     * spawner result is named after the structure it lies in, if any.
     */
    public static DangerResult analyze(List<StructureLookup.Hit> structureHits, Holder<Biome> biome,
                                       int spawnerCount, DangerResult dimensionResult,
                                       Supplier<List<StructureLookup.Hit>> structureAtSpawner,
                                       int enemyCount) {
        // The structure result is the baseline. Every later signal replaces it only when it is
        // dangerous and strictly higher, so on a tie the earlier signal keeps its name and title.
        DangerResult best = analyzeStructure(structureHits);

        DangerResult spawner = analyzeSpawners(spawnerCount);
        if (spawner.isDangerous && spawner.difficultyLevel > best.difficultyLevel) {
            // withStructureName returns the same object when no rated structure is in
            // structureHits. Only then is the supplier called. This keeps the nearest-spawner
            // search lazy: it runs only when the spawner signal wins and the position itself has
            // no structure to name it after.
            best = withStructureName(spawner, structureHits);
            if (best == spawner && structureAtSpawner != null) {
                best = withStructureName(spawner, structureAtSpawner.get());
            }
        }

        DangerResult enemy = analyzeEnemies(enemyCount);
        if (enemy.isDangerous && enemy.difficultyLevel > best.difficultyLevel) best = enemy;

        // A null biome is allowed here and counts as safe. analyzeBiome itself would fail on null.
        DangerResult biomeResult = biome == null ? DangerResult.safe() : analyzeBiome(biome);
        if (biomeResult.isDangerous && biomeResult.difficultyLevel > best.difficultyLevel) {
            best = biomeResult;
        }
        // The dimension is compared last, so it wins only when it beats every other signal.
        // Example: structure 3, spawner 3, biome 4, dimension 4 gives the biome result.
        if (dimensionResult != null && dimensionResult.isDangerous
                && dimensionResult.difficultyLevel > best.difficultyLevel) {
            best = dimensionResult;
        }
        return best;
    }

    public static DangerResult analyzeDimension(Level level) {
        // A null level and disabled dimension analysis are both treated as safe.
        if (level == null) return DangerResult.safe();
        SmartAutoSettings settings = settings();
        if (!settings.analyzeDimensions()) return DangerResult.safe();
        ResourceLocation id = level.m_46472_().m_135782_();

        DifficultyConfig config = DifficultyConfig.getInstance();
        // When LocationMatcher finds a manual dimension region for this id, the automatic
        // dimension rating is turned off and a safe result is returned.
        if (config != null && LocationMatcher.manualDimensionRegion(config, id) != null) {
            return DangerResult.safe();
        }

        DimensionDangerEvaluator.Rating rating = DangerCache.getDimension(id);
        if (rating == null) {
            // Looks up the dimension's LevelStem through the level's registry access. Without that
            // registry, or without an entry for this id, stem is null.
            LevelStem stem = level.m_9598_()
                    .m_6632_(Registries.f_256862_)
                    .map(reg -> reg.m_6246_(ResourceKey.m_135785_(Registries.f_256862_, id)))
                    .orElse(null);
            rating = DimensionDangerEvaluator.rate(id, stem, settings);
            // A rating made without a stem is not cached, so it is computed again on the next
            // call, when the stem may be found.
            if (stem != null) DangerCache.putDimension(id, rating);
        }

        if (!rating.isDangerous()) return DangerResult.safe();

        String name = prettify(id.m_135815_());
        // Named after the dimension path, for example "Dimension IV". The structure name stays
        // empty.
        return new DangerResult(rating.level(), name, "Dimension " + roman(rating.level()), "", true);
    }

    public static DangerResult analyzeSpawners(int spawnerCount) {
        SmartAutoSettings settings = settings();
        // A count below 1 skips the settings lookup completely. The level for a positive count
        // comes from spawnerLevelFor, and a non-positive level there also means safe.
        if (!settings.analyzeSpawners() || spawnerCount < 1) return DangerResult.safe();
        int level = settings.spawnerLevelFor(spawnerCount);
        if (level <= 0) return DangerResult.safe();
        // Returned without names. analyze adds a structure name through withStructureName when
        // this result wins.
        return new DangerResult(level, "", "", "", true);
    }

    public static DangerResult analyzeEnemies(int enemyCount) {
        SmartAutoSettings settings = settings();
        // Works like analyzeSpawners but uses the enemy toggle and enemyLevelFor. The winning
        // result is never given a name.
        if (!settings.analyzeEnemies() || enemyCount < 1) return DangerResult.safe();
        int level = settings.enemyLevelFor(enemyCount);
        if (level <= 0) return DangerResult.safe();
        return new DangerResult(level, "", "", "", true);
    }

    /**
     * Keeps the spawner's level and only borrows a name from the highest-rated structure. Hits of
     * type SAFE are skipped. Non-safe hits that are not dangerous count as level 0, so they can
     * still provide a name. On equal levels the first hit wins. When nothing qualifies, the
     * spawner object itself is returned, and analyze depends on that identity.
     */
    private static DangerResult withStructureName(DangerResult spawner,
                                                  List<StructureLookup.Hit> structureHits) {
        if (structureHits == null || structureHits.isEmpty()) return spawner;
        SmartAutoSettings settings = settings();
        if (!settings.analyzeStructures()) return spawner;

        StructureLookup.Hit chosen = null;
        int bestLevel = -1;
        for (StructureLookup.Hit hit : structureHits) {
            StructureClassifier.Rating rating = rate(hit, settings);
            if (rating.type() == StructureType.SAFE) continue;
            int level = rating.isDangerous() ? rating.level() : 0;
            if (chosen == null || level > bestLevel) {
                chosen = hit;
                bestLevel = level;
            }
        }
        if (chosen == null) return spawner;
        String name = prettify(chosen.id().m_135815_());
        return new DangerResult(spawner.difficultyLevel, name,
                "Dungeon " + roman(spawner.difficultyLevel), name, true);
    }

    /** Structures covering the spawner nearest to {@code pos}, within the scan radius. */
    public static List<StructureLookup.Hit> structureHitsAtNearestSpawner(Level level, BlockPos pos) {
        SmartAutoSettings settings = settings();
        // Both spawner and structure analysis must be enabled. Otherwise, or when no spawner lies
        // within the scan radius, the result is an empty list.
        if (!settings.analyzeSpawners() || !settings.analyzeStructures()) return List.of();
        BlockPos spawner = SpawnerScanner.nearest(level, pos, settings.spawnerScanRadius());
        return spawner == null ? List.of() : StructureLookup.at(level, spawner);
    }

    /** Spawner count around {@code pos}, or 0 when spawner analysis is disabled. */
    public static int countSpawners(Level level, BlockPos pos) {
        SmartAutoSettings settings = settings();
        if (!settings.analyzeSpawners()) return 0;
        return SpawnerScanner.count(level, pos, settings.spawnerScanRadius());
    }

    /** Enemy count around {@code pos}, or 0 when enemy analysis is disabled. */
    public static int countEnemies(Level level, BlockPos pos) {
        SmartAutoSettings settings = settings();
        if (!settings.analyzeEnemies()) return 0;
        return EnemyScanner.count(level, pos, settings.enemyScanRadius());
    }

    /**
     * Breakdown of what the scanner found around a position. Each candidate signal
     * is computed independently of the overall winner; the decisive flags tell
     * whether spawners or enemies alone set the overall level.
     */
    public record SpawnerReport(boolean enabled, int radius, int count, int spawnerLevel,
                                boolean decisive, DangerResult overall,
                                boolean enemiesEnabled, int enemyRadius, int enemyCount,
                                int enemyLevel, boolean enemyDecisive) {
    }

    public static SpawnerReport reportAt(Level level, BlockPos pos) {
        SmartAutoSettings settings = settings();
        // Counts are taken once and reused for both the standalone signals and the overall
        // analysis, so the report always matches the count it shows.
        int count = countSpawners(level, pos);
        DangerResult spawnerResult = analyzeSpawners(count);
        int enemyCount = countEnemies(level, pos);
        DangerResult enemyResult = analyzeEnemies(enemyCount);

        List<StructureLookup.Hit> hits =
                settings.analyzeStructures() ? StructureLookup.at(level, pos) : List.of();
        DangerResult overall = analyze(hits, level.m_204166_(pos), count, analyzeDimension(level),
                () -> structureHitsAtNearestSpawner(level, pos), enemyCount);
        // The standalone results are computed outside analyze so they can be compared one by one.
        // The dimension is analyzed twice, but the second call can read DangerCache when the stem
        // was found.
        DangerResult structureOnly = settings.analyzeStructures()
                ? analyzeStructure(hits) : DangerResult.safe();
        DangerResult biomeOnly = analyzeBiome(level.m_204166_(pos));
        DangerResult dimensionOnly = analyzeDimension(level);

        // Spawners are decisive only when their level equals the overall level and is strictly
        // above every other signal. Example: spawner 4, structure 3, biome 0, dimension 0, enemies
        // 2 gives true. With a structure at 4 it gives false, because the structure wins the tie.
        boolean decisive = spawnerResult.isDangerous
                && overall.isDangerous
                && overall.difficultyLevel == spawnerResult.difficultyLevel
                && spawnerResult.difficultyLevel > structureOnly.difficultyLevel
                && spawnerResult.difficultyLevel > biomeOnly.difficultyLevel
                && spawnerResult.difficultyLevel > dimensionOnly.difficultyLevel
                && spawnerResult.difficultyLevel > enemyResult.difficultyLevel;

        // Enemies are also compared strictly against spawners, so the two decisive flags can never
        // both be true.
        boolean enemyDecisive = enemyResult.isDangerous
                && overall.isDangerous
                && overall.difficultyLevel == enemyResult.difficultyLevel
                && enemyResult.difficultyLevel > structureOnly.difficultyLevel
                && enemyResult.difficultyLevel > biomeOnly.difficultyLevel
                && enemyResult.difficultyLevel > dimensionOnly.difficultyLevel
                && enemyResult.difficultyLevel > spawnerResult.difficultyLevel;

        return new SpawnerReport(settings.analyzeSpawners(), settings.spawnerScanRadius(),
                count, spawnerResult.difficultyLevel, decisive, overall,
                settings.analyzeEnemies(), settings.enemyScanRadius(), enemyCount,
                enemyResult.difficultyLevel, enemyDecisive);
    }

    /**
     * Needs a non-null list when structure analysis is enabled. The highest dangerous rating wins,
     * and the first hit wins a tie. Hits of type BOSS get the "Boss" label; every other type gets
     * "Dungeon".
     */
    public static DangerResult analyzeStructure(List<StructureLookup.Hit> structureHits) {
        SmartAutoSettings settings = settings();
        DangerResult best = DangerResult.safe();
        if (!settings.analyzeStructures()) return best;

        for (StructureLookup.Hit hit : structureHits) {
            StructureClassifier.Rating rating = rate(hit, settings);
            if (rating.isDangerous() && rating.level() > best.difficultyLevel) {
                String name = prettify(hit.id().m_135815_());
                String label = rating.type() == StructureType.BOSS ? "Boss " : "Dungeon ";
                best = new DangerResult(rating.level(), name,
                    label + roman(rating.level()), name, true);
            }
        }
        return best;
    }

    /** True when any hit's first matching override level equals {@code level}. */
    public static boolean hasOverrideLevel(List<StructureLookup.Hit> hits, int level) {
        // Uses only the first matching override pattern per hit, tested against that hit's
        // structure tags. Returns false for a null or empty list.
        if (hits == null) return false;
        SmartAutoSettings settings = settings();
        for (StructureLookup.Hit hit : hits) {
            Predicate<ResourceLocation> test = tag ->
                    hit.holder().m_203656_(TagKey.m_203882_(Registries.f_256944_, tag));
            Integer override = firstMatch(settings.structureLevels(), hit.id(), test);
            if (override != null && override == level) return true;
        }
        return false;
    }

    /** Returns a copy whose level is {@code level}, with the title's numeral updated. */
    public static DangerResult withLevel(DangerResult r, int level) {
        // Returns the same object when the level is unchanged. Otherwise everything after the last
        // space is replaced, so "Dungeon III" at level 5 becomes "Dungeon V". A title with no
        // space, such as the empty one from safe(), stays as it is.
        if (r.difficultyLevel == level) return r;
        String title = r.difficultyTitle;
        int space = title == null ? -1 : title.lastIndexOf(' ');
        if (space >= 0) title = title.substring(0, space + 1) + roman(level);
        return new DangerResult(level, r.regionName, title, r.structureName, r.isDangerous);
    }

    /**
     * A structure rating plus which detection-order step produced it (for logging).
     * Steps, in order: override, tag, table, words, village_tag, spawns, unknown_level, unknown.
     */
    public record Resolved(StructureClassifier.Rating rating, String source) {
    }

    /**
     * Caches only the rating, keyed by structure id, and drops the source step. A later override
     * or tag change for an id that is already cached is not seen until DangerCache drops the
     * entry.
     */
    private static StructureClassifier.Rating rate(StructureLookup.Hit hit, SmartAutoSettings settings) {
        StructureClassifier.Rating cached = DangerCache.getStructure(hit.id());
        if (cached != null) return cached;
        StructureClassifier.Rating rating = resolve(hit.id(), hit.holder(), settings).rating();
        DangerCache.putStructure(hit.id(), rating);
        return rating;
    }

    /** Detection order: override → ignore/level_N/bosses tag → built static table → auto-words → village tag → spawns → unknown level → unknown. */
    public static Resolved resolve(ResourceLocation id, Holder<Structure> holder, SmartAutoSettings settings) {
        Predicate<ResourceLocation> test = tag ->
                holder.m_203656_(TagKey.m_203882_(Registries.f_256944_, tag));

        // The first override pattern to match wins. The order follows the settings map's entry
        // iteration.
        Integer override = firstMatch(settings.structureLevels(), id, test);
        if (override != null) {
            return new Resolved(StructureClassifier.Rating.ofLevel(override), "override");
        }

        // The tag wins over the auto-inference table.
        StructureClassifier.Rating tagged = rateByTag(holder);
        if (tagged != null) return new Resolved(tagged, "tag");

        // An UNKNOWN type from StructureClassifier means the id gave no result, so detection
        // continues below.
        StructureClassifier.Rating rating = StructureClassifier.rate(id);
        if (rating.type() != StructureType.UNKNOWN) {
            // Vanilla entries come from the built static table; modded from auto-words.
            boolean builtIn = "minecraft".equals(id.m_135827_());
            return new Resolved(rating, builtIn ? "table" : "words");
        }

        // Structures in the village tag are treated as safe.
        if (test.test(ResourceLocation.fromNamespaceAndPath("minecraft", "village"))) {
            return new Resolved(StructureClassifier.Rating.SAFE, "village_tag");
        }

        // Unknown: rate it by the configured spawn level only if it defines monster spawns.
        if (settings.structureSpawnLevel() > 0 && definesMonsterSpawns(holder)) {
            return new Resolved(StructureClassifier.Rating.ofLevel(settings.structureSpawnLevel()), "spawns");
        }

        // A positive configured level rates every structure that is still unrated. With 0 or less,
        // the result stays UNKNOWN.
        if (settings.unknownStructureLevel() > 0) {
            return new Resolved(StructureClassifier.Rating.ofLevel(settings.unknownStructureLevel()), "unknown_level");
        }
        return new Resolved(StructureClassifier.Rating.UNKNOWN, "unknown");
    }

    /** Rating from this mod's ignore, level_N and bosses structure tags, or null if none apply. */
    private static StructureClassifier.Rating rateByTag(Holder<Structure> holder) {
        // Returns null when no tag applies or a tag check fails, and resolve then moves on to the
        // next step.
        if (holder == null) return null;
        try {
            // The ignore tag marks the structure safe regardless of its other tags.
            if (inStructureTag(holder, "ignore")) return StructureClassifier.Rating.SAFE;
            // Scan all levels up to the configured maximum, highest first.
            int level = 0;
            DifficultyConfig cfg = DifficultyConfig.getInstance();
            // Never scans below the built-in maximum, even when the configured maximum region
            // level is lower. Example: with a configured maximum of 8, level_8 down to level_1 are
            // checked, and the highest tag found wins.
            int top = Math.max(ScalingSettings.BUILT_IN_MAX_LEVEL, cfg == null ? ScalingSettings.BUILT_IN_MAX_LEVEL : cfg.getScalingSettings().maxRegionLevel());
            for (int l = top; l >= 1; l--) {
                if (inStructureTag(holder, "level_" + l)) {
                    level = l;
                    break;
                }
            }
            boolean boss = inStructureTag(holder, "bosses");
            // With no level tag and no bosses tag, null is returned so that resolve keeps looking.
            if (level == 0 && !boss) return null;
            // A structure tagged only as a boss gets level 5.
            if (level == 0) level = 5;
            // BOSS whenever the bosses tag is present or the level is 5 or higher, otherwise
            // DUNGEON. Example: level_3 alone gives DUNGEON 3, and level_2 together with bosses
            // gives BOSS 2.
            return new StructureClassifier.Rating(
                    !boss && level < 5 ? StructureType.DUNGEON : StructureType.BOSS, level);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean inStructureTag(Holder<Structure> holder, String path) {
        // Checks the structure tag of that name in this mod's own namespace.
        return holder.m_203656_(TagKey.m_203882_(Registries.f_256944_,
                ResourceLocation.fromNamespaceAndPath("hardcore_region_difficulty", path)));
    }

    private static boolean definesMonsterSpawns(Holder<Structure> holder) {
        try {
            // True when the structure's map keyed by mob category has a MONSTER entry. Any
            // exception while reading it counts as no monster spawns.
            return holder.m_203334_().m_226612_().containsKey(MobCategory.MONSTER);
        } catch (Exception e) {
            return false;
        }
    }

    public static DangerResult analyzeBiome(Holder<Biome> biome) {
        // When biome analysis is enabled, the biome must not be null. analyze guards against that
        // case.
        if (!settings().analyzeBiomes()) return DangerResult.safe();
        ResourceLocation id = biome.m_203543_()
                .map(key -> key.m_135782_())
                .orElse(null);
        if (id != null) {
            // Safe results are cached as well, so a safe biome is not evaluated again. Biomes
            // without an id are never cached.
            DangerResult cached = DangerCache.getBiome(id);
            if (cached != null) return cached;
        }

        int level = BiomeDangerEvaluator.getDangerLevel(biome);
        DangerResult result;
        if (level <= 0) {
            result = DangerResult.safe();
        } else {
            String biomeName = id != null ? prettify(id.m_135815_()) : "Unknown Biome";
            result = new DangerResult(level, biomeName, "Adventure " + roman(level), "", true);
        }

        if (id != null) DangerCache.putBiome(id, result);
        return result;
    }

    static Integer firstMatch(Map<String, Integer> levels, ResourceLocation id,
                                      Predicate<ResourceLocation> tagTest) {
        // Each key is checked as a single pattern on its own, and the value of the first match is
        // returned. The order depends on the map's iteration order, and null means no pattern
        // matched.
        for (Map.Entry<String, Integer> e : levels.entrySet()) {
            if (PatternMatcher.matches(List.of(e.getKey()), id, tagTest)) {
                return e.getValue();
            }
        }
        return null;
    }

    /**
     * Turns slashes and underscores into spaces, skips the empty words left by repeated
     * separators, and capitalises the first letter of each word. Example: "ancient_city/center"
     * becomes "Ancient City Center".
     */
    public static String prettify(String path) {
        StringBuilder sb = new StringBuilder();
        for (String word : path.replace('/', ' ').replace('_', ' ').split(" ")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return sb.toString();
    }

    /**
     * Levels 1 to 5 become Roman numerals. Any other value is written in decimal, so 6 gives "6"
     * and 0 gives "0".
     */
    public static String roman(int level) {
        return switch (level) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> String.valueOf(level);
        };
    }
}
