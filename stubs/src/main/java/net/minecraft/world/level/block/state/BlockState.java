// Stand-in for Minecraft's BlockState (the game is not available here): only what the mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block m_60734_() { return block; }

    public boolean m_60713_(Block other) { return block == other; }

    public boolean is(Block other) { return m_60713_(other); }

    // Host side: a player uses this block where the hit landed.
    public InteractionResult use(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.use(this, level, hit.getBlockPos(), player, hand, hit);
    }

    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.m_7981_(block) + "}"; }
}
