/*
 * An enchantment for axes, bows and crossbows whose ignoredFraction maps a level to an armor
 * share, capped at MAX_LEVEL. It and TrueDamageEnchantment refuse each other, and
 * AdvancedEnchantments.isEnabled switches both m_6592_ and m_6594_.
 */
package org.Jalrira.hardcore_region_difficulty.common.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class ArmorPiercingEnchantment extends Enchantment {

    public static final int MAX_LEVEL = 3;

    public ArmorPiercingEnchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        super(rarity, category, slots);
    }

    // Fraction of the target's armor ignored: 10% per level
    public static float ignoredFraction(int level) {
        // Zero or negative levels ignore nothing, rather than giving a negative fraction.
        if (level <= 0) {
            return 0.0F;
        }
        // Levels above MAX_LEVEL are clamped, so level 5 gives about 0.3F, the same as level 3.
        return Math.min(level, MAX_LEVEL) * 0.10F;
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
        // Level 1 returns 15, level 2 returns 25 and level 3 returns 35.
        return 15 + (level - 1) * 10;
    }

    @Override
    public int m_6175_(int level) {
        // The result is always 20 above m_6183_, giving 35 at level 1 and 55 at level 3.
        return this.m_6183_(level) + 20;
    }

    @Override
    public boolean m_6081_(ItemStack stack) {
        return fitsItem(stack) || super.m_6081_(stack);
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        // Like m_6081_, this accepts the three item types first and then falls back to the
        // superclass check.
        return fitsItem(stack) || super.canApplyAtEnchantingTable(stack);
    }

    @Override
    protected boolean m_5975_(Enchantment other) {
        // TrueDamageEnchantment runs the mirror check, so the exclusion holds whichever side is
        // asked.
        return !(other instanceof TrueDamageEnchantment) && super.m_5975_(other);
    }

    @Override
    public boolean m_6592_() {
        return AdvancedEnchantments.isEnabled(this);
    }

    @Override
    public boolean m_6594_() {
        return AdvancedEnchantments.isEnabled(this);
    }
}
