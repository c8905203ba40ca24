// Stand-in for Forge's ForgeRegistries (Forge is not available here): views over the built-in registries plus Forge's own.
package net.minecraftforge.registries;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.loot.IGlobalLootModifier;

public final class ForgeRegistries {
    private ForgeRegistries() {}

    public static final class Keys {
        private Keys() {}

        public static final ResourceKey<Registry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
                ResourceKey.m_135788_(new ResourceLocation("forge", "global_loot_modifier_serializers"));
    }

    // Registries that only Forge has, by key (RegisterEvent fires for them after the built-in ones).
    static final Map<ResourceKey<?>, Registry<?>> FORGE_ONLY = new LinkedHashMap<>();

    /**
     * Only six registries are exposed here, and their views only map ids and values, while Forge
     * has many more, such as ENTITY_TYPES and SOUND_EVENTS, and its IForgeRegistry also registers
     * entries and can be iterated.
     */
    public static final IForgeRegistry<Block> BLOCKS = view(Registries.BLOCK, BuiltInRegistries.BLOCK);
    public static final IForgeRegistry<Item> ITEMS = view(Registries.ITEM, BuiltInRegistries.f_257033_);
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = view(Registries.ENCHANTMENT, BuiltInRegistries.ENCHANTMENT);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = view(Registries.MENU, BuiltInRegistries.MENU);
    public static final IForgeRegistry<Attribute> ATTRIBUTES = view(Registries.ATTRIBUTE, BuiltInRegistries.ATTRIBUTE);
    public static final IForgeRegistry<Codec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
            view(Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, forgeOnly(Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS));

    private static <T> Registry<T> forgeOnly(ResourceKey<Registry<T>> key) {
        Registry<T> registry = new Registry<>(key);
        FORGE_ONLY.put(key, registry);
        return registry;
    }

    private static <V> IForgeRegistry<V> view(ResourceKey<Registry<V>> key, Registry<V> registry) {
        return new IForgeRegistry<>() {
            @Override public ResourceKey<Registry<V>> getRegistryKey() { return key; }

            @Override public ResourceLocation getKey(V value) { return registry.m_7981_(value); }

            @Override public V getValue(ResourceLocation id) { return registry.m_7745_(id); }

            @Override public String toString() { return "ForgeRegistry[" + key.m_135782_() + "]"; }
        };
    }
}
