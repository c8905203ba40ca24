// Stand-in for Minecraft's StructureManager (the game is not available here): only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

// The structure starts of one level, by the chunk each one starts in.
public class StructureManager {
    private final Map<Long, List<StructureStart>> starts = new HashMap<>();

    // Host side.
    public void addStart(StructureStart start) {
        starts.computeIfAbsent(start.m_163625_().m_45588_(), k -> new ArrayList<>()).add(start);
    }

    // startsForStructure: the starts recorded in this chunk whose structure passes the filter.
    public List<StructureStart> m_220477_(ChunkPos chunk, Predicate<Structure> filter) {
        List<StructureStart> out = new ArrayList<>();
        for (StructureStart s : starts.getOrDefault(chunk.m_45588_(), List.of())) {
            if (filter.test(s.m_226861_())) out.add(s);
        }
        return out;
    }
}
