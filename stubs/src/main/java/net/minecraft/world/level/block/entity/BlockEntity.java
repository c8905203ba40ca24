// Stand-in for Minecraft's BlockEntity (the game is not available here): only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockState state;

    /**
     * pos is ignored here; Minecraft's keeps it.
     */
    public BlockEntity(BlockPos pos, BlockState state) {
        this.state = state;
    }

    public BlockState m_58900_() { return state; }
}
