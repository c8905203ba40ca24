package org.Jalrira.hardcore_region_difficulty.common.difficulty;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.Jalrira.hardcore_region_difficulty.common.HardcoreRegionDifficulty;
import org.Jalrira.hardcore_region_difficulty.common.danger.DangerAnalyzer;

/**
 * Logika matchování žije v {@link LocationMatcher}; tracker si jen drží
 * "poslední známou" příslušnost hráče v paměti (pro on-enter hlášku při změně).
 */
public class PlayerRegionTracker {

    /**
     * Keyed by player UUID; holds the last sample per player, so an absent entry means the next
     * update counts as a first sample and is always announced.
     */
    private static final Map<UUID, RegionInfo> playerRegions = new ConcurrentHashMap<>();

    public static class RegionInfo {
        public final int difficultyLevel;
        public final String regionName;
        public final String difficultyTitle;

        // struktura, ve které hráč stojí (pro on-enter hlášku); "" = nestojí
        // ve strukturální zóně, nebo je matchnutý region dimension-wide.
        public final String structureName;

        // aktuální dimenze
        public final String dimension;
        public final boolean dimensionWide;
        public final String biomeId; // jen pro dimension-wide

        // ikona před nadpisem v HUD
        public final String icon;
        // barva textu nadpisu v HUD
        public final String titleColor;

        /**
         * Shorter constructors fill the missing strings with "" and dimensionWide with false;
         * every string field is non-null after construction, so callers may call equals and
         * isEmpty without null checks.
         */
        public RegionInfo(int difficultyLevel, String regionName, String difficultyTitle, String structureName) {
            this(difficultyLevel, regionName, difficultyTitle, structureName, "", false, "");
        }

        public RegionInfo(int difficultyLevel, String regionName, String difficultyTitle, String structureName,
                          String dimension, boolean dimensionWide, String biomeId) {
            this(difficultyLevel, regionName, difficultyTitle, structureName, dimension, dimensionWide, biomeId, "", "");
        }

        public RegionInfo(int difficultyLevel, String regionName, String difficultyTitle, String structureName,
                          String dimension, boolean dimensionWide, String biomeId, String icon, String titleColor) {
            this.difficultyLevel = difficultyLevel;
            this.regionName = regionName != null ? regionName : "";
            this.difficultyTitle = difficultyTitle != null ? difficultyTitle : "";
            this.structureName = structureName != null ? structureName : "";
            this.dimension = dimension != null ? dimension : "";
            this.dimensionWide = dimensionWide;
            this.biomeId = biomeId != null ? biomeId : "";
            this.icon = icon != null ? icon : "";
            this.titleColor = titleColor != null ? titleColor : "";
        }
        
        /**
         * Equality is only as strict as the first check: equal difficulty level and title already
         * make two infos equal, so region name, structure, dimension and biome are compared only
         * when those differ, and then the method always returns false.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj instanceof RegionInfo) {
                RegionInfo other = (RegionInfo) obj;
                // Stejná obtížnost i nadpis = stejný region.
                if (difficultyLevel == other.difficultyLevel && difficultyTitle.equals(other.difficultyTitle))
                    return true;
                // Jiný mód matchnutí (zóna vs. dimension-wide) = jiný region i při shodné obtížnosti.
                if (dimensionWide != other.dimensionWide
                        || difficultyLevel != other.difficultyLevel || !difficultyTitle.equals(other.difficultyTitle))
                    return false;
                return dimensionWide
                        ? dimension.equals(other.dimension) && biomeId.equals(other.biomeId)
                        : regionName.equals(other.regionName) && structureName.equals(other.structureName);
            }
            return false;
        }
        
        @Override
        public int hashCode() {
            // Hashes only level and title, which keeps equal objects at equal hashes because every
            // equal pair shares both.
            return Objects.hash(difficultyLevel, difficultyTitle);
        }
    }

    /**
     * Změřit aktuální region hráče a updatnout paměť. Vrací true, pokud se
     * má hlásit vstup do nového regionu.
     */
    public static boolean updateAndCheckChange(Player player) {
        Level level = player.m_9236_();
        LocationMatcher.Match match = LocationMatcher.match(level, player.m_20183_());
        String currentDim = level.m_46472_().m_135782_().toString();

        RegionInfo oldInfo = playerRegions.get(player.m_20148_());
        RegionInfo newInfo;
        if (match == null) {
            // No matching region: level 1 with empty names and no structure, so leaving a region
            // for plain land is announced only when the previous level differed from 1.
            newInfo = new RegionInfo(1, "", "", "", currentDim, false, "");
        } else if (match.dimensionWide()) {
            String biomeId = level.m_204166_(player.m_20183_()).m_203543_()
                .map(k -> k.m_135782_().toString()).orElse("");
            // A missing old sample or a dimension change counts as entering; the biome name
            // replaces the region name only from the second sample in the same dimension.
            boolean enteredDim = oldInfo == null || !oldInfo.dimension.equals(currentDim);
            // název biomu se použije až od 2. vzorku v téže dimenzi,
            // při vstupu do dimenze se ukáže název regionu.
            String regionName = (enteredDim || biomeId.isEmpty())
                ? match.region().getRegionName()
                : DangerAnalyzer.prettify(biomeId.substring(biomeId.indexOf(':') + 1));
            newInfo = new RegionInfo(match.region().getDifficultyLevel(), regionName,
                match.region().getDifficultyTitle(), "", currentDim, true, biomeId,
                match.region().getIcon(), match.region().getTitleColor());
        } else {
            newInfo = new RegionInfo(match.region().getDifficultyLevel(),
                match.region().getRegionName(), match.region().getDifficultyTitle(),
                match.structureName(), currentDim, false, "",
                match.region().getIcon(), match.region().getTitleColor());
        }

        // The new info is stored before the announce check, so the next call compares against this
        // sample whether or not it was announced.
        playerRegions.put(player.m_20148_(), newInfo);

        if (shouldAnnounce(oldInfo, newInfo)) {
            HardcoreRegionDifficulty.LOGGER.debug("Player {} changed region to: {} ({})",
                player.m_7755_().getString(), newInfo.regionName, newInfo.difficultyTitle);
            return true;
        }
        return false;
    }

    /**
     * Hlásit vstup, pokud jde o první vzorek, pokud se mění obtížnost, nebo
     * pokud hráč přechází mezi různými strukturními oblastmi. Mimo struktury
     * se hlásí jen změna obtížnosti.
     */
    static boolean shouldAnnounce(RegionInfo oldInfo, RegionInfo newInfo) {
        if (oldInfo == null) return true;
        boolean newInStructure = !newInfo.structureName.isEmpty();
        boolean oldInStructure = !oldInfo.structureName.isEmpty();
        // Outside structures on both samples, only a difficulty level change is announced; title,
        // region name and biome changes stay silent.
        if (!newInStructure && !oldInStructure) return oldInfo.difficultyLevel != newInfo.difficultyLevel;
        boolean sameStructureRegion = newInStructure && oldInStructure
            && oldInfo.structureName.equals(newInfo.structureName)
            && oldInfo.regionName.equals(newInfo.regionName);
        // Announces when entering, leaving or switching structure or region name, or when the
        // level changes inside the same structure region.
        return !sameStructureRegion || oldInfo.difficultyLevel != newInfo.difficultyLevel;
    }

    public static RegionInfo getPlayerRegion(Player player) {
        return playerRegions.get(player.m_20148_());
    }

    public static void removePlayer(UUID playerUUID) {
        playerRegions.remove(playerUUID);
    }

    public static void clearAll() {
        playerRegions.clear();
    }
}
