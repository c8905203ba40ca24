// Stand-in for Minecraft's ChunkSource (the game is not available here): only what the mod calls.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;

// The loaded chunks of one level; chunks are only loaded when the host (or a player nearby) asks.
public class ChunkSource {
    private final Level level;
    private final Map<Long, LevelChunk> loaded = new LinkedHashMap<>();

    public ChunkSource(Level level) {
        this.level = level;
    }

    // getChunkNow: the chunk if it is loaded, else null (never loads).
    public LevelChunk m_7131_(int x, int z) {
        return loaded.get(ChunkPos.m_45589_(x, z));
    }

    public LevelChunk load(int x, int z) {
        // An empty chunk here; Minecraft generates one or reads it from disk.
        return loaded.computeIfAbsent(ChunkPos.m_45589_(x, z), k -> new LevelChunk(level, new ChunkPos(x, z)));
    }

    // Host side: unloads a chunk; Forge's ChunkEvent.Unload is posted for it.
    public LevelChunk unload(int x, int z) {
        LevelChunk chunk = loaded.remove(ChunkPos.m_45589_(x, z));
        if (chunk != null) MinecraftForge.EVENT_BUS.post(new ChunkEvent.Unload(chunk, level));
        return chunk;
    }
}
