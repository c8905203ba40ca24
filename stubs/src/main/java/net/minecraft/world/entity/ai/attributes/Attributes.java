// Stand-in for Minecraft's Attributes (the game is not available here): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Minecraft's Attributes, this stub declares only some of the game's attributes; the game's
 * others, such as flying speed and attack knockback, are not there.
 */
public class Attributes {
    public static final Attribute f_22276_ = register("max_health", 20.0, 1.0, 1024.0);
    public static final Attribute f_22277_ = register("follow_range", 32.0, 0.0, 2048.0);
    public static final Attribute f_22278_ = register("knockback_resistance", 0.0, 0.0, 1.0);
    public static final Attribute f_22279_ = register("movement_speed", 0.7, 0.0, 1024.0);
    public static final Attribute f_22281_ = register("attack_damage", 2.0, 0.0, 2048.0);
    public static final Attribute f_22283_ = register("attack_speed", 4.0, 0.0, 1024.0);
    public static final Attribute f_22284_ = register("armor", 0.0, 0.0, 30.0);
    public static final Attribute f_22285_ = register("armor_toughness", 0.0, 0.0, 20.0);
    /** Luck (players): raises loot and quality rolls. */
    public static final Attribute LUCK = register("luck", 0.0, -1024.0, 1024.0);

    private static Attribute register(String path, double defaultValue, double min, double max) {
        Attribute attribute = new RangedAttribute("attribute.name.generic." + path, defaultValue, min, max);
        return BuiltInRegistries.ATTRIBUTE.register(ResourceLocation.fromNamespaceAndPath("minecraft", "generic." + path), attribute);
    }
}
