package org.Jalrira.hardcore_region_difficulty.common.difficulty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.Jalrira.hardcore_region_difficulty.common.HardcoreRegionDifficulty;

/**
 * Hledání struktur na dané pozici podle startů struktur v chunku této pozice.
 */
public final class StructureLookup {

    private StructureLookup() {}

    /** Jeden matchnutý start: id struktury a její holder z registru. */
    public record Hit(ResourceLocation id, Holder<Structure> holder) {}

    /**
     * Struktury, jejichž bounding box obsahuje pozici {@code pos}. Starty se
     * hledají jen v chunku pozice {@code pos}.
     */
    public static List<Hit> at(Level level, BlockPos pos) {
        // Jen na serveru a jen na načtené pozici.
        if (!(level instanceof ServerLevel server) || !server.m_46805_(pos)) {
            return Collections.emptyList();
        }
        try {
            Registry<Structure> reg = server.m_9598_().m_175515_(Registries.f_256944_);
            // Only starts recorded in the chunk holding pos are collected, with no filter; a
            // structure whose box reaches pos but is registered in a neighbouring chunk is not
            // found here.
            List<StructureStart> starts = server.m_215010_()
                .m_220477_(new ChunkPos(pos), s -> true);
            if (starts.isEmpty()) return Collections.emptyList();

            List<Hit> hits = new ArrayList<>(starts.size());
            for (StructureStart start : starts) {
                // Platný start, jehož bounding box obsahuje pozici.
                if (start.m_73603_() && start.m_73601_().m_71051_(pos)) {
                    ResourceLocation id = reg.m_7981_(start.m_226861_());
                    // Structures with no registry id are dropped rather than added with a null id.
                    if (id != null) hits.add(new Hit(id, reg.m_263177_(start.m_226861_())));
                }
            }
            return hits;
        } catch (Exception e) {
            HardcoreRegionDifficulty.LOGGER.debug("Structure lookup failed at {}: {}", pos, e.toString());
            return Collections.emptyList();
        }
    }
}
