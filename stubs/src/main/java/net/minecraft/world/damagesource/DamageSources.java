// Stand-in for Minecraft's DamageSources (the game is not available here): only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Makes damage sources whose types come from a damage type registry. */
public class DamageSources {
    private final Registry<DamageType> types;

    public DamageSources(Registry<DamageType> types) {
        this.types = types;
    }

    /**
     * This no-argument form uses the stub's fixed damage type registry, whereas the game builds
     * damage sources from a loaded world's registries.
     */
    public DamageSources() {
        this(DamageTypes.REGISTRY);
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        Holder<DamageType> holder = types.m_203636_(key)
            .orElseThrow(() -> new IllegalStateException("Unknown damage type " + key.m_135782_()));
        return new DamageSource(holder, direct, causing);
    }

    public DamageSource source(ResourceKey<DamageType> key) {
        return source(key, null, null);
    }

    /** thorns: damage reflected by the wearer. */
    public DamageSource m_269374_(Entity wearer) {
        return source(DamageTypes.THORNS, wearer, wearer);
    }

    public DamageSource generic() {
        return source(DamageTypes.GENERIC);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return source(DamageTypes.MOB_ATTACK, mob, mob);
    }

    public DamageSource playerAttack(Player player) {
        return source(DamageTypes.PLAYER_ATTACK, player, player);
    }

    public DamageSource arrow(Entity arrow, Entity owner) {
        return source(DamageTypes.ARROW, arrow, owner);
    }

    public DamageSource lightningBolt() {
        return source(DamageTypes.f_268450_);
    }

    public DamageSource fall() {
        return source(DamageTypes.FALL);
    }

    public DamageSource onFire() {
        return source(DamageTypes.ON_FIRE);
    }
}
