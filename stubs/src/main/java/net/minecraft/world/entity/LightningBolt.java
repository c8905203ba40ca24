// Stand-in for Minecraft's LightningBolt (the game is not available here): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** Strikes the living entities next to it on its first tick, then goes away. */
public class LightningBolt extends Entity {
    private float damage = 5.0F;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    /** Forge: damage dealt to each entity struck. */
    public void setDamage(float damage) {
        this.damage = damage;
    }

    @Override
    public void tick() {
        super.tick();
        if (f_19797_ == 1 && !m_9236_().f_46443_) {
            for (LivingEntity living : m_9236_().m_45976_(LivingEntity.class, m_20191_().m_82400_(3.0))) {
                // Minecraft's bolt also sets those it strikes on fire; this one does not.
                living.m_6469_(m_269291_().lightningBolt(), damage);
            }
        }
        if (f_19797_ >= 2) {
            discard();
        }
    }
}
