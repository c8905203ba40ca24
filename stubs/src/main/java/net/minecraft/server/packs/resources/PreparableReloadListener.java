// Stand-in for Minecraft's PreparableReloadListener (the game is not available here): only what the mod calls.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public interface PreparableReloadListener {
    // Host side: runs the whole reload (prepare, then apply) on the calling thread.
    void reloadNow(ResourceManager resourceManager, ProfilerFiller profiler);
}
