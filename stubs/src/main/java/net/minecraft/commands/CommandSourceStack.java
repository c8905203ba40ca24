// Stand-in for Minecraft's CommandSourceStack (the game is not available here): only what the mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final CommandSource source;
    private final Entity entity;
    private final MinecraftServer server;
    private final int permissionLevel;

    public CommandSourceStack(CommandSource source, Entity entity, MinecraftServer server, int permissionLevel,
                              String textName) {
        // The textName argument is dropped, whereas the game keeps it as the source's display
        // name.
        this.source = source == null ? CommandSource.NULL : source;
        this.entity = entity;
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    /** Host: a player running commands at a permission level (4 for an operator); messages go to the player. */
    public static CommandSourceStack forPlayer(ServerPlayer player, MinecraftServer server, int permissionLevel) {
        return new CommandSourceStack(player, player, server, permissionLevel, player.m_7755_().getString());
    }

    /** Host: the server console (level 4, no entity); messages go to the given sink. */
    public static CommandSourceStack console(MinecraftServer server, CommandSource sink) {
        return new CommandSourceStack(sink, null, server, 4, "Server");
    }

    public boolean m_6761_(int level) { return hasPermission(level); }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    public MinecraftServer m_81377_() { return getServer(); }

    public MinecraftServer getServer() { return server; }

    public Entity getEntity() { return entity; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException(() -> "A player is required to run this command here");
    }

    /** The message to this source; with broadcastToAdmins the game would also tell other operators. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) { sendSuccess(message, broadcastToAdmins); }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // This always delivers, whereas the game first checks that the source accepts success
        // messages.
        source.m_213846_(message.get());
    }

    /** The message in red to this source. */
    public void m_81352_(Component message) { sendFailure(message); }

    public void sendFailure(Component message) {
        source.m_213846_(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }
}
