// Stand-in for Minecraft's RecipeManager (the game is not available here): only what the mod calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> byId = new LinkedHashMap<>();

    public RecipeManager() {}

    /** Host: adds (or replaces by id) one recipe. */
    public void add(Recipe<?> recipe) { byId.put(recipe.m_6423_(), recipe); }

    /** All recipes of the given type. */
    @SuppressWarnings("unchecked")
    public <T extends Recipe<?>> List<T> m_44013_(RecipeType<T> type) {
        List<T> list = new ArrayList<>();
        for (Recipe<?> r : byId.values()) if (r.getType() == type) list.add((T) r);
        return list;
    }

    /** Every recipe. */
    public Collection<Recipe<?>> m_44051_() { return Collections.unmodifiableCollection(new ArrayList<>(byId.values())); }

    /** Replaces the whole recipe set. */
    public void m_44024_(Iterable<Recipe<?>> recipes) {
        byId.clear();
        for (Recipe<?> r : recipes) add(r);
    }
}
