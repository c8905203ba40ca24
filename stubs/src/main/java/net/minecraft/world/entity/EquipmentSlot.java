// Stand-in for Minecraft's EquipmentSlot (the game is not available here): only what the mod calls.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(Type.HAND, 0, "mainhand"),
    OFFHAND(Type.HAND, 1, "offhand"),
    FEET(Type.ARMOR, 0, "feet"),
    LEGS(Type.ARMOR, 1, "legs"),
    CHEST(Type.ARMOR, 2, "chest"),
    HEAD(Type.ARMOR, 3, "head");

    public enum Type {
        HAND, ARMOR
    }

    private final int index;
    private final String name;

    EquipmentSlot(Type type, int index, String name) {
        // The type is dropped; Minecraft's slot keeps it.
        this.index = index;
        this.name = name;
    }

    /** getName: "mainhand", "feet" ... */
    public String m_20751_() {
        return name;
    }

    /** Index within its type: hands 0-1, armor 0 (feet) to 3 (head). */
    public int getIndex() {
        return index;
    }
}
