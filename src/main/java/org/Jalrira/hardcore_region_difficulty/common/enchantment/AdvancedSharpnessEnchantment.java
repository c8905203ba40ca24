/*
 * An AdvancedEnchantmentBase variant that adds axes to the allowed items and returns 5 from
 * m_6586_. It gives a flat per-level value from m_7335_ while isActive() holds and excludes every
 * DamageEnchantment.
 */
package org.Jalrira.hardcore_region_difficulty.common.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.DamageEnchantment;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class AdvancedSharpnessEnchantment extends AdvancedEnchantmentBase {

    public AdvancedSharpnessEnchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        super(rarity, category, slots);
    }

    @Override
    public boolean m_6081_(ItemStack stack) {
        // Any AxeItem or subclass is accepted outright, and other items fall back to the base
        // class's check.
        return stack.m_41720_() instanceof AxeItem || super.m_6081_(stack);
    }

    @Override
    public int m_6586_() {
        return 5;
    }

    @Override
    public float m_7335_(int level, MobType mobType) {
        if (!isActive()) {
            // When inactive it gives 0.0F at any level.
            return 0.0F;
        }
        // mobType is ignored, so every mob type gets the same value: level 5 gives 12.5F.
        return level * 2.5F;
    }

    @Override
    protected boolean m_5975_(Enchantment other) {
        // The instanceof test refuses every DamageEnchantment subclass at once.
        return !(other instanceof DamageEnchantment) && super.m_5975_(other);
    }
}
