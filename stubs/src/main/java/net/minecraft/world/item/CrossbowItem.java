// Stand-in for Minecraft's CrossbowItem (the game is not available here): only what the mod calls.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(Properties properties) {
        super(properties);
    }

    @Override
    public int getEnchantmentValue() { return 1; }
}
