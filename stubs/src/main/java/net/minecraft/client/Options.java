// Stand-in for Minecraft's Options (the game is not available here): only what the mod calls.
package net.minecraft.client;

public class Options {
    // hideGui (F1)
    public boolean f_92062_;
}
