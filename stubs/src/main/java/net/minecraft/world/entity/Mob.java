// Stand-in for Minecraft's Mob (the game is not available here): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** doHurtTarget: a melee hit with this mob's attack damage, then the enchantment effects. */
    public boolean doHurtTarget(Entity target) {
        // Unlike Minecraft, this applies no knockback and no fire aspect.
        boolean hit = target.m_6469_(m_269291_().mobAttack(this), meleeDamageAgainst(target));
        if (hit) {
            doEnchantDamageEffects(target);
        }
        return hit;
    }
}
