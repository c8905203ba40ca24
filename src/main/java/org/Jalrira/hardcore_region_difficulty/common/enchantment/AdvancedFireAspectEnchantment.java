/*
 * Weapon mod enchantment whose m_7677_ hook passes six times its level to the target's m_20254_;
 * m_6586_ is 3 and m_5975_ returns false for one vanilla enchantment.
 */
package org.Jalrira.hardcore_region_difficulty.common.enchantment;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class AdvancedFireAspectEnchantment extends AdvancedEnchantmentBase {

    public AdvancedFireAspectEnchantment(Enchantment.Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        super(rarity, category, slots);
    }

    @Override
    public int m_6586_() {
        return 3;
    }

    @Override
    public void m_7677_(LivingEntity attacker, Entity target, int level) {
        // While the config toggles disable this enchant, the hook does nothing.
        if (!isActive()) return;
        if (!attacker.m_9236_().f_46443_) {
            if (!target.m_5825_()) {
                // Reached only when the attacker's level reports f_46443_ false and the target's
                // m_5825_ is false; level 3 passes 18.
                target.m_20254_(level * 6);
            }
        }
    }

    @Override
    protected boolean m_5975_(Enchantment other) {
        return other != Enchantments.f_44981_ && super.m_5975_(other);
    }
}
