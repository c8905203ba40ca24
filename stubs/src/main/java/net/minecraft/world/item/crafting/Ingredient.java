// Stand-in for Minecraft's Ingredient (the game is not available here): only what the mod calls.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Matches a stack whose item is one of the listed items or carries the tag. */
public final class Ingredient implements Predicate<ItemStack> {
    private final List<Item> items;
    private final TagKey<Item> tag;

    private Ingredient(List<Item> items, TagKey<Item> tag) {
        this.items = items;
        this.tag = tag;
    }

    public static Ingredient of(Item... items) { return new Ingredient(List.of(items), null); }

    @Override
    public boolean test(ItemStack stack) {
        // An empty ingredient never matches; Minecraft's matches empty stacks.
        if (stack == null || stack.m_41619_()) return false;
        return items.contains(stack.m_41720_()) || tag != null && stack.m_204117_(tag);
    }

    @Override
    public String toString() { return tag != null ? "#" + tag.location() : items.toString(); }
}
