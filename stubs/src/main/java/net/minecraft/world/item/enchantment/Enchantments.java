// Stand-in for Minecraft's Enchantments (the game is not available here): the vanilla enchantments the mod names plus a few, registered at class load.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EquipmentSlot;

public final class Enchantments {
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    private static final EquipmentSlot[] MAINHAND = {EquipmentSlot.MAINHAND};

    public static final Enchantment PROTECTION = register("protection",
        new ProtectionEnchantment(Enchantment.Rarity.COMMON, ProtectionEnchantment.Type.ALL, ARMOR));
    /** Feather falling. */
    public static final Enchantment f_44967_ = register("feather_falling",
        new ProtectionEnchantment(Enchantment.Rarity.UNCOMMON, ProtectionEnchantment.Type.FALL, ARMOR));
    /** Thorns. */
    public static final Enchantment f_44972_ = register("thorns",
        new Simple(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.ARMOR_CHEST, ARMOR, 3, 10, 20, 50));
    public static final Enchantment SHARPNESS = register("sharpness",
        new DamageEnchantment(Enchantment.Rarity.COMMON, DamageEnchantment.ALL, MAINHAND));
    /** Knockback. */
    public static final Enchantment f_44980_ = register("knockback",
        new Simple(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.WEAPON, MAINHAND, 2, 5, 20, 50));
    /** Fire aspect. */
    public static final Enchantment f_44981_ = register("fire_aspect",
        new Simple(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, MAINHAND, 2, 10, 20, 50));
    /** Looting. */
    public static final Enchantment f_44982_ = register("looting",
        new Simple(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, MAINHAND, 3, 15, 9, 50));
    /** Efficiency. */
    public static final Enchantment f_44984_ = register("efficiency",
        new Simple(Enchantment.Rarity.COMMON, EnchantmentCategory.DIGGER, MAINHAND, 5, 1, 10, 50));
    /** Unbreaking. */
    public static final Enchantment f_44986_ = register("unbreaking",
        new Simple(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.BREAKABLE, MAINHAND, 3, 5, 8, 50));
    /** Power. */
    public static final Enchantment f_44988_ = register("power",
        new Simple(Enchantment.Rarity.COMMON, EnchantmentCategory.BOW, MAINHAND, 5, 1, 10, 15));

    private Enchantments() {}

    private static Enchantment register(String id, Enchantment enchantment) {
        return BuiltInRegistries.ENCHANTMENT.register(id, enchantment);
    }

    /** A vanilla enchantment described only by its numbers: max level, cost = base + (level-1)*step, spread to max cost. */
    private static final class Simple extends Enchantment {
        private final int maxLevel, baseCost, levelCost, spread;

        /**
         * Simple keeps the base class's item check, so thorns here fits only chestplates, while
         * the game's thorns also goes on any armor piece.
         */
        Simple(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots, int maxLevel, int baseCost, int levelCost, int spread) {
            super(rarity, category, slots);
            this.maxLevel = maxLevel;
            this.baseCost = baseCost;
            this.levelCost = levelCost;
            this.spread = spread;
        }

        @Override public int m_6586_() { return maxLevel; }

        @Override public int m_6183_(int level) { return baseCost + (level - 1) * levelCost; }

        /**
         * Here the max cost is the min cost plus spread; for each Simple but power the game
         * instead adds 50 to the base class's 1 + level * 10, so unbreaking 1 tops out at 55 here
         * and 61 in the game.
         */
        @Override public int m_6175_(int level) { return m_6183_(level) + spread; }
    }
}
