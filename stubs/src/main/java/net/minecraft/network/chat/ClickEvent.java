// Stand-in for Minecraft's ClickEvent (the game is not available here): only what the mod calls.
package net.minecraft.network.chat;

public record ClickEvent(Action action, String value) {
    public enum Action { OPEN_URL, RUN_COMMAND, SUGGEST_COMMAND, CHANGE_PAGE, COPY_TO_CLIPBOARD }

    public Action getAction() { return action; }

    public String getValue() { return value; }
}
