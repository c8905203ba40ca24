// Stand-in for Minecraft's ShieldItem (the game is not available here): only what the mod calls.
package net.minecraft.world.item;

public class ShieldItem extends Item {
    /**
     * No blocking here, unlike Minecraft's shield.
     */
    public ShieldItem(Properties properties) {
        super(properties);
    }
}
