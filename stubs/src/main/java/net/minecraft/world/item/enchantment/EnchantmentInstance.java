// Stand-in for Minecraft's EnchantmentInstance (the game is not available here): only what the mod calls.
package net.minecraft.world.item.enchantment;

public class EnchantmentInstance {
    public final Enchantment enchantment;
    public final int level;

    public EnchantmentInstance(Enchantment enchantment, int level) {
        this.enchantment = enchantment;
        this.level = level;
    }

    @Override
    public String toString() { return enchantment + " " + level; }
}
