// Stand-in for Minecraft's DamageTypeTags (the game is not available here): only what the mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/**
 * Only five damage type tags are defined here; the game defines many more.
 */
public final class DamageTypeTags {
    private DamageTypeTags() {}

    public static final TagKey<DamageType> f_268738_ = create("bypasses_invulnerability");
    public static final TagKey<DamageType> f_268549_ = create("is_fall");
    public static final TagKey<DamageType> f_268490_ = create("bypasses_armor");
    public static final TagKey<DamageType> f_268437_ = create("bypasses_effects");
    public static final TagKey<DamageType> f_268630_ = create("bypasses_resistance");

    private static TagKey<DamageType> create(String path) {
        return TagKey.m_203882_(Registries.DAMAGE_TYPE, new ResourceLocation("minecraft", path));
    }
}
