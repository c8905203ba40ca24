package org.Jalrira.hardcore_region_difficulty.common.entity;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

import org.Jalrira.hardcore_region_difficulty.common.HardcoreRegionDifficulty;
import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig;
import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyIcons;
import org.Jalrira.hardcore_region_difficulty.common.network.BossTitlePacket;
import org.Jalrira.hardcore_region_difficulty.forge.ForgeConfig;
import org.Jalrira.hardcore_region_difficulty.forge.NetworkHandler;

/**
 * Feuert ein {@link BossTitlePacket}, wenn ein Boss in Erkennungsreichweite kommt.
 * Ein bereits gemeldeter Boss gilt erst wieder als neu, wenn er mehr als 8 Blöcke hinter die Reichweite hinaus war.
 * <p>
 * Einstufung erfolgt nach {@link BossDetector#getBossLevel(net.minecraft.world.entity.Mob)}.
 */
public class BossProximityWarning
{

    /** Hysterese in Blöcken, um die ein bereits gemeldeter Boss die Reichweite überschreiten darf. */
    private static final int LEAVE_MARGIN = 8;

    /** Pro-Spieler-Set von Boss-UUIDs, die aktuell in Warning-Range sind. */
    private static final Map<UUID, Set<UUID>> IN_RANGE = new HashMap<>();

    /**
     * Scannt Bosse in der Umgebung des Spielers und feuert {@link BossTitlePacket},
     * wenn ein neuer Boss in seinen Detection-Radius kommt.
     *
     * @param player der betroffene Spieler
     */
    public static void checkForNearbyBosses(ServerPlayer player) {
        // Client-side levels, a null player and a disabled config all return before IN_RANGE is
        // read or changed.
        if (!ForgeConfig.isEnabled() || player == null || player.m_9236_().f_46443_) return;

        // An unknown player gets an immutable empty set. It is only read here and never stored.
        Set<UUID> inRangePrev = IN_RANGE.getOrDefault(player.m_20148_(), Collections.emptySet());
        Set<UUID> inRangeNow  = new HashSet<>();
        BossLevel highestNew  = null;
        Mob highestNewMob      = null;
        double highestNewDist  = Double.MAX_VALUE;

        // Scan-Box deckt den größten Tier-Radius + Hysterese ab.
        double scanRange = BossLevel.maxDetectionRadius() + LEAVE_MARGIN;
        // The box grows by 64 + 8 = 72 blocks, so a boss already in range can still be found out
        // to its own radius plus LEAVE_MARGIN.
        AABB box = player.m_20191_().m_82400_(scanRange);

        for (Mob mob : player.m_9236_().m_45976_(Mob.class, box)) {
            // Dead mobs are skipped, so they drop out of inRangeNow and count as new if seen
            // again.
            if (!mob.m_6084_()) continue;
            BossLevel level = BossDetector.getBossLevel(mob);
            if (level == null) continue;

            boolean wasInside = inRangePrev.contains(mob.m_20148_());
            // Hysterese: bereits-innen-Boss bleibt bis +LEAVE_MARGIN drin. Neue Bosse
            // werden erst beim exakten Detection-Radius gemeldet.
            int threshold = level.detectionRadius() + (wasInside ? LEAVE_MARGIN : 0);
            // Example: a BOSS already inside stays tracked up to 72 blocks, while a new BOSS must
            // be within 64.
            if (player.m_20270_(mob) > threshold) continue;

            inRangeNow.add(mob.m_20148_());

            // Already-reported bosses are tracked but never compete to be the announced one.
            if (wasInside) continue; // schon gemeldet - nicht Spam

            // Neuer Boss: nimm den hoechsten Boss-Tier; bei Gleichstand gewinnt der naechste.
            double dist = player.m_20270_(mob);
            // The tier is compared by enum order, so BOSS outranks MINI_BOSS. Within the same
            // tier, the closer mob wins.
            if (highestNew == null
                    || level.compareTo(highestNew) > 0
                    || (level == highestNew && dist < highestNewDist)) {
                highestNew = level;
                highestNewMob = mob;
                highestNewDist = dist;
            }
        }

        // An empty result removes the entry, so the map holds no empty sets.
        if (inRangeNow.isEmpty()) IN_RANGE.remove(player.m_20148_());
        else                      IN_RANGE.put(player.m_20148_(), inRangeNow);

        // At most one title is sent per call, even when several new bosses appear together.
        if (highestNewMob != null) {
            sendBossTitle(player, highestNewMob, highestNew);
        }
    }

    private static void sendBossTitle(ServerPlayer player, Mob boss, BossLevel type) {
        String entityName = boss.m_6095_().m_20676_().getString();
        DifficultyConfig cfg = DifficultyConfig.getInstance();
        // Without a config, the icon is an empty string and the color falls back to -1.
        String skullIcon = cfg == null ? "" : cfg.levelIcon(type.configLevel());
        int color = cfg == null ? -1 : DifficultyIcons.parseColorRgb(cfg.levelColor(type.configLevel()));
        NetworkHandler.sendToPlayer(player,
                new BossTitlePacket(entityName, type, skullIcon, color));
        HardcoreRegionDifficulty.LOGGER.debug("Boss title sent to {} for {} ({})",
                player.m_7755_().getString(), entityName, type);
    }

    /** Entfernt den Zustand eines Spielers. */
    public static void clearPlayer(UUID playerUuid) {
        // The next scan for this player treats every boss in range as new.
        IN_RANGE.remove(playerUuid);
    }

    /** Entfernt den Zustand aller Spieler. */
    public static void clearAll() {
        IN_RANGE.clear();
    }
}
