// Stand-in for Minecraft's SimplePreparableReloadListener (the game is not available here): only what the mod calls.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    protected abstract T m_5944_(ResourceManager resourceManager, ProfilerFiller profiler);

    protected abstract void m_5787_(T prepared, ResourceManager resourceManager, ProfilerFiller profiler);

    @Override
    public void reloadNow(ResourceManager resourceManager, ProfilerFiller profiler) {
        m_5787_(m_5944_(resourceManager, profiler), resourceManager, profiler);
    }
}
