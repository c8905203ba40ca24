// Stand-in for Minecraft's BlockHitResult (the game is not available here): only what the mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/** Where a player's use hit a block. */
public class BlockHitResult {
    private final BlockPos pos;

    public BlockHitResult(Vec3 location, BlockPos pos) {
        this.pos = pos;
    }

    public BlockPos getBlockPos() {
        return pos;
    }
}
