/*
 * An enchantment allowed only on items whose computed main-hand attack speed is above 0 and at
 * most MAX_ITEM_ATTACK_SPEED. itemAttackSpeed feeds isSlowEnough, and both m_6081_ and
 * canApplyAtEnchantingTable rely on it alone. speedBonus maps a level to at most 0.5, and
 * AdvancedEnchantments.isEnabled drives m_6592_ and m_6594_.
 */
package org.Jalrira.hardcore_region_difficulty.common.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class SwiftStrikeEnchantment extends Enchantment {

    public static final int MAX_LEVEL = 5;

    public static final double SPEED_PER_LEVEL = 0.10D;
    public static final double LAST_LEVEL_STEP = 0.10D;
    public static final double MAX_ITEM_ATTACK_SPEED = 1.10D;

    /**
     * This is the starting value that the item's additive modifiers are added to.
     */
    private static final double PLAYER_BASE_ATTACK_SPEED = 4.0D;

    public static double speedBonus(int level) {
        if (level <= 0) {
            return 0.0D;
        }
        // Levels 1 to 4 each earn SPEED_PER_LEVEL, and higher levels stop at 4 steps here.
        int lower = Math.min(level, MAX_LEVEL - 1);
        double bonus = lower * SPEED_PER_LEVEL;
        // Reaching MAX_LEVEL adds LAST_LEVEL_STEP once, so level 3 gives 0.3, level 5 gives 0.5
        // and level 7 still gives 0.5.
        if (level >= MAX_LEVEL) {
            bonus += LAST_LEVEL_STEP;
        }
        return bonus;
    }

    public SwiftStrikeEnchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        super(rarity, category, slots);
    }

    @Override
    public int m_6586_() {
        return MAX_LEVEL;
    }

    @Override
    public int m_6183_(int level) {
        // Level 1 returns 5 and level 5 returns 29, and m_6175_ adds 20 to either.
        return 5 + (level - 1) * 6;
    }

    @Override
    public int m_6175_(int level) {
        return this.m_6183_(level) + 20;
    }

    // Main-hand attack speed of the item: player base plus the item's additive modifiers, -1 if it has none
    public static double itemAttackSpeed(ItemStack stack) {
        var modifiers = stack.m_41720_().m_7167_(EquipmentSlot.MAINHAND);
        // Items with no modifier for Attributes.f_22283_ get the -1 marker instead of the base
        // value.
        if (!modifiers.containsKey(Attributes.f_22283_)) {
            return -1.0D;
        }
        double speed = PLAYER_BASE_ATTACK_SPEED;
        for (var modifier : modifiers.get(Attributes.f_22283_)) {
            // Only ADDITION modifiers count, so a single -3.0 addition gives 1.0.
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                speed += modifier.m_22218_();
            }
        }
        return speed;
    }

    public static boolean isSlowEnough(ItemStack stack) {
        double speed = itemAttackSpeed(stack);
        // The positive test rejects the -1 marker. The 1.0E-4 margin absorbs double rounding so
        // that a sum meant to be exactly 1.10 passes, while 1.6 from a -2.4 modifier fails.
        return speed > 0.0D && speed <= MAX_ITEM_ATTACK_SPEED + 1.0E-4D;
    }

    @Override
    public boolean m_6081_(ItemStack stack) {
        // There is no super fallback, so attack speed alone decides, whatever category the
        // constructor was given.
        return isSlowEnough(stack);
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return isSlowEnough(stack);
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
