/*
 * Feet-slot mod enchantment whose m_7205_ gives five per level against sources with one damage
 * tag; m_6586_ is 4 and m_5975_ returns false for one vanilla enchantment.
 */
package org.Jalrira.hardcore_region_difficulty.common.enchantment;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class AdvancedFeatherFallingEnchantment extends AdvancedEnchantmentBase {

    public AdvancedFeatherFallingEnchantment(Enchantment.Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        super(rarity, category, slots);
    }

    @Override
    public int m_6586_() {
        return 4;
    }

    @Override
    public int m_7205_(int level, DamageSource source) {
        // Returns 0 while the config toggles disable this enchant, so neither tag is checked.
        if (!isActive()) return 0;
        // Checked first, so a source carrying both tags yields 0.
        if (source.m_269533_(DamageTypeTags.f_268738_)) return 0;
        if (source.m_269533_(DamageTypeTags.f_268549_)) {
            // For example, 20 at level 4, the cap AdvancedEnchantApplier honours.
            return level * 5;
        }
        return 0;
    }

    @Override
    protected boolean m_5975_(Enchantment other) {
        return other != Enchantments.f_44967_ && super.m_5975_(other);
    }
}
