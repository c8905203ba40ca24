// Stand-in for Minecraft's InteractionResult (the game is not available here): only what the mod calls.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS;

    // The client shows the swing (SUCCESS); the server only consumes the action.
    public static InteractionResult sidedSuccess(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }
}
