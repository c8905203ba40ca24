// Stand-in for Minecraft's ReloadableServerResources (the game is not available here): only what the mod calls.
package net.minecraft.server;

import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.storage.loot.LootDataManager;

public class ReloadableServerResources {
    private final RecipeManager recipeManager;
    private final LootDataManager lootData;

    public ReloadableServerResources(RecipeManager recipeManager, LootDataManager lootData) {
        this.recipeManager = recipeManager;
        this.lootData = lootData;
    }

    public RecipeManager m_206887_() { return recipeManager; }

    public LootDataManager m_278653_() { return lootData; }
}
