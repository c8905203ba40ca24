/*
 * Decides whether an item stack may serve as forging material for a tool. accepts runs its checks
 * in order and stops at the first one that passes: explicit config overrides, then the tool item's
 * own check on the pair, then a search of the level's recipes for one that makes the tool and
 * takes the material as an ingredient.
 */
package org.Jalrira.hardcore_region_difficulty.common.quality;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.Tags;

public final class ForgeMaterials {

    private ForgeMaterials() {}

    /**
     * An empty tool or material is never accepted, whatever the overrides say.
     */
    public static boolean accepts(ItemStack tool, ItemStack material, Level level) {
        if (tool.m_41619_() || material.m_41619_()) {
            return false;
        }
        ResourceLocation toolId = BuiltInRegistries.f_257033_.m_7981_(tool.m_41720_());
        ResourceLocation materialId = BuiltInRegistries.f_257033_.m_7981_(material.m_41720_());
        // Overrides are "toolId=materialId" entries
        for (String entry : QualityConfig.MATERIAL_OVERRIDES.get()) {
            // Entries are split at the first '='; eq > 0 skips entries with no '=' or with an
            // empty left side. Both halves are trimmed, so "mod:sword = mod:ingot" matches the
            // tool id mod:sword and the material id mod:ingot.
            int eq = entry.indexOf('=');
            if (eq > 0
                    && entry.substring(0, eq).trim().equals(toolId.toString())
                    && entry.substring(eq + 1).trim().equals(materialId.toString())) {
                return true;
            }
        }
        // The tool item decides for itself here, using both the tool stack and the material stack.
        if (tool.m_41720_().m_6832_(tool, material)) {
            return true;
        }
        return isRecipeIngredient(tool.m_41720_(), material, level);
    }

    /**
     * Only reached when no override and no item check matched.
     */
    private static boolean isRecipeIngredient(Item toolItem, ItemStack material, Level level) {
        // The material is refused when it is a stick, a rod or the tool item itself, even if a
        // recipe uses it.
        if (material.m_150930_(Items.f_42398_)
                || material.m_204117_(Tags.Items.RODS)
                || material.m_41720_() == toolItem) {
            return false;
        }
        // Only recipes whose result is the same item as the tool are considered. The first
        // ingredient slot in any of them that accepts the material returns true.
        for (Recipe<?> recipe : level.m_7465_().m_44013_(RecipeType.f_44107_)) {
            if (!recipe.m_8043_(level.m_9598_()).m_150930_(toolItem)) {
                continue;
            }
            for (Ingredient ingredient : recipe.m_7527_()) {
                if (ingredient.test(material)) {
                    return true;
                }
            }
        }
        return false;
    }
}
