// Stand-in for Forge's RegisterGuiOverlaysEvent (Forge is not available here): collects HUD overlays, fired on the mod bus.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final Map<String, IGuiOverlay> aboveAll = new LinkedHashMap<>();

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        if (aboveAll.putIfAbsent(id, overlay) != null) throw new IllegalStateException("Overlay " + id + " registered twice");
    }

    // Host side: the overlays in drawing order (later ones on top).
    public List<IGuiOverlay> getOverlays() { return new ArrayList<>(aboveAll.values()); }
}
