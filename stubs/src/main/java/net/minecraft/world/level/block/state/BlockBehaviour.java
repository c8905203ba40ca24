// Stand-in for Minecraft's BlockBehaviour (the game is not available here): only what the mod calls.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    protected BlockBehaviour(Properties properties) {
    }

    // The mod builds its block with default properties only.
    public static class Properties {
        public static Properties of() { return new Properties(); }
    }
}
