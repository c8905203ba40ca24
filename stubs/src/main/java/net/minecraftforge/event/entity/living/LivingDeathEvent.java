// Stand-in for Forge's LivingDeathEvent (Forge is not available here): an entity is about to die.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingDeathEvent extends LivingEvent {

    public LivingDeathEvent(LivingEntity entity, DamageSource source) {
        // source is ignored, unlike Forge's getSource().
        super(entity);
    }
}
