// Stand-in for Minecraft's ClickEvent (the game is not available here): only what the mod calls.
package net.minecraft.network.chat;

public record ClickEvent(Action action, String value) {
    public enum Action { COPY_TO_CLIPBOARD }
}
