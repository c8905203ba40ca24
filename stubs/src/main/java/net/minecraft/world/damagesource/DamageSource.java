// Stand-in for Minecraft's DamageSource (the game is not available here): only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;

    /** causing: who is credited (the shooter); direct: what hit (the arrow, or the attacker itself). */
    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageType type() {
        return type.m_203334_();
    }

    /** getEntity: the entity credited with the damage. */
    public Entity m_7639_() {
        return causingEntity;
    }

    /** getDirectEntity: the entity that actually hit. */
    public Entity m_7640_() {
        return directEntity;
    }

    /** is(tag) */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return type.m_203656_(tag);
    }

    /** is(key) */
    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type.m_203565_(key);
    }

    @Override
    public String toString() {
        return "DamageSource(" + type().msgId() + (causingEntity != null ? ", by " + causingEntity : "") + ")";
    }
}
