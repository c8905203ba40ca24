// Stand-in for Minecraft's ThrownTrident (the game is not available here): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A thrown trident: an arrow of its own with base damage 8 and no launcher. */
public class ThrownTrident extends AbstractArrow {
    public ThrownTrident(Level level, LivingEntity thrower) {
        super(level, thrower);
        m_36781_(8.0);
    }
}
