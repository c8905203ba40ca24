// Stand-in for Forge's IEventBus (Forge is not available here): only what the mod calls, plus post for the host.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    // An object registers its @SubscribeEvent instance methods; a Class registers its static ones.
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer);

    // Host side: runs every matching listener; true when the event ended up canceled.
    boolean post(Event event);
}
