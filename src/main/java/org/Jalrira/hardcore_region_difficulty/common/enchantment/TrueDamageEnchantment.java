/*
 * An enchantment for axes, bows and crossbows with MAX_LEVEL 1, whose ignoredFraction maps a level
 * to a fraction of up to 1.0F. It and ArmorPiercingEnchantment refuse each other. m_6591_ is fixed
 * true, m_6594_ is fixed false, and only m_6592_ follows AdvancedEnchantments.isEnabled.
 */
package org.Jalrira.hardcore_region_difficulty.common.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class TrueDamageEnchantment extends Enchantment {

    public static final int MAX_LEVEL = 1;

    public TrueDamageEnchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        super(rarity, category, slots);
    }

    public static float ignoredFraction(int level) {
        // Any level at or above MAX_LEVEL, level 1 included, gives the full 1.0F.
        if (level >= MAX_LEVEL) return 1.0F;
        // Zero or negative levels give 0.0F.
        if (level <= 0) return 0.0F;
        return level == 1 ? 0.4F : 0.7F;
    }

    /**
     * The check uses instanceof, so subclasses of these item types qualify too.
     */
    private static boolean fitsItem(ItemStack stack) {
        return stack.m_41720_() instanceof AxeItem
                || stack.m_41720_() instanceof BowItem
                || stack.m_41720_() instanceof CrossbowItem;
    }

    @Override
    public int m_6586_() {
        return MAX_LEVEL;
    }

    @Override
    public int m_6183_(int level) {
        // Level 1 returns 30, and m_6175_ adds 20 to give 50.
        return 30 + (level - 1) * 10;
    }

    @Override
    public int m_6175_(int level) {
        return this.m_6183_(level) + 20;
    }

    @Override
    public boolean m_6081_(ItemStack stack) {
        // The listed item types are accepted first, and anything else falls back to the superclass
        // check, as canApplyAtEnchantingTable also does.
        return fitsItem(stack) || super.m_6081_(stack);
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return fitsItem(stack) || super.canApplyAtEnchantingTable(stack);
    }

    @Override
    protected boolean m_5975_(Enchantment other) {
        return !(other instanceof ArmorPiercingEnchantment) && super.m_5975_(other);
    }

    @Override
    public boolean m_6591_() {
        return true;
    }

    @Override
    public boolean m_6592_() {
        return AdvancedEnchantments.isEnabled(this);
    }

    @Override
    public boolean m_6594_() {
        // This is fixed false regardless of AdvancedEnchantments.isEnabled, unlike m_6592_ here
        // and m_6594_ in ArmorPiercingEnchantment.
        return false;
    }
}
