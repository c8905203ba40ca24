package org.Jalrira.hardcore_region_difficulty.common.danger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * Central holder for the danger-analysis caches.
 *
 * <p>{@link #clear()} empties every cache, including the held counts inside {@link EnemyScanner}.
 * {@link ChunkKey}/{@link SpawnerChunk} are public value types because {@link SpawnerScanner}
 * stores and reads the spawner-chunk cache through this class.</p>
 */
public class DangerCache {

    /** Cached danger result per biome. */
    private static final Map<ResourceLocation, DangerAnalyzer.DangerResult> BIOME_CACHE = new ConcurrentHashMap<>();

    /** A structure's cached {@link StructureClassifier.Rating}. */
    private static final Map<ResourceLocation, StructureClassifier.Rating> STRUCTURE_CACHE = new ConcurrentHashMap<>();

    /** A dimension's cached {@link DimensionDangerEvaluator.Rating}. */
    private static final Map<ResourceLocation, DimensionDangerEvaluator.Rating> DIMENSION_CACHE = new ConcurrentHashMap<>();

    /** Identifies one cached chunk: dimension id + packed chunk position. */
    public record ChunkKey(ResourceLocation dimension, long chunk) {}

    /**
     * Cached monster-spawner positions of one chunk, with the server tick they were taken at.
     * An empty positions array means "no spawners", unlike an absent key (not cached at all).
     */
    public record SpawnerChunk(long[] positions, long scannedAt) {}

    /** Per-chunk spawner cache. */
    private static final Map<ChunkKey, SpawnerChunk> SPAWNER_CACHE = new ConcurrentHashMap<>();

    /**
     * Returns null when the biome has not been cached yet, so callers can tell "not analysed" from
     * a stored result.
     */
    public static DangerAnalyzer.DangerResult getBiome(ResourceLocation biomeLocation) {
        return BIOME_CACHE.get(biomeLocation);
    }

    /**
     * A later put for the same biome replaces the earlier result; the map is concurrent, so puts
     * and reads from different threads need no extra locking.
     */
    public static void putBiome(ResourceLocation biomeLocation, DangerAnalyzer.DangerResult result) {
        BIOME_CACHE.put(biomeLocation, result);
    }

    /**
     * Null means the structure has not been rated yet; DangerScanner.run fills this for every
     * registered structure.
     */
    public static StructureClassifier.Rating getStructure(ResourceLocation location) {
        return STRUCTURE_CACHE.get(location);
    }

    public static void putStructure(ResourceLocation location, StructureClassifier.Rating rating) {
        STRUCTURE_CACHE.put(location, rating);
    }

    /**
     * Null means the dimension has not been rated yet; DangerScanner.run fills this for every
     * dimension it scans.
     */
    public static DimensionDangerEvaluator.Rating getDimension(ResourceLocation location) {
        return DIMENSION_CACHE.get(location);
    }

    public static void putDimension(ResourceLocation location, DimensionDangerEvaluator.Rating rating) {
        DIMENSION_CACHE.put(location, rating);
    }

    /**
     * Null means the chunk was never read or was invalidated, which is different from a cached
     * empty positions array.
     */
    public static SpawnerChunk getSpawnerChunk(ChunkKey key) {
        return SPAWNER_CACHE.get(key);
    }

    /**
     * The positions array is stored as given and may be the shared empty array from
     * SpawnerScanner, so it must not be written into.
     */
    public static void putSpawnerChunk(ChunkKey key, SpawnerChunk value) {
        SPAWNER_CACHE.put(key, value);
    }

    /**
     * Removing an absent key does nothing, so this can be called for chunks that were never
     * cached.
     */
    public static void invalidateSpawnerChunk(ChunkKey key) {
        SPAWNER_CACHE.remove(key);
    }

    /**
     * Empties every cache at once, so every rating is computed again on its next lookup.
     */
    public static void clear() {
        BIOME_CACHE.clear();
        STRUCTURE_CACHE.clear();
        DIMENSION_CACHE.clear();
        SPAWNER_CACHE.clear();
        EnemyScanner.clear(); // its held counts are cleared along with the caches
    }
}
