// Stand-in for Forge's RegisterEvent (Forge is not available here): fired on the mod bus once per registry.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }

    /**
     * Only this form of register is offered, while Forge's RegisterEvent also has one that takes a
     * consumer of a RegisterHelper.
     */
    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<T> valueSupplier) {
        if (registryKey.equals(key)) ((Registry<T>) registry).register(name, valueSupplier.get());
    }

    // Host side: fires one event per registry on the mod bus, blocks and items first, Forge's own registries last.
    public static void postAll(IEventBus modBus) {
        Map<ResourceKey<?>, Registry<?>> all = new LinkedHashMap<>();
        all.put(Registries.BLOCK, BuiltInRegistries.BLOCK);
        all.put(Registries.ITEM, BuiltInRegistries.f_257033_);
        all.putAll(BuiltInRegistries.ALL);
        all.putAll(ForgeRegistries.FORGE_ONLY);
        List<Map.Entry<ResourceKey<?>, Registry<?>>> entries = new ArrayList<>(all.entrySet());
        for (Map.Entry<ResourceKey<?>, Registry<?>> e : entries) {
            @SuppressWarnings("unchecked") ResourceKey<? extends Registry<?>> key = (ResourceKey<? extends Registry<?>>) e.getKey();
            modBus.post(new RegisterEvent(key, e.getValue()));
        }
    }
}
