// Stand-in for Minecraft's DataSlot (the game is not available here): only what the mod calls.
package net.minecraft.world.inventory;

/** An int a menu keeps in step between server and client. */
public class DataSlot {
    private int value;

    /** A data slot that holds its own value. */
    public static DataSlot m_39401_() { return new DataSlot(); }

    public int m_6501_() { return value; }

    public void m_6422_(int value) { this.value = value; }
}
