// Stand-in for Minecraft's CommandSource (the game is not available here): whoever receives a command's messages.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

@FunctionalInterface
public interface CommandSource {
    CommandSource NULL = message -> {};

    // sendSystemMessage
    void m_213846_(Component message);
}
