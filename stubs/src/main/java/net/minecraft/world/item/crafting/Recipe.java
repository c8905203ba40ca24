// Stand-in for Minecraft's Recipe (the game is not available here): only what the mod calls.
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public interface Recipe<C extends Container> {
    /** The recipe's id. */
    ResourceLocation m_6423_();

    /** The result (a fresh copy each call). */
    ItemStack m_8043_(RegistryAccess registryAccess);

    /** The ingredients. */
    List<Ingredient> m_7527_();

    RecipeType<?> getType();
}
