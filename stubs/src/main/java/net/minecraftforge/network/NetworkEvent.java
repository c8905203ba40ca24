// Stand-in for Forge's NetworkEvent (Forge is not available here): the context a packet handler gets.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    public static class Context {

        // sender: the player who sent a packet to the server, null for packets to a client.
        public Context(NetworkDirection direction, ServerPlayer sender) {
        }

        // The host is single-threaded, so the work runs at once on the receiving side's main thread.
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        /**
         * Forge stores this flag, but this stub drops it.
         */
        public void setPacketHandled(boolean handled) {}
    }
}
