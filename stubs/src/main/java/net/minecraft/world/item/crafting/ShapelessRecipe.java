// Stand-in for Minecraft's ShapelessRecipe (the game is not available here): a crafting recipe for hosts and tests to add.
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class ShapelessRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final ItemStack result;
    private final List<Ingredient> ingredients;

    public ShapelessRecipe(ResourceLocation id, ItemStack result, List<Ingredient> ingredients) {
        this.id = id;
        this.result = result.m_41777_();
        this.ingredients = List.copyOf(ingredients);
    }

    @Override public ResourceLocation m_6423_() { return id; }

    /**
     * Returns a copy; Minecraft's returns the stored stack itself.
     */
    @Override public ItemStack m_8043_(RegistryAccess registryAccess) { return result.m_41777_(); }

    @Override public List<Ingredient> m_7527_() { return ingredients; }

    @Override public String toString() { return id + " -> " + result; }
}
