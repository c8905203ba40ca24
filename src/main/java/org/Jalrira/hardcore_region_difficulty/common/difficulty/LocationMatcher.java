/*
 * Decides which difficulty region applies at a block position. rawMatch tests each configured
 * region, which must satisfy all of its structure, biome, biome-tag and dimension criteria. Among
 * those that pass, it prefers the most specific tier and then the highest level, and keeps
 * dimension-only matches aside as a fallback. When nothing more specific matches and smart auto is
 * on, it builds a synthetic region from DangerAnalyzer's estimate for the spot. match then caps
 * the result at the dimension's maximum difficulty, and each getter at the end calls match again,
 * so using several getters repeats the whole lookup.
 */
package org.Jalrira.hardcore_region_difficulty.common.difficulty;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig;
import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyRegion;
import org.Jalrira.hardcore_region_difficulty.common.danger.DangerAnalyzer;
import org.Jalrira.hardcore_region_difficulty.common.danger.DimensionDangerEvaluator;
import org.Jalrira.hardcore_region_difficulty.forge.ForgeConfig;

public class LocationMatcher {

    /**
     * dimensionWide marks a match that came from a dimension-only region or from the dimension's
     * own danger result; the two-argument form sets it to false.
     */
    public record Match(DifficultyRegion region, String structureName, boolean dimensionWide) {
        public Match(DifficultyRegion region, String structureName) {
            this(region, structureName, false);
        }
    }

    /**
     * A region's tier is the highest criterion it satisfies, so a region listing both structures
     * and dimensions ranks as TIER_STRUCTURE.
     */
    private static final int TIER_DIMENSION = 1;
    private static final int TIER_BIOME_TAG = 2;
    private static final int TIER_BIOME = 3;
    private static final int TIER_STRUCTURE = 4;

    /**
     * Returns null when the feature is disabled or nothing matches. If the matched level exceeds
     * the dimension's maximum, it returns a copy with level, title, icon and colour set for that
     * maximum, keeping id, name, criteria, mobs and loot override. For example, a level 7 region
     * with a maximum of 4 becomes level 4, titled "Difficulty " plus roman(4).
     */
    public static Match match(Level level, BlockPos pos) {

        if (!ForgeConfig.isEnabled()) return null;
        Match raw = rawMatch(level, pos);
        DifficultyConfig config = DifficultyConfig.getInstance();
        // With no config or level, the raw match is returned uncapped.
        if (raw == null || config == null || level == null) return raw;
        ResourceLocation dimId = level.m_46472_().m_135782_();
        int max = DimensionDangerEvaluator.getMaxDifficulty(dimId, dimensionBaseLevel(level, config),
                config.getScalingSettings());
        DifficultyRegion region = raw.region();
        if (region.getDifficultyLevel() <= max) return raw;
        DifficultyRegion capped = new DifficultyRegion(region.getId(), region.getRegionName(),
                "Difficulty " + DangerAnalyzer.roman(max), max,
                region.getDimensions(), region.getBiomes(), region.getBiomeTags(), region.getStructures(),
                config.levelIcon(max), config.levelColor(max), region.getMobEntries())
                .withLootOverride(region.getLootOverride());
        return new Match(capped, raw.structureName(), raw.dimensionWide());
    }

    /**
     * Uses the highest-level dimension-only region as the base. If there is none or its level is
     * not positive and smart auto is on, it uses the analysed dimension level instead, and the
     * result is never below 1.
     */
    public static int dimensionBaseLevel(Level level, DifficultyConfig config) {
        ResourceLocation dimensionId = level.m_46472_().m_135782_();
        DifficultyRegion manual = manualDimensionRegion(config, dimensionId);
        int base = manual != null ? manual.getDifficultyLevel() : 0;
        if (base <= 0 && config.isSmartAutoEnabled()) {
            base = DangerAnalyzer.analyzeDimension(level).difficultyLevel;
        }
        return Math.max(1, base);
    }

    private static Match rawMatch(Level level, BlockPos pos) {
        DifficultyConfig config = DifficultyConfig.getInstance();
        if (config == null || level == null) return null;

        Holder<Biome> biome = level.m_204166_(pos);
        ResourceLocation biomeId = biome.m_203543_().map(k -> k.m_135782_()).orElse(null);
        ResourceLocation dimensionId = level.m_46472_().m_135782_();

        // Structures are looked up only when some region or the smart structure analysis needs
        // them; otherwise the empty list makes every structure criterion fail.
        List<StructureLookup.Hit> hits = (config.hasStructureRegions()
                || (config.isSmartAutoEnabled() && config.getSmartAutoSettings().analyzeStructures()))
                        ? StructureLookup.at(level, pos)
                        : Collections.emptyList();

        Match best = null;
        int bestTier = 0;

        Match dimensionBest = null;
        int dimensionLevel = Integer.MIN_VALUE;

        for (DifficultyRegion region : config.getRegionList()) {
            if (!region.hasCriteria()) continue;

            // Every non-empty criterion list must pass. The first failure clears ok, and the
            // remaining checks are then skipped.
            int tier = 0;
            String structureName = "";
            boolean ok = true;

            if (!region.getStructures().isEmpty()) {
                StructureLookup.Hit h = matchStructure(region, hits);
                if (h == null) ok = false;
                else {
                    tier = TIER_STRUCTURE;
                    // The first hit in list order that fits the region's patterns supplies the
                    // displayed structure name.
                    structureName = DangerAnalyzer.prettify(h.id().m_135815_());
                }
            }

            if (ok && !region.getBiomes().isEmpty()) {
                // A biome without a resolvable id fails any biome list, while "#tag" patterns are
                // tested against the biome holder's tags.
                if (biomeId != null
                        && PatternMatcher.matches(region.getBiomes(), biomeId,
                                tag -> biome.m_203656_(TagKey.m_203882_(Registries.f_256952_, tag)))) {
                    tier = Math.max(tier, TIER_BIOME);
                } else ok = false;
            }

            if (ok && !region.getBiomeTags().isEmpty()) {
                if (matchesBiomeTag(biome, region.getBiomeTags())) {
                    tier = Math.max(tier, TIER_BIOME_TAG);
                } else ok = false;
            }

            if (ok && !region.getDimensions().isEmpty()) {
                if (PatternMatcher.matches(region.getDimensions(), dimensionId, null)) {
                    tier = Math.max(tier, TIER_DIMENSION);
                } else ok = false;
            }

            // Skips regions that failed a check or that set none of the criteria checked here.
            if (!ok || tier == 0) continue;

            // Dimension-only matches are tracked separately, with the highest level kept and ties
            // keeping the earlier region, so they act only as a fallback.
            if (tier == TIER_DIMENSION) {
                if (region.getDifficultyLevel() > dimensionLevel) {
                    dimensionBest = new Match(region, "", true);
                    dimensionLevel = region.getDifficultyLevel();
                }
                continue;
            }

            // A higher tier always wins, then a higher level within the same tier, and exact ties
            // keep the first region. A biome region at level 8 therefore loses to a structure
            // region at level 3.
            if (best == null || tier > bestTier
                    || (tier == bestTier && region.getDifficultyLevel() > best.region().getDifficultyLevel())) {
                best = new Match(region, structureName);
                bestTier = tier;
            }
        }

        // Any structure, biome or biome-tag match takes precedence over smart auto and the
        // dimension fallback.
        if (best != null) return best;

        if (config.isSmartAutoEnabled()) {
            int spawners = DangerAnalyzer.countSpawners(level, pos);
            DangerAnalyzer.DangerResult dimension = DangerAnalyzer.analyzeDimension(level);
            DangerAnalyzer.DangerResult structureDanger = DangerAnalyzer.analyzeStructure(hits);
            // Enemies are not counted when the structure danger alone is already dangerous at
            // level 5 or more.
            int enemies = (!structureDanger.isDangerous || structureDanger.difficultyLevel < 5)
                    ? DangerAnalyzer.countEnemies(level, pos) : 0;
            // The nearest-spawner structure lookup is supplied only when spawners were found, and
            // it is passed as a supplier rather than computed here.
            DangerAnalyzer.DangerResult danger = DangerAnalyzer.analyze(hits, biome, spawners, dimension,
                    spawners > 0 ? () -> DangerAnalyzer.structureHitsAtNearestSpawner(level, pos) : null,
                    enemies);

            if (danger.isDangerous && danger.difficultyLevel > 0) {
                // The identity check leaves the dimension's own result unscaled. Scaling is also
                // skipped when hasOverrideLevel holds for the hits at this level.
                if (danger != dimension && config.getScalingSettings().isDangerScaleEnabled()
                        && !DangerAnalyzer.hasOverrideLevel(hits, danger.difficultyLevel)) {
                    danger = DangerAnalyzer.withLevel(danger, config.getScalingSettings()
                            .adjustForDimension(danger.difficultyLevel, dimensionBaseLevel(level, config)));
                }

                // A dimension region at least as high as the smart danger wins. If the danger came
                // from a named structure, though, the dimension region's level, title, icon,
                // colour, mobs and loot are reused under the structure's region name, and the
                // match is not marked dimension-wide.
                if (dimensionBest != null && dimensionLevel >= danger.difficultyLevel) {

                    if (danger != dimension && danger.structureName != null && !danger.structureName.isEmpty()) {
                        DifficultyRegion d = dimensionBest.region();
                        DifficultyRegion named = new DifficultyRegion(
                                "smart_auto_" + danger.regionName.toLowerCase().replace(' ', '_'),
                                danger.regionName, d.getDifficultyTitle(), d.getDifficultyLevel(),
                                Collections.emptyList(), Collections.emptyList(),
                                Collections.emptyList(), Collections.emptyList(),
                                d.getIcon(), d.getTitleColor(), d.getMobEntries())
                                .withLootOverride(d.getLootOverride());
                        return new Match(named, danger.structureName, false);
                    }
                    return dimensionBest;
                }
                // Otherwise the danger becomes a synthetic region, marked dimension-wide only when
                // it is the dimension's own result.
                return new Match(createSyntheticRegion(danger), danger.structureName,
                        danger == dimension);
            }
        }

        // With no smart danger, this falls back to the best dimension-only region, or to null.
        return dimensionBest;
    }

    /**
     * Returns the highest-level region whose only criterion is a dimension list matching the id,
     * or null if there is none; regions that mix dimensions with other criteria are ignored.
     */
    public static DifficultyRegion manualDimensionRegion(DifficultyConfig config, ResourceLocation dimensionId) {
        DifficultyRegion best = null;
        for (DifficultyRegion region : config.getRegionList()) {
            if (region.getDimensions().isEmpty()) continue;
            if (!region.getStructures().isEmpty() || !region.getBiomes().isEmpty()
                    || !region.getBiomeTags().isEmpty()) continue;
            if (!PatternMatcher.matches(region.getDimensions(), dimensionId, null)) continue;
            if (best == null || region.getDifficultyLevel() > best.getDifficultyLevel()) {
                best = region;
            }
        }
        return best;
    }

    /**
     * Returns the first matching hit in list order. "#tag" patterns are checked against structure
     * tags on the hit's holder.
     */
    private static StructureLookup.Hit matchStructure(DifficultyRegion region, List<StructureLookup.Hit> hits) {
        for (StructureLookup.Hit hit : hits) {
            if (PatternMatcher.matches(region.getStructures(), hit.id(),
                    tag -> hit.holder().m_203656_(TagKey.m_203882_(Registries.f_256944_, tag))))
                return hit;
        }
        return null;
    }

    /**
     * Entries are trimmed and the leading "#" is optional, so "#minecraft:is_forest" and
     * "minecraft:is_forest" test the same tag. Null entries, and tags that parse to null, are
     * skipped.
     */
    private static boolean matchesBiomeTag(Holder<Biome> biome, List<String> biomeTags) {
        for (String tagStr : biomeTags) {
            if (tagStr == null) continue;
            String s = tagStr.trim();
            if (s.startsWith("#")) s = s.substring(1);
            ResourceLocation tagLoc = ResourceLocation.m_135820_(s);
            if (tagLoc != null && biome.m_203656_(TagKey.m_203882_(Registries.f_256952_, tagLoc))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The id is "smart_auto_" plus the lower-cased name with spaces turned to underscores, so
     * "Dark Tower" becomes "smart_auto_dark_tower". Icon and colour are empty when no config
     * instance exists.
     */
    private static DifficultyRegion createSyntheticRegion(DangerAnalyzer.DangerResult result) {
        DifficultyConfig cfg = DifficultyConfig.getInstance();
        String icon = cfg == null ? "" : cfg.levelIcon(result.difficultyLevel);
        String color = cfg == null ? "" : cfg.levelColor(result.difficultyLevel);
        return new DifficultyRegion(
                "smart_auto_" + result.regionName.toLowerCase().replace(' ', '_'),
                result.regionName, result.difficultyTitle, result.difficultyLevel,
                Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(),
                icon, color);
    }

    /**
     * Falls back to level 1 when no region matches.
     */
    public static int getDifficultyLevel(Level level, BlockPos pos) {
        Match m = match(level, pos);
        return m != null ? m.region().getDifficultyLevel() : 1;
    }

    public static String getRegionName(Level level, BlockPos pos) {
        Match m = match(level, pos);
        return m != null ? m.region().getRegionName() : "";
    }

    public static String getDifficultyTitle(Level level, BlockPos pos) {
        Match m = match(level, pos);
        return m != null ? m.region().getDifficultyTitle() : "";
    }

    public static String getStructureName(Level level, BlockPos pos) {
        Match m = match(level, pos);
        return m != null ? m.structureName() : "";
    }
}
