// Stand-in for Minecraft's AbstractArrow (the game is not available here): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** An arrow with its shooter and base damage. */
public class AbstractArrow extends Entity {
    private Entity owner;
    private double baseDamage = 2.0;

    public AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /** An arrow shot by the entity, starting at its position. */
    public AbstractArrow(Level level, LivingEntity shooter) {
        this(EntityType.ARROW, level);
        setOwner(shooter);
        setPos(shooter.m_20185_(), shooter.m_20186_() + shooter.m_20206_() * 0.85, shooter.m_20189_());
    }

    /** getOwner */
    public Entity m_19749_() {
        return owner;
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    /** getBaseDamage */
    public double m_36789_() {
        return baseDamage;
    }

    /** setBaseDamage */
    public void m_36781_(double damage) {
        this.baseDamage = damage;
    }

    /** The arrow hits the target: base damage credited to the owner, the owner's enchantment effects; the arrow is used up. */
    public boolean hit(Entity target) {
        // Uses baseDamage unchanged; Minecraft scales it by the arrow's speed and may add a
        // critical bonus.
        boolean hurt = target.m_6469_(m_269291_().arrow(this, owner), (float) baseDamage);
        if (hurt && owner instanceof LivingEntity shooter) {
            shooter.doEnchantDamageEffects(target);
        }
        discard();
        return hurt;
    }
}
