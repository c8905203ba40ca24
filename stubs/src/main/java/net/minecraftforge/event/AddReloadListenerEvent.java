// Stand-in for Forge's AddReloadListenerEvent (Forge is not available here): collects data reload listeners.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.ReloadableServerResources;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.eventbus.api.Event;

public class AddReloadListenerEvent extends Event {
    private final ReloadableServerResources serverResources;
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public AddReloadListenerEvent(ReloadableServerResources serverResources) {
        this.serverResources = serverResources;
    }

    public ReloadableServerResources getServerResources() { return serverResources; }

    public void addListener(PreparableReloadListener listener) { listeners.add(listener); }

    // Host side: the listeners to run, in the order they were added.
    public List<PreparableReloadListener> getListeners() { return List.copyOf(listeners); }
}
