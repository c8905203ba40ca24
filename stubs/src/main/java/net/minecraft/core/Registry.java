// Stand-in for Minecraft's Registry (the game is not available here): only what the mod calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * A concrete class here, whereas the game's Registry is an interface; host code fills it through
 * register and addToTag, and registering an id or a value a second time throws
 * IllegalStateException.
 */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    // Host/content side: puts a value under an id (a value may be registered only once).
    @SuppressWarnings("unchecked")
    public synchronized <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key.m_135782_());
        if (byValue.containsKey(value)) throw new IllegalStateException("Value registered twice in " + key.m_135782_() + ": " + id);
        Holder.Reference<T> ref = new Holder.Reference<>(ResourceKey.m_135785_((ResourceKey<Registry<T>>) key, id), value);
        byId.put(id, ref);
        byValue.put(value, ref);
        return value;
    }

    public <V extends T> V register(String id, V value) {
        return register(new ResourceLocation(id), value);
    }

    // Host side: binds registered values (or ids) to a tag.
    @SafeVarargs
    public final void addToTag(TagKey<T> tag, T... values) {
        for (T value : values) bind(tag, byValue.get(value), "unregistered value");
    }

    public void addToTag(TagKey<T> tag, ResourceLocation... ids) {
        for (ResourceLocation id : ids) bind(tag, byId.get(id), id.toString());
    }

    private synchronized void bind(TagKey<T> tag, Holder.Reference<T> ref, String what) {
        if (ref == null) throw new IllegalArgumentException("Cannot tag " + what + " with " + tag.location() + " in " + key.m_135782_());
        // Binding a holder to a tag it already has changes nothing, so each tag's list holds a
        // holder only once.
        if (ref.tags.add(tag)) tags.computeIfAbsent(tag, t -> new ArrayList<>()).add(ref);
    }

    public ResourceKey<? extends Registry<T>> m_123023_() { return key; }

    public ResourceLocation m_7981_(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.m_205785_().m_135782_();
    }

    public T m_7745_(ResourceLocation id) {
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        return ref == null ? null : ref.m_203334_();
    }

    public T m_6246_(ResourceKey<T> key) {
        return key == null || !key.m_211136_().equals(this.key.m_135782_()) ? null : m_7745_(key.m_135782_());
    }

    public boolean m_7804_(ResourceLocation id) { return byId.containsKey(id); }

    public Set<ResourceLocation> m_6566_() { return Collections.unmodifiableSet(byId.keySet()); }

    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key) {
        return key == null || !key.m_211136_().equals(this.key.m_135782_())
                ? Optional.empty() : Optional.ofNullable(byId.get(key.m_135782_()));
    }

    // wrapAsHolder: the registered holder of the value, or a bare holder when it is not registered.
    public Holder<T> m_263177_(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.m_205709_(value);
    }

    @Override public Iterator<T> iterator() { return byId.values().stream().map(Holder::m_203334_).iterator(); }

    @Override public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
