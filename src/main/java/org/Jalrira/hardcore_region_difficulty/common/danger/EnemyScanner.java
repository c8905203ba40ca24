package org.Jalrira.hardcore_region_difficulty.common.danger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.Jalrira.hardcore_region_difficulty.common.HardcoreRegionDifficulty;

/**
 * Counts living hostile mobs around a position.
 *
 * <p>The count is held per chunk column: within {@link #DECAY_TICKS} a lower count does not
 * replace a higher one, so short dips (a wave dying before the next spawns) do not lower the
 * result. A count at least as large refreshes the hold; once the hold ages out, the fresh count
 * is taken directly.</p>
 */
public final class EnemyScanner {

    private EnemyScanner() {
    }

    /** A held count older than this (server ticks) decays to the fresh count. */
    private static final long DECAY_TICKS = 600L; // 30 s

    /** Upper bound on kept cells; cleanup runs when an insert finds a larger map. */
    private static final int MAX_CELLS = 2048;

    /** Hold cell: one chunk column within one dimension. */
    private record Cell(ResourceLocation dimension, int cx, int cz) {
    }

    /** Last reported count for a cell plus the server tick it was recorded at. */
    private record Held(int count, long time) {
    }

    private static final Map<Cell, Held> HELD = new ConcurrentHashMap<>();

    /**
     * Counts living mobs implementing {@link Enemy} within a box around a position, stabilized
     * by the per-chunk hold.
     *
     * @param level      dimension to scan (non-server levels return 0)
     * @param center     position the box is centred on
     * @param blockRange box inflation in blocks
     * @return number of hostile mobs in range
     */
    public static int count(Level level, BlockPos center, int blockRange) {
        if (!(level instanceof ServerLevel serverLevel) || blockRange <= 0) {
            return 0;
        }
        try {
            int raw = 0;
            // The box is the center block inflated by blockRange on every side, so it is 2 *
            // blockRange + 1 blocks wide.
            List<Mob> mobs = serverLevel.m_45976_(Mob.class, new AABB(center).m_82400_(blockRange));
            for (Mob mob : mobs) {
                if (isHostile(mob)) {
                    raw++;
                }
            }
            return stabilize(serverLevel, center, raw);
        } catch (Exception e) {
            HardcoreRegionDifficulty.LOGGER.debug("Enemy count failed at {}: {}", center, e.toString());
            return 0;
        }
    }

    /** Monotone hold for short dips — see the class doc. */
    private static int stabilize(ServerLevel level, BlockPos center, int raw) {
        long now = level.m_46467_();
        // Chunk column from the block position by an arithmetic shift, e.g. x = -1 gives cx = -1,
        // not 0.
        Cell key = new Cell(level.m_46472_().m_135782_(), center.m_123341_() >> 4, center.m_123343_() >> 4);
        Held held = HELD.get(key);
        // The hold applies only while 0 <= now - time < DECAY_TICKS; a clock that went backwards
        // falls through to the fresh count.
        if (held != null && now >= held.time() && now - held.time() < DECAY_TICKS) {
            // Equal counts also refresh the hold, so a steady count keeps extending it.
            if (raw >= held.count()) {
                HELD.put(key, new Held(raw, now)); // refresh + adopt larger
                return raw;
            }
            return held.count(); // transient dip inside the hold window
        }
        // New cell, aged out, or the clock went backwards: take the fresh count.
        if (HELD.size() > MAX_CELLS) {
            HELD.entrySet().removeIf(e -> now < e.getValue().time() || now - e.getValue().time() >= DECAY_TICKS);
        }
        HELD.put(key, new Held(raw, now));
        return raw;
    }

    /**
     * Resets the held counts (called through {@link DangerCache#clear()}).
     */
    public static void clear() {
        HELD.clear();
    }

    private static boolean isHostile(Mob mob) {
        // Only mobs that are still alive count, so mobs in the middle of dying are excluded.
        return mob instanceof Enemy && mob.m_6084_();
    }
}
