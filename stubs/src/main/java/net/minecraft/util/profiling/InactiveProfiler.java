// Stand-in for Minecraft's InactiveProfiler (the game is not available here): only what the mod calls.
package net.minecraft.util.profiling;

public enum InactiveProfiler implements ProfilerFiller {
    INSTANCE
}
