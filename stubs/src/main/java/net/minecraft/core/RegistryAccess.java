// Stand-in for Minecraft's RegistryAccess (the game is not available here): only what the mod calls.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();

    // Host side: adds a (data-driven) registry such as biomes, structures or dimensions.
    public <T> Registry<T> add(Registry<T> registry) {
        registries.put(registry.m_123023_(), registry);
        return registry;
    }

    @SuppressWarnings("unchecked")
    public <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> r = registries.get(key);
        if (r == null) r = BuiltInRegistries.ALL.get(key);
        return Optional.ofNullable((Registry<E>) r);
    }

    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>m_6632_(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key.m_135782_()));
    }
}
