// Stand-in for Minecraft's HoverEvent (the game is not available here): only what the mod calls.
package net.minecraft.network.chat;

public final class HoverEvent {
    public static final class Action<T> {
        public static final Action<Component> SHOW_TEXT = new Action<>("show_text");
        private final String name;

        private Action(String name) { this.name = name; }

        @Override public String toString() { return name; }
    }

    /**
     * Action and value are dropped here; Minecraft's HoverEvent keeps both.
     */
    public <T> HoverEvent(Action<T> action, T value) {
    }
}
