// Stand-in for Minecraft's NarratableEntry (the game is not available here): only what the mod calls.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
