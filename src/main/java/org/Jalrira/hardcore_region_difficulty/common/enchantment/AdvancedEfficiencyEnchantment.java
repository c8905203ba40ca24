/*
 * Mod enchantment using AdvancedEnchantmentBase costs and flags, with m_6586_ fixed at 5 and
 * m_5975_ narrowed against one vanilla enchantment.
 */
package org.Jalrira.hardcore_region_difficulty.common.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class AdvancedEfficiencyEnchantment extends AdvancedEnchantmentBase {

    public AdvancedEfficiencyEnchantment(Enchantment.Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        super(rarity, category, slots);
    }

    @Override
    public int m_6586_() {
        // AdvancedEnchantApplier caps rolled levels by this value, so it applies at most 5.
        return 5;
    }

    @Override
    protected boolean m_5975_(Enchantment other) {
        // Rejects that one constant by identity; everything else defers to the superclass.
        return other != Enchantments.f_44984_ && super.m_5975_(other);
    }
}
