// Stand-in for Minecraft's BuiltInRegistries (the game is not available here): only what the mod calls.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    // Every built-in registry by its key (RegistryAccess falls back to these).
    public static final Map<ResourceKey<?>, Registry<?>> ALL = new LinkedHashMap<>();

    /**
     * These start empty, unlike Minecraft's, which hold all vanilla entries after bootstrap.
     */
    public static final Registry<Item> f_257033_ = make(Registries.ITEM);
    public static final Registry<EntityType<?>> f_256780_ = make(Registries.f_256939_);
    // Not named by the mod; used inside the stand-in.
    public static final Registry<Block> BLOCK = make(Registries.BLOCK);
    public static final Registry<Enchantment> ENCHANTMENT = make(Registries.ENCHANTMENT);
    public static final Registry<MobEffect> MOB_EFFECT = make(Registries.MOB_EFFECT);
    public static final Registry<Attribute> ATTRIBUTE = make(Registries.ATTRIBUTE);
    public static final Registry<MenuType<?>> MENU = make(Registries.MENU);

    private static <T> Registry<T> make(ResourceKey<Registry<T>> key) {
        Registry<T> registry = new Registry<>(key);
        ALL.put(key, registry);
        return registry;
    }
}
