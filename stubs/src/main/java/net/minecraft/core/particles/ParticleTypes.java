// Stand-in for Minecraft's ParticleTypes (the game is not available here): only what the mod calls.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
    // One per elite affix, named after what the affix shows.
    public static final SimpleParticleType f_123744_ = of("flame");
    public static final SimpleParticleType f_175830_ = of("electric_spark");
    public static final SimpleParticleType f_123753_ = of("item_slime");
    public static final SimpleParticleType f_123748_ = of("heart");
    public static final SimpleParticleType f_123797_ = of("crit");
    public static final SimpleParticleType f_123796_ = of("cloud");
    public static final SimpleParticleType f_123808_ = of("angry_villager");
    public static final SimpleParticleType f_123784_ = of("damage_indicator");

    private static SimpleParticleType of(String path) {
        return new SimpleParticleType(ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }
}
