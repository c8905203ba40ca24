// Stand-in for Minecraft's BowItem (the game is not available here): only what the mod calls.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }

    @Override
    public int getEnchantmentValue() { return 1; }
}
