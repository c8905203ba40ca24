package org.Jalrira.hardcore_region_difficulty.common.danger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;

import org.Jalrira.hardcore_region_difficulty.common.config.ScalingSettings;
import org.Jalrira.hardcore_region_difficulty.common.config.SmartAutoSettings;

/**
 * Rates the danger of a whole dimension; the level is a minimum for that dimension.
 *
 * <p>Sources ({@link Rating#source()}): {@code none} (no automatic level), {@code override} (a
 * {@code smart_auto_settings.dimension_levels} entry), {@code table} (one of the vanilla
 * dimensions below), {@code words} (e.g. {@code abyss} -> 5), {@code biomes} (average danger of
 * the biomes it generates), {@code type} (dimension-type flags like ultra-warm / no sky light),
 * or {@code unknown_level} (a non-vanilla dimension, raised to
 * {@code smart_auto_settings.unknown_dimension_level}).</p>
 *
 * <p>{@link #classifyId} is the pure name classifier behind {@code words} and needs no
 * registries.</p>
 */
public final class DimensionDangerEvaluator {

    /**
     * Static-only utility class, so it is never instantiated.
     */
    private DimensionDangerEvaluator() {}

    /**
     * Result of {@link #rate}.
     *
     * @param level  {@code 0} = no automatic level, above {@code 0} = minimum level
     * @param source which step decided; see the class doc
     */
    public record Rating(int level, String source) {
        /**
         * A dimension with nothing to raise.
         */
        public static final Rating NONE = new Rating(0, "none");

        public boolean isDangerous() {
            return level > 0;
        }
    }

    /**
     * Vanilla dimension id -> danger level.
     */
    private static final Map<String, Integer> VANILLA = new HashMap<>();

    /**
     * Word in a dimension id -> level.
     */
    private static final Map<String, Integer> WORDS = new HashMap<>();

    static {
        // Only consulted for minecraft ids, so a modded dimension whose path matches one of these
        // never uses the table.
        VANILLA.put("minecraft:overworld", 0);
        VANILLA.put("minecraft:the_nether", 2);
        VANILLA.put("minecraft:the_end", 3);

        // A path containing several listed words takes the highest level, e.g. "dark_abyss" gives
        // 5.
        for (String word : new String[]{"abyss", "hell", "inferno", "underworld", "doom", "apocalypse"}) WORDS.put(word, 5);
        for (String word : new String[]{"nether", "end", "void", "shadow", "chaos", "wasteland", "blight"}) WORDS.put(word, 4);
        for (String word : new String[]{"dark", "darkness", "cave", "cavern", "ruins", "twilight"}) WORDS.put(word, 3);
    }

    /**
     * Level for ultra-warm dimension types.
     */
    private static final int LEVEL_ULTRAWARM = 4;
    /**
     * Level for dimension types without sky light.
     */
    private static final int LEVEL_NO_SKYLIGHT = 3;

    /**
     * Name-based level of a dimension id: the vanilla table for {@code minecraft} ids, otherwise
     * the highest matching word; {@code -1} when nothing matches.
     */
    static int classifyId(String namespace, String path) {
        // -1 means no match and is kept apart from 0, which is a real vanilla level (the
        // overworld).
        if (path == null || path.isEmpty()) return -1;
        if ("minecraft".equals(namespace)) {
            Integer builtin = VANILLA.get(namespace + ":" + path);
            // A vanilla dimension found in the table returns its table level even when that is 0,
            // without falling back to words.
            if (builtin != null) return builtin;
        }
        int best = 0;
        for (String w : StructureClassifier.words(path)) {
            Integer level = WORDS.get(w);
            if (level != null && level > best) best = level;
        }
        return best > 0 ? best : -1;
    }

    /**
     * Applies the rating chain (see the class doc): override -> analysis off -> table -> words ->
     * biome averages -> dimension-type flags -> unknown fallback.
     *
     * @param settings analysis toggles, overrides and {@code unknown_dimension_level}
     * @return never {@code null}; {@link Rating#NONE} when no step raises the dimension
     */
    public static Rating rate(ResourceLocation dimensionId, LevelStem stem, SmartAutoSettings settings) {
        // Overrides are checked before the analysis toggle, so they still apply when
        // analyzeDimensions is off.
        Integer override = DangerAnalyzer.firstMatch(settings.dimensionLevels(), dimensionId, null);
        // A negative override is clamped to 0, which means no automatic level.
        if (override != null) return new Rating(Math.max(0, override), "override");
        if (!settings.analyzeDimensions()) return Rating.NONE; // built-in guesses are off; overrides always apply

        if ("minecraft".equals(dimensionId.m_135827_())) {
            Integer builtin = VANILLA.get(dimensionId.toString());
            // The table result returns straight away, so the overworld stays at 0 and is never
            // raised by biome averages or type flags.
            if (builtin != null) return new Rating(builtin, "table");
        }

        int level = 0;
        String source = "none";
        int byWords = classifyId(dimensionId.m_135827_(), dimensionId.m_135815_());
        // Each later step only replaces the level when it is strictly higher; on a tie the earlier
        // source is kept.
        if (byWords > level) {
            level = byWords;
            source = "words";
        }
        if (stem != null) {
            // Biome and type levels need the level stem.
            int byBiomes = biomeLevel(stem);
            if (byBiomes > level) {
                level = byBiomes;
                source = "biomes";
            }
            int byType = typeLevel(stem);
            if (byType > level) {
                level = byType;
                source = "type";
            }
        }
        // Non-vanilla dimensions get at least unknown_dimension_level.
        if (!"minecraft".equals(dimensionId.m_135827_()) && settings.unknownDimensionLevel() > level) {
            level = settings.unknownDimensionLevel();
            source = "unknown_level";
        }
        // A result of 0 collapses to NONE, which reports source "none".
        return level > 0 ? new Rating(level, source) : Rating.NONE;
    }

    /**
     * Rounded average danger of the biomes a dimension's biome source can generate.
     */
    private static int biomeLevel(LevelStem stem) {
        try {
            // Any failure here counts as level 0, so a generator without a usable biome source
            // never aborts the rating.
            Set<Holder<Biome>> biomes = stem.f_63976_().m_62218_().m_207840_();
            if (biomes == null || biomes.isEmpty()) return 0;
            long sum = 0;
            for (Holder<Biome> biome : biomes) sum += BiomeDangerEvaluator.getDangerLevel(biome);
            // Rounded mean, e.g. biome levels 1, 2 and 4 give a sum of 7 over 3 biomes, 2.33,
            // which rounds to 2.
            return (int) Math.round((double) sum / biomes.size());
        } catch (Exception e) {
            return 0; // generator without a usable biome source
        }
    }

    /**
     * Level from the dimension type: ultra-warm rates highest, no sky light next, anything else 0.
     */
    private static int typeLevel(LevelStem stem) {
        try {
            DimensionType type = stem.f_63975_().m_203334_();
            // This check comes first, so a type with both flags rates LEVEL_ULTRAWARM rather than
            // LEVEL_NO_SKYLIGHT.
            if (type.f_63857_()) return LEVEL_ULTRAWARM;
            if (type.f_223549_()) return 0;
            return LEVEL_NO_SKYLIGHT;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Maximum difficulty for a dimension, as given by {@link ScalingSettings#levelCapFor}.
     */
    public static int getMaxDifficulty(ResourceLocation dimensionId, int baseDifficulty, ScalingSettings scaling) {
        return scaling.levelCapFor(dimensionId, baseDifficulty);
    }
}
