/*
 * Weapon mod enchantment that only sets limits: m_6586_ is 3 and m_5975_ returns false for one
 * vanilla enchantment; it adds no hook of its own.
 */
package org.Jalrira.hardcore_region_difficulty.common.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class AdvancedKnockbackEnchantment extends AdvancedEnchantmentBase {

    public AdvancedKnockbackEnchantment(Enchantment.Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        super(rarity, category, slots);
    }

    @Override
    public int m_6586_() {
        return 3;
    }

    @Override
    protected boolean m_5975_(Enchantment other) {
        // Identity check on one constant; all other enchantments defer to the superclass.
        return other != Enchantments.f_44980_ && super.m_5975_(other);
    }
}
