package org.Jalrira.hardcore_region_difficulty.common.danger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

import org.Jalrira.hardcore_region_difficulty.common.HardcoreRegionDifficulty;

/**
 * Finds monster spawner blocks near a position.
 *
 * <p>Only chunks that are already loaded are inspected, and per-chunk results are cached for
 * {@link #CACHE_TTL_TICKS}.</p>
 */
public final class SpawnerScanner {

    /**
     * Static-only utility class, so it is never instantiated.
     */
    private SpawnerScanner() {
    }

    /**
     * Spawner positions cached per chunk before a forced re-read.
     */
    private static final long CACHE_TTL_TICKS = 1200L; // 60 s

    /**
     * Shared "this chunk has no spawners" value (never mutated).
     */
    private static final long[] NONE = new long[0];

    /**
     * Number of monster spawners within {@code radius} (spherical) in loaded chunks.
     *
     * @param level  dimension to scan (non-server levels return 0)
     * @param center position the radius is measured from
     * @param radius block range
     * @return matching spawner count
     */
    public static int count(Level level, BlockPos center, int radius) {
        if (!(level instanceof ServerLevel serverLevel) || radius <= 0) return 0;
        try {
            ResourceLocation dim = serverLevel.m_46472_().m_135782_();
            long now = serverLevel.m_46467_();
            // Compared against squared distances in long so that no square root is needed and
            // large radii cannot overflow int.
            long radiusSq = (long) radius * radius;
            // Chunk bounds come from an arithmetic shift, e.g. x from -5 to 20 covers chunks -1 to
            // 1; corner chunks are also read, and the sphere test filters their spawners.
            int minCx = (center.m_123341_() - radius) >> 4;
            int maxCx = (center.m_123341_() + radius) >> 4;
            int minCz = (center.m_123343_() - radius) >> 4;
            int maxCz = (center.m_123343_() + radius) >> 4;
            int total = 0;
            for (int cx = minCx; cx <= maxCx; cx++) {
                for (int cz = minCz; cz <= maxCz; cz++) {
                    for (long packed : spawnersInChunk(serverLevel, dim, cx, cz, now)) {
                        long dx = BlockPos.m_121983_(packed) - center.m_123341_();
                        long dy = BlockPos.m_122008_(packed) - center.m_123342_();
                        long dz = BlockPos.m_122015_(packed) - center.m_123343_();
                        // The distance test is inclusive, so a spawner exactly radius blocks away
                        // is counted.
                        if (dx * dx + dy * dy + dz * dz <= radiusSq) total++;
                    }
                }
            }
            return total;
        } catch (Exception e) {
            HardcoreRegionDifficulty.LOGGER
                    .debug("Spawner count failed at {}: {}", center, e.toString());
            return 0;
        }
    }

    /**
     * Position of the nearest monster spawner within {@code radius}, or {@code null} when there
     * is none (or the scan fails). Same cache and loaded-chunk rules as {@link #count}.
     *
     * @param level  dimension to scan (non-server levels return null)
     * @param center position the radius is measured from
     * @param radius block range
     * @return nearest spawner position, or {@code null}
     */
    public static BlockPos nearest(Level level, BlockPos center, int radius) {
        if (!(level instanceof ServerLevel serverLevel) || radius <= 0) return null;
        try {
            ResourceLocation dim = serverLevel.m_46472_().m_135782_();
            long now = serverLevel.m_46467_();
            long radiusSq = (long) radius * radius;
            int minCx = (center.m_123341_() - radius) >> 4;
            int maxCx = (center.m_123341_() + radius) >> 4;
            int minCz = (center.m_123343_() - radius) >> 4;
            int maxCz = (center.m_123343_() + radius) >> 4;
            // bestPacked is only used once bestDistSq has changed, so its 0 start value is never
            // returned.
            long bestPacked = 0L;
            long bestDistSq = Long.MAX_VALUE; // sentinel = no spawner yet
            for (int cx = minCx; cx <= maxCx; cx++) {
                for (int cz = minCz; cz <= maxCz; cz++) {
                    for (long packed : spawnersInChunk(serverLevel, dim, cx, cz, now)) {
                        long dx = BlockPos.m_121983_(packed) - center.m_123341_();
                        long dy = BlockPos.m_122008_(packed) - center.m_123342_();
                        long dz = BlockPos.m_122015_(packed) - center.m_123343_();
                        long distSq = dx * dx + dy * dy + dz * dz;
                        // Strictly smaller distance, so among spawners at the same distance the
                        // first one found is kept.
                        if (distSq <= radiusSq && distSq < bestDistSq) {
                            bestDistSq = distSq;
                            bestPacked = packed;
                        }
                    }
                }
            }
            return bestDistSq == Long.MAX_VALUE ? null : BlockPos.m_122022_(bestPacked);
        } catch (Exception e) {
            HardcoreRegionDifficulty.LOGGER
                    .debug("Nearest spawner lookup failed at {}: {}", center, e.toString());
            return null;
        }
    }

    /** Cache-backed spawner positions of one chunk (packed longs; empty when none/unloaded). */
    private static long[] spawnersInChunk(ServerLevel level, ResourceLocation dim, int cx, int cz, long now) {
        DangerCache.ChunkKey key = new DangerCache.ChunkKey(dim, ChunkPos.m_45589_(cx, cz));
        DangerCache.SpawnerChunk cached = DangerCache.getSpawnerChunk(key);
        // The cached entry is used only while 0 <= now - scannedAt < CACHE_TTL_TICKS; a clock that
        // went backwards forces a re-read.
        if (cached != null && now - cached.scannedAt() < CACHE_TTL_TICKS && now >= cached.scannedAt()) {
            return cached.positions();
        }
        // Only returns chunks that are already loaded, so the scan never loads or generates
        // chunks.
        LevelChunk chunk = level.m_7726_().m_7131_(cx, cz);
        if (chunk == null) {
            // Dropping the entry stops a stale list from being served while the chunk is unloaded.
            DangerCache.invalidateSpawnerChunk(key); // never cache "unknown" — the chunk may load later
            return NONE;
        }
        List<BlockPos> found = null;
        // Only spawners that have a block entity are found; the block state is checked so that
        // other block entities are skipped.
        for (Map.Entry<BlockPos, BlockEntity> e : chunk.m_62954_().entrySet()) {
            BlockEntity blockEntity = e.getValue();
            if (blockEntity != null && blockEntity.m_58900_().m_60713_(Blocks.f_50085_)) {
                if (found == null) found = new ArrayList<>(4);
                found.add(e.getKey());
            }
        }
        // Chunks with no spawners share NONE, so callers must never write into the returned array.
        long[] positions = NONE;
        if (found != null) {
            positions = new long[found.size()];
            for (int i = 0; i < positions.length; i++) positions[i] = found.get(i).m_121878_();
        }
        // Empty results are cached too, so spawner-free chunks are not read again until the TTL
        // runs out.
        DangerCache.putSpawnerChunk(key, new DangerCache.SpawnerChunk(positions, now));
        return positions;
    }

    /**
     * Drops one chunk's cached spawner positions.
     */
    public static void invalidate(ResourceLocation dimension, ChunkPos chunk) {
        // Must use the same dimension id and packed chunk key as spawnersInChunk, or the entry
        // will not be removed.
        DangerCache.invalidateSpawnerChunk(new DangerCache.ChunkKey(dimension, chunk.m_45588_()));
    }
}
