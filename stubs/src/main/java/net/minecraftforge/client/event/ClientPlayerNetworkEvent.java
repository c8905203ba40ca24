// Stand-in for Forge's ClientPlayerNetworkEvent (Forge is not available here): the client's player connects or disconnects.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
