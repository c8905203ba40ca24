// Stand-in for Minecraft's Blocks (the game is not available here): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    private Blocks() {}

    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of()));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of()));
    public static final Block CHEST = register("chest", new WithEntity());
    public static final Block f_50085_ = register("spawner", new WithEntity());
    public static final Block SPAWNER = f_50085_;

    /**
     * Chest and spawner here only carry the block-entity marker, without the behavior of the
     * game's ChestBlock and SpawnerBlock.
     */
    private static final class WithEntity extends Block implements EntityBlock {
        WithEntity() {
            super(BlockBehaviour.Properties.of());
        }
    }

    private static Block register(String id, Block block) {
        return BuiltInRegistries.BLOCK.register(id, block);
    }
}
