/*
 * Rates a biome on a danger scale where 0 means safe and 5 is the highest built-in level.
 * Configured biome overrides are checked first, matched by id or biome tag. Next come an exact
 * table for ids in the minecraft namespace and weighted words found in the id's path. Vanilla
 * biome tags are the last fallback. The only state is two lookup maps, filled once when the class
 * loads and only read afterwards.
 */
package org.Jalrira.hardcore_region_difficulty.common.danger;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig;
import org.Jalrira.hardcore_region_difficulty.common.config.SmartAutoSettings;

public final class BiomeDangerEvaluator {

    private BiomeDangerEvaluator() {
    }

    // ── Vanilla exact ids (authoritative) ───────────────────────────
    private static final Map<String, Integer> VANILLA = new HashMap<>();

    /**
     * Gives every listed id the same level. If an id were listed twice, the later call's level
     * would replace the earlier one.
     */
    private static void put(int level, String... ids) {
        for (String id : ids) VANILLA.put(id, level);
    }

    static {
        put(0, "plains", "sunflower_plains", "forest", "flower_forest",
                "birch_forest", "old_growth_birch_forest", "dark_forest",
                "taiga", "old_growth_pine_taiga", "old_growth_spruce_taiga",
                "savanna", "savanna_plateau", "windswept_savanna",
                "jungle", "sparse_jungle", "bamboo_jungle",
                "swamp", "mangrove_swamp", "meadow", "cherry_grove",
                "river", "beach", "stony_shore",
                "mushroom_fields", "the_void");
        put(2, "snowy_plains", "snowy_taiga", "snowy_beach", "frozen_river",
                "snowy_slopes", "grove",
                "windswept_hills", "windswept_forest", "windswept_gravelly_hills");
        put(3, "desert", "jagged_peaks", "frozen_peaks", "stony_peaks",
                "ocean", "cold_ocean", "lukewarm_ocean", "warm_ocean",
                "lush_caves", "dripstone_caves");
        put(4, "badlands", "eroded_badlands", "wooded_badlands",
                "ice_spikes", "frozen_ocean",
                "deep_ocean", "deep_cold_ocean", "deep_lukewarm_ocean",
                "deep_frozen_ocean");
        put(5, "deep_dark", "nether_wastes", "soul_sand_valley", "crimson_forest",
                "warped_forest", "basalt_deltas",
                "the_end", "small_end_islands", "end_midlands", "end_highlands",
                "end_barrens");
    }

    // ── Word weights for modded biomes (matched on name words) ──────
    private static final Map<String, Integer> WORDS = new HashMap<>();

    static {
        // Weights used for biomes the exact table does not cover, matched against single words of
        // the path. When several words match, the highest weight is taken; weights are not added
        // together.
        for (String w : new String[]{"nether", "end", "crimson", "warped", "basalt", "wasteland"})
            WORDS.put(w, 5);
        for (String w : new String[]{"badlands", "mesa"}) WORDS.put(w, 4);
        for (String w : new String[]{"desert", "ocean", "peak", "cave", "mountain"})
            WORDS.put(w, 3);
        for (String w : new String[]{"snowy", "frozen"}) WORDS.put(w, 2);
    }

    /**
     * Returns -1 when nothing matches, so that getDangerLevel falls back to biome tags. A vanilla
     * table hit is final even when its level is 0. Example: if the words come out as [frozen,
     * oceans], "oceans" is reduced to "ocean" (3) and "frozen" gives 2. The ocean-plus-frozen rule
     * then lifts the result to 4.
     */
    static int classifyId(String namespace, String path) {
        if (path == null || path.isEmpty()) return -1;
        String lower = path.toLowerCase(Locale.ROOT);

        // Only the minecraft namespace uses the exact table. A modded id whose path copies a
        // vanilla name is still rated by its words.
        if ("minecraft".equals(namespace)) {
            Integer exact = VANILLA.get(lower);
            if (exact != null) return exact;
        }

        List<String> words = StructureClassifier.words(lower);
        int best = 0;
        boolean deep = false;
        boolean frozen = false;
        boolean ocean = false;
        for (String w : words) {
            // Drops a trailing "s" from words longer than three letters that are not keys
            // themselves. So "peaks" matches "peak" and "caves" matches "cave", while "badlands"
            // is kept whole.
            String key = (w.length() > 3 && w.endsWith("s") && !WORDS.containsKey(w))
                    ? w.substring(0, w.length() - 1) : w;
            Integer level = WORDS.get(key);
            if (level != null && level > best) best = level;
            if (w.equals("deep")) deep = true;
            if (w.equals("frozen")) frozen = true;
            // Uses the singular form, so "oceans" also sets the ocean flag. The deep and frozen
            // flags need the exact word.
            if (key.equals("ocean")) ocean = true;
        }
        // A deep or frozen ocean counts as at least 4, the same as the vanilla deep and frozen
        // oceans.
        if (ocean && (deep || frozen)) best = Math.max(best, 4);
        // Deep together with dark forces 5 outright, replacing whatever the word weights gave.
        if (words.contains("deep") && words.contains("dark")) best = 5;
        if (words.contains("ice") && words.contains("spikes")) best = Math.max(best, 4);

        // A best of 0 means no weighted word was found. That is reported as -1 (no opinion), not
        // as a rated 0.
        return best > 0 ? best : -1;
    }

    public static int getDangerLevel(Holder<Biome> biome) {
        // A null holder, or a holder without a key, is treated as safe rather than rejected.
        if (biome == null) return 0;

        ResourceLocation id = biome.m_203543_()
                .map(key -> key.m_135782_())
                .orElse(null);
        if (id == null) return 0;

        DifficultyConfig config = DifficultyConfig.getInstance();
        SmartAutoSettings settings = config == null ? SmartAutoSettings.DEFAULT : config.getSmartAutoSettings();
        // Overrides come first, so the config can re-rate any biome, vanilla ones included. Tag
        // patterns are tested against this biome's own tags.
        Integer override = DangerAnalyzer.firstMatch(settings.biomeLevels(), id,
                tag -> biome.m_203656_(TagKey.m_203882_(Registries.f_256952_, tag)));
        if (override != null) return override;

        int level = classifyId(id.m_135827_(), id.m_135815_());
        // Any level of 0 or more from the id is final. For example, minecraft:plains returns 0
        // here and never reaches the tag checks below.
        if (level >= 0) return level;

        // Tags are checked from the highest level down, so a biome in both the nether tag and the
        // ocean tag gets 5.
        if (biome.m_203656_(TagKey.m_203882_(Registries.f_256952_,
                ResourceLocation.fromNamespaceAndPath("minecraft", "is_nether")))
                || biome.m_203656_(TagKey.m_203882_(Registries.f_256952_,
                ResourceLocation.fromNamespaceAndPath("minecraft", "is_end")))) {
            return 5;
        }
        if (biome.m_203656_(TagKey.m_203882_(Registries.f_256952_,
                ResourceLocation.fromNamespaceAndPath("minecraft", "is_deep_ocean")))
                || biome.m_203656_(TagKey.m_203882_(Registries.f_256952_,
                ResourceLocation.fromNamespaceAndPath("minecraft", "is_badlands")))) {
            return 4;
        }
        if (biome.m_203656_(TagKey.m_203882_(Registries.f_256952_,
                ResourceLocation.fromNamespaceAndPath("minecraft", "is_ocean")))) {
            return 3;
        }

        return 0;
    }

    /**
     * Level 0 is the only level that counts as not dangerous.
     */
    public static boolean isDangerous(Holder<Biome> biome) {
        return getDangerLevel(biome) > 0;
    }
}
