package org.Jalrira.hardcore_region_difficulty.common.enchantment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

import org.Jalrira.hardcore_region_difficulty.common.HardcoreRegionDifficulty;
import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig;
import org.Jalrira.hardcore_region_difficulty.common.config.EnchantmentSettings;

/**
 * Rolls advanced enchantments onto items and enchanted books.
 * Affected by difficulty: the level's max-level curve caps the rolled enchant level.
 */
public final class AdvancedEnchantApplier {

    private AdvancedEnchantApplier() {}

    /**
     * Roll an enchantment level 1..max from a weighted distribution where each higher tier is
     * {@code decay} times rarer than the last (decay 1.0 = uniform; smaller = higher tiers rarer).
     */
    public static int rollLevel(int max, double decay, RandomSource random) {
        // A max of 0 or below also returns 1.
        if (max <= 1) return 1;
        // A decay of 1 or more means every level has the same chance.
        if (decay >= 1.0) return 1 + random.m_188503_(max);
        double total = 0, w = 1;
        // The weights are 1, decay, decay^2 and so on. Example: max 3 with decay 0.5 gives 1 + 0.5
        // + 0.25 = 1.75, so level 1 comes up with odds of about 0.57.
        for (int k = 1; k <= max; k++) { total += w; w *= decay; }
        double r = random.m_188500_() * total;
        w = 1;
        for (int k = 1; k <= max; k++) {
            if (r < w) return k;
            r -= w;
            w *= decay;
        }
        // This is only reached when floating-point rounding leaves r just at or above the last
        // weight.
        return max;
    }

    /**
     * Roll whether an advanced enchant should be applied at this difficulty level.
     */
    public static boolean rollChance(int difficultyLevel, RandomSource random) {
        DifficultyConfig config = DifficultyConfig.getInstance();
        if (config == null || config.getEnchantmentSettings() == null) return false;
        // The config is read on every call, and a missing config means the roll never succeeds.
        return random.m_188500_() < config.getEnchantmentSettings().getBaseChance(difficultyLevel);
    }

    /**
     * Build one random advanced enchant at the given difficulty level as an enchanted book.
     * Level is capped by both the level's max-level curve and the enchant's own max level.
     *
     * @return an enchanted book stack, or {@link ItemStack#EMPTY} if no allowed enchant exists
     */
    public static ItemStack createBook(int difficultyLevel, RandomSource random) {
        return createBook(difficultyLevel, random, Integer.MAX_VALUE);
    }

    /**
     * As {@link #createBook(int, RandomSource)} but additionally capped at {@code levelCap}.
     */
    public static ItemStack createBook(int difficultyLevel, RandomSource random, int levelCap) {
        return createBook(difficultyLevel, random, levelCap, 1.0);
    }

    /**
     * As {@link #createBook(int, RandomSource, int)} but rolls the enchant's level with a weighted
     * curve ({@code levelDecay}) so higher tiers are rarer.
     */
    public static ItemStack createBook(int difficultyLevel, RandomSource random, int levelCap, double levelDecay) {
        ItemStack book = new ItemStack(Items.f_42690_);
        // The new book is thrown away when no candidate fits.
        return apply(book, difficultyLevel, random, levelCap, levelDecay) ? book : ItemStack.f_41583_;
    }

    /**
     * As {@link #createBook(int, RandomSource, int, double)} but draws from a caller-supplied
     * {@code availableEnchants} pool.
     */
    public static ItemStack createBook(int difficultyLevel, RandomSource random, int levelCap,
                                       double levelDecay, List<Enchantment> availableEnchants) {
        ItemStack book = new ItemStack(Items.f_42690_);
        return apply(book, difficultyLevel, random, levelCap, levelDecay, availableEnchants) ? book : ItemStack.f_41583_;
    }

    /** Sum of all enchantment levels on a stack. */
    public static int totalLevel(ItemStack book) {
        int total = 0;
        for (int lvl : EnchantmentHelper.m_44831_(book).values()) total += lvl;
        return total;
    }

    /**
     * Adds one random compatible, not-already-present advanced enchant to the stack.
     * Plain items get the enchant applied directly (when compatible); enchanted books get
     * a stored enchant via {@link EnchantedBookItem#m_41153_}. Returns false if nothing fit.
     */
    public static boolean apply(ItemStack stack, int difficultyLevel, RandomSource random) {
        return apply(stack, difficultyLevel, random, Integer.MAX_VALUE);
    }

    /**
     * Adds one random compatible enchant, its rolled level capped at {@code levelCap} (in addition
     * to the level curve and the enchant's own max) for progressive difficulty scaling.
     */
    public static boolean apply(ItemStack stack, int difficultyLevel, RandomSource random, int levelCap) {
        return apply(stack, difficultyLevel, random, levelCap, 1.0);
    }

    /** As {@link #apply(ItemStack, int, RandomSource, int)} but with a weighted level roll ({@code decay}). */
    public static boolean apply(ItemStack stack, int difficultyLevel, RandomSource random, int levelCap, double decay) {
        return apply(stack, difficultyLevel, random, levelCap, decay, AdvancedEnchantments.lootPool());
    }

    /**
     * As {@link #apply(ItemStack, int, RandomSource, int, double)} but draws from a caller-supplied
     * enchant {@code pool} instead of the loot pool.
     */
    public static boolean apply(ItemStack stack, int difficultyLevel, RandomSource random, int levelCap, double decay,
                                List<Enchantment> pool) {
        DifficultyConfig config = DifficultyConfig.getInstance();
        // An empty stack never gets an enchantment.
        if (config == null || stack.m_41619_()) return false;

        EnchantmentSettings settings = config.getEnchantmentSettings();
        boolean isBook = stack.m_150930_(Items.f_42690_);
        Map<Enchantment, Integer> existing = EnchantmentHelper.m_44831_(stack);

        List<Enchantment> candidates = new ArrayList<>();
        for (Enchantment e : pool) {
            // Enchantments already on the stack are always skipped, on books too. The
            // compatibility and conflict checks apply only to non-books, so a book can get pairs
            // that could not share one item.
            if (existing.containsKey(e)) continue;
            if (!isBook) {
                if (!e.m_6081_(stack)) continue;
                boolean conflict = false;
                for (Enchantment other : existing.keySet()) {
                    if (!e.m_44695_(other)) { conflict = true; break; }
                }
                if (conflict) continue;
            }
            candidates.add(e);
        }
        if (candidates.isEmpty()) return false;

        Enchantment enchant = candidates.get(random.m_188503_(candidates.size()));
        // This is the smallest of the curve maximum, the enchantment's own value and levelCap, and
        // never below 1. Example: curve 3, enchantment 5 and cap 2 give 2. A cap of 0 or below
        // acts like 1.
        int maxLevel = Math.max(1, Math.min(
            Math.min(settings.getMaxLevel(difficultyLevel), enchant.m_6586_()), Math.max(1, levelCap)));
        int level = rollLevel(maxLevel, decay, random);

        if (isBook) {
            // Books store the enchantment as a book entry instead of having it applied to the
            // item.
            EnchantedBookItem.m_41153_(stack, new EnchantmentInstance(enchant, level));
        } else {
            stack.m_41663_(enchant, level);
        }
        HardcoreRegionDifficulty.LOGGER
            .debug("Added advanced enchant {} level {} at difficulty {}", enchant.m_44704_(), level, difficultyLevel);
        return true;
    }
}
