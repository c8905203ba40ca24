package org.Jalrira.hardcore_region_difficulty.common.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Base class for the mod's advanced enchantments, with shared enchanting costs and flags.
 */
public abstract class AdvancedEnchantmentBase extends Enchantment {

    protected AdvancedEnchantmentBase(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        super(rarity, category, slots);
    }

    /** Whether this enchant is currently enabled in the forge config. */
    protected boolean isActive() {
        return AdvancedEnchantments.isEnabled(this);
    }

    @Override
    public int m_44702_() {
        return 1;
    }

    @Override
    public int m_6183_(int level) {
        // Level 1 gives 10 and level 3 gives 26. Each level adds 8.
        return 10 + (level - 1) * 8;
    }

    @Override
    public int m_6175_(int level) {
        // This is always 10 above the value beside it, so level 3 gives 36.
        return this.m_6183_(level) + 10;
    }

    @Override
    public boolean m_6591_() {
        return true;
    }

    @Override
    public boolean m_6592_() {
        return false;
    }

    @Override
    public boolean m_6594_() {
        return false;
    }
}
