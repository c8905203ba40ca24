// Stand-in for Minecraft's StructureManager (the game is not available here): only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

// The structure starts of one level.
public class StructureManager {
    private final List<StructureStart> starts = new ArrayList<>();

    // Host side.
    public void addStart(StructureStart start) {
        starts.add(start);
    }

    // startsForStructure: the starts this chunk references, i.e. whose box reaches into it, that pass the filter.
    public List<StructureStart> m_220477_(ChunkPos chunk, Predicate<Structure> filter) {
        int x = chunk.f_45578_ << 4, z = chunk.f_45579_ << 4;
        List<StructureStart> out = new ArrayList<>();
        // Scans boxes here; Minecraft reads the chunk's stored structure references.
        for (StructureStart s : starts) {
            if (s.m_73601_().intersects(x, z, x + 15, z + 15) && filter.test(s.m_226861_())) out.add(s);
        }
        return out;
    }
}
