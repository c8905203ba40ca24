// Stand-in for Forge's RegistryObject (Forge is not available here): a value that is filled when registration runs.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final IForgeRegistry<? super T> registry; // looked up when not bound by a DeferredRegister
    private T value;

    RegistryObject(ResourceLocation id, IForgeRegistry<? super T> registry) {
        this.id = id;
        this.registry = registry;
    }

    // An object for an id that is (or will be) in the given registry.
    public static <T, U extends T> RegistryObject<U> create(ResourceLocation id, IForgeRegistry<T> registry) {
        return new RegistryObject<>(id, registry);
    }

    @SuppressWarnings("unchecked")
    private T lookup() {
        // Caches the first hit forever, unlike Forge, which rebinds it on registry changes.
        if (value == null && registry != null) value = (T) registry.getValue(id);
        return value;
    }

    @Override
    public T get() {
        T v = lookup();
        if (v == null) throw new NullPointerException("Registry Object not present: " + id);
        return v;
    }

    public boolean isPresent() { return lookup() != null; }

    public ResourceLocation getId() { return id; }

    void bind(T value) { this.value = value; }

    @Override
    public String toString() { return "RegistryObject[" + id + "]"; }
}
