// Stand-in for Minecraft's ServerPlayer (the game is not available here): only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

// A player on the server; it records every chat line and overlay (action bar) it is sent, in
// order, for the host to print.
public class ServerPlayer extends Player implements CommandSource {
    public enum Kind { CHAT, OVERLAY }

    public record Received(Kind kind, String text) {
        @Override public String toString() { return "[" + kind.name().toLowerCase() + "] " + text; }
    }

    private final List<Received> received = new ArrayList<>();

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    public ServerLevel serverLevel() { return (ServerLevel) m_9236_(); }

    // sendSystemMessage (chat line).
    @Override
    public void m_213846_(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        receive(overlay ? Kind.OVERLAY : Kind.CHAT, message);
    }

    public void receive(Kind kind, Component text) {
        received.add(new Received(kind, text.getString()));
    }

    // Hands over everything received since the last call.
    public List<Received> drainReceived() {
        List<Received> out = new ArrayList<>(received);
        received.clear();
        return out;
    }

    // Host side: moves the player, to another level if needed, and loads the chunks there.
    public void teleportTo(ServerLevel level, double x, double y, double z) {
        ServerLevel from = serverLevel();
        m_6027_(x, y, z);
        if (from != level) {
            from.removeEntity(this);
            level.m_7967_(this);
        }
        level.loadAround(m_20183_());
    }
}
