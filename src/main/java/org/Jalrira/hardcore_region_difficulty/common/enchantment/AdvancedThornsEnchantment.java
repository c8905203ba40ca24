/*
 * An AdvancedEnchantmentBase variant that returns 3 from m_6586_ and excludes
 * Enchantments.f_44972_. Its m_7675_ may damage the attacker, with a chance and an amount that
 * both grow with level.
 */
package org.Jalrira.hardcore_region_difficulty.common.enchantment;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class AdvancedThornsEnchantment extends AdvancedEnchantmentBase {

    public AdvancedThornsEnchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        super(rarity, category, slots);
    }

    @Override
    public int m_6586_() {
        return 3;
    }

    @Override
    public void m_7675_(LivingEntity user, Entity attacker, int level) {
        if (!isActive()) {
            return;
        }
        // Only reflect damage on the server side
        if (attacker == null || user.m_9236_().f_46443_) {
            return;
        }
        // The chance is 0.3 plus 0.2 per level, capped at 1.0: level 1 gives 0.5, level 3 gives
        // 0.9, and level 4 or higher would always hit.
        if (user.m_217043_().m_188501_() < Math.min(1.0F, 0.3F + 0.2F * level)) {
            // The damage is 2 per level, so level 3 deals 6.0, using a source built from the user.
            attacker.m_6469_(user.m_269291_().m_269374_(user), level * 2.0F);
        }
    }

    @Override
    protected boolean m_5975_(Enchantment other) {
        return other != Enchantments.f_44972_ && super.m_5975_(other);
    }
}
