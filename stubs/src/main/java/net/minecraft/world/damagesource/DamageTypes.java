// Stand-in for Minecraft's DamageTypes (the game is not available here): only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;

public class DamageTypes {
    /** The damage types of the stand-in with their tags (the game loads these from data). */
    public static final Registry<DamageType> REGISTRY = new Registry<>(Registries.DAMAGE_TYPE);

    /**
     * Only these ten damage types exist here, each with a fixed message id, whereas the game
     * defines many more and loads them from data packs.
     */
    public static final ResourceKey<DamageType> f_268450_ = register("lightning_bolt", "lightningBolt");
    public static final ResourceKey<DamageType> GENERIC = register("generic", "generic");
    public static final ResourceKey<DamageType> MOB_ATTACK = register("mob_attack", "mob");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack", "player");
    public static final ResourceKey<DamageType> ARROW = register("arrow", "arrow");
    public static final ResourceKey<DamageType> THORNS = register("thorns", "thorns");
    public static final ResourceKey<DamageType> FALL = register("fall", "fall");
    public static final ResourceKey<DamageType> ON_FIRE = register("on_fire", "onFire");
    public static final ResourceKey<DamageType> MAGIC = register("magic", "magic");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = register("fell_out_of_world", "outOfWorld");

    static {
        // Tag members are fixed in code and cover only the types above, whereas in the game tag
        // contents come from data packs and list far more damage types.
        tag(DamageTypeTags.f_268549_, FALL);
        tag(DamageTypeTags.f_268490_, FALL, ON_FIRE, MAGIC, FELL_OUT_OF_WORLD);
        tag(DamageTypeTags.f_268738_, FELL_OUT_OF_WORLD);
        tag(DamageTypeTags.f_268630_, FELL_OUT_OF_WORLD);
    }

    private static ResourceKey<DamageType> register(String path, String msgId) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("minecraft", path);
        REGISTRY.register(id, new DamageType(msgId));
        return ResourceKey.m_135785_(Registries.DAMAGE_TYPE, id);
    }

    @SafeVarargs
    private static void tag(net.minecraft.tags.TagKey<DamageType> tag, ResourceKey<DamageType>... keys) {
        for (ResourceKey<DamageType> key : keys) {
            REGISTRY.addToTag(tag, key.m_135782_());
        }
    }
}
