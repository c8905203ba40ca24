// Stand-in for Minecraft's StructureStart (the game is not available here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.ChunkPos;

// A placed structure: which structure, the chunk it starts in, and the box it covers (null = no pieces).
public class StructureStart {
    private final Structure structure;
    private final BoundingBox box;

    /**
     * chunkPos is dropped here, unlike Minecraft.
     */
    public StructureStart(Structure structure, ChunkPos chunkPos, BoundingBox box) {
        this.structure = structure;
        this.box = box;
    }

    public Structure m_226861_() { return structure; }

    public boolean m_73603_() { return structure != null && box != null; }

    public BoundingBox m_73601_() { return box; }
}
