// Stand-in for Minecraft's RecipeType (the game is not available here): only what the mod calls.
package net.minecraft.world.item.crafting;

public final class RecipeType<T extends Recipe<?>> {
    /** Crafting table recipes. */
    public static final RecipeType<CraftingRecipe> f_44107_ = new RecipeType<>("crafting");

    private final String name;

    private RecipeType(String name) {
        this.name = name;
    }

    @Override public String toString() { return name; }
}
