// Stand-in for Minecraft's MobType (the game is not available here): only what the mod calls.
package net.minecraft.world.entity;

/** Creature kind that some damage enchantments look at. */
public final class MobType {
    public static final MobType UNDEFINED = new MobType("undefined");
    public static final MobType UNDEAD = new MobType("undead");
    public static final MobType ARTHROPOD = new MobType("arthropod");

    private final String name;

    private MobType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
