/*
 * An AdvancedEnchantmentBase variant that returns 4 from m_6586_ and will not combine with
 * Enchantments.f_44986_.
 */
package org.Jalrira.hardcore_region_difficulty.common.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class AdvancedUnbreakingEnchantment extends AdvancedEnchantmentBase {

    public AdvancedUnbreakingEnchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        super(rarity, category, slots);
    }

    @Override
    public int m_6586_() {
        return 4;
    }

    @Override
    protected boolean m_5975_(Enchantment other) {
        // The reference check targets that one instance and is chained with the base class's
        // m_5975_, so the base class's exclusions still hold.
        return other != Enchantments.f_44986_ && super.m_5975_(other);
    }
}
