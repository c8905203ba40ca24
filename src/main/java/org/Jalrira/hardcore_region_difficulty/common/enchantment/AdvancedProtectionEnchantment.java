/*
 * An AdvancedEnchantmentBase variant that returns 5 from m_6586_, gives a per-level value from
 * m_7205_ while isActive() holds, and excludes every ProtectionEnchantment.
 */
package org.Jalrira.hardcore_region_difficulty.common.enchantment;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.ProtectionEnchantment;

public class AdvancedProtectionEnchantment extends AdvancedEnchantmentBase {

    public AdvancedProtectionEnchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        super(rarity, category, slots);
    }

    @Override
    public int m_6586_() {
        return 5;
    }

    @Override
    public int m_7205_(int level, DamageSource source) {
        // While inactive it contributes 0 for every damage source, whatever its level.
        if (!isActive()) {
            return 0;
        }
        // Sources tagged DamageTypeTags.f_268738_ get 0 even when the enchantment is active.
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            return 0;
        }
        // Otherwise it gives 2 per level, so level 5 gives 10.
        return level * 2;
    }

    @Override
    protected boolean m_5975_(Enchantment other) {
        // The instanceof test refuses every ProtectionEnchantment subclass, not just one
        // registered entry.
        return !(other instanceof ProtectionEnchantment) && super.m_5975_(other);
    }
}
