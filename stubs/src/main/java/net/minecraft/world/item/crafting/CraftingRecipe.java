// Stand-in for Minecraft's CraftingRecipe (the game is not available here): a recipe of the crafting type.
package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;

public interface CraftingRecipe extends Recipe<Container> {
    @Override
    default RecipeType<?> getType() { return RecipeType.f_44107_; }
}
