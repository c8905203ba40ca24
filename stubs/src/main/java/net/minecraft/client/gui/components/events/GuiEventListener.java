// Stand-in for Minecraft's GuiEventListener (the game is not available here): only what the mod calls.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
