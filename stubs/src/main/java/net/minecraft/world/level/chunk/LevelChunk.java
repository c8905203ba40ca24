// Stand-in for Minecraft's LevelChunk (the game is not available here): only what the mod calls.
package net.minecraft.world.level.chunk;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
    }

    public Map<BlockPos, BlockEntity> m_62954_() { return Collections.unmodifiableMap(blockEntities); }

    public BlockState m_8055_(BlockPos pos) { return states.getOrDefault(pos, Blocks.AIR.m_49966_()); }

    // Host side: sets a block; a block with a block entity gets a fresh one, any other clears it.
    public void setBlockState(BlockPos pos, BlockState state) {
        if (state.m_60713_(Blocks.AIR)) states.remove(pos); else states.put(pos, state);
        // Always replaced here; Minecraft keeps the block entity when the block is unchanged.
        blockEntities.remove(pos);
        if (state.m_60734_() instanceof net.minecraft.world.level.block.EntityBlock) blockEntities.put(pos, new BlockEntity(pos, state));
    }
}
