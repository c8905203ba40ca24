// Stand-in for Minecraft's ProfilerFiller (the game is not available here): only what the mod calls.
package net.minecraft.util.profiling;

// The mod only passes profilers through; the stand-in measures nothing.
public interface ProfilerFiller {
}
