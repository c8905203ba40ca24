package org.Jalrira.hardcore_region_difficulty.common.loot;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.Level;

import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig;
import org.Jalrira.hardcore_region_difficulty.common.config.EnchantmentSettings;
import org.Jalrira.hardcore_region_difficulty.common.danger.DangerAnalyzer;
import org.Jalrira.hardcore_region_difficulty.common.difficulty.LocationMatcher;
import org.Jalrira.hardcore_region_difficulty.common.difficulty.StructureLookup;
import org.Jalrira.hardcore_region_difficulty.common.enchantment.AdvancedEnchantApplier;
import org.Jalrira.hardcore_region_difficulty.common.enchantment.AdvancedEnchantments;
import org.Jalrira.hardcore_region_difficulty.common.enchantment.ArmorPiercingEnchantment;

public class LootTableInjector {
    /** Fixed chance of a True Damage book per roll. */
    public static final double TRUE_DAMAGE_CHANCE = 0.00025;
    /**
     * True Damage books roll only from this difficulty level upward.
     */
    public static final int TRUE_DAMAGE_MIN_LEVEL = 5;

    /** Top chance for the advanced enchantment pool, reached at the highest base chance. */
    public static final double ADVANCED_MAX_CHANCE = 0.05;
    /** Top chance for the normal enchantment pool, reached at the highest base chance. */
    public static final double NORMAL_MAX_CHANCE = 0.06;

    /** Level decay used when rolling the armor-piercing level. */
    private static final double ARMOR_PIERCING_LEVEL_DECAY = 0.5;

    private static EnchantmentSettings settings() {
        DifficultyConfig cfg = DifficultyConfig.getInstance();
        return cfg == null ? null : cfg.getEnchantmentSettings();
    }

    /** Whether advanced enchantment loot is allowed at this difficulty level. */
    public static boolean advancedAllowed(int level) {
        EnchantmentSettings s = settings();
        return s != null && s.allowsAdvancedLoot(level);
    }

    /**
     * Rolls an Armor-Piercing book (level 1-3). The chance scales with the level's base
     * enchant chance up to {@link #NORMAL_MAX_CHANCE}.
     */
    public static ItemStack rollArmorPiercingBook(int level, RandomSource rng) {
        EnchantmentSettings s = settings();
        if (s == null || !s.allowsAdvancedLoot(level)) return ItemStack.f_41583_;
        if (!AdvancedEnchantments.isEnabled(AdvancedEnchantments.ARMOR_PIERCING)) return ItemStack.f_41583_;
        double chance = scaledChance(s, NORMAL_MAX_CHANCE, level);
        // One draw from [0, 1); the book appears when the draw is under the scaled chance, so a
        // chance of 0 never yields one.
        if (rng.m_188500_() >= chance) return ItemStack.f_41583_;

        ItemStack book = new ItemStack(Items.f_42690_);
        // Level is capped at 3; the decay value is passed on to the shared level roll.
        int bookLevel = AdvancedEnchantApplier.rollLevel(ArmorPiercingEnchantment.MAX_LEVEL, ARMOR_PIERCING_LEVEL_DECAY, rng);
        EnchantedBookItem.m_41153_(book, new EnchantmentInstance(AdvancedEnchantments.ARMOR_PIERCING.get(), bookLevel));
        return book;
    }

    /**
     * Scales {@code fullChance} by the level's base chance relative to the highest configured
     * base chance (capped at 1); 0 when no base chance is configured.
     */
    private static double scaledChance(EnchantmentSettings s, double fullChance, int difficultyLevel) {
        double max = s.getMaxBaseChance();
        // With no positive base chance configured, every scaled roll is disabled instead of
        // dividing by zero.
        if (max <= 0) return 0;
        // The ratio is capped at 1, so a level whose base chance is half the maximum gets half the
        // fullChance: 0.06 becomes 0.03.
        return fullChance * Math.min(1.0, s.getBaseChance(difficultyLevel) / max);
    }

    /**
     * Rolls a True Damage book with a very low fixed chance; needs advanced loot and at least
     * {@link #TRUE_DAMAGE_MIN_LEVEL}.
     */
    public static ItemStack rollTrueDamageBook(int level, RandomSource rng) {
        EnchantmentSettings s = settings();
        if (s == null || !s.allowsAdvancedLoot(level)) return ItemStack.f_41583_;
        // Advanced loot permission alone is not enough; the level floor is checked as well.
        if (level < TRUE_DAMAGE_MIN_LEVEL) return ItemStack.f_41583_;
        if (!AdvancedEnchantments.isEnabled(AdvancedEnchantments.TRUE_DAMAGE)) return ItemStack.f_41583_;

        // Fixed chance independent of level: about one book per 4000 rolls.
        if (rng.m_188500_() >= TRUE_DAMAGE_CHANCE) return ItemStack.f_41583_;

        ItemStack book = new ItemStack(Items.f_42690_);
        EnchantedBookItem.m_41153_(book, new EnchantmentInstance(AdvancedEnchantments.TRUE_DAMAGE.get(), 1));
        return book;
    }

    /** Uses the difficulty level at the chest position; mutates the stack in place. */
    public static ItemStack tryEnchantItem(ItemStack item, BlockPos pos, Level level, RandomSource rng) {
        // Empty stacks are returned untouched before the region lookup.
        if (item.m_41619_()) return item;
        int difficultyLevel = LocationMatcher.getDifficultyLevel(level, pos);
        return tryEnchantItem(item, difficultyLevel, rng);
    }

    /**
     * Rolls advanced and normal enchantments for the given item: advanced pool first, then a
     * separate normal roll. Both can fire on the same item. Chances scale with the level's
     * base enchant chance. Books are not handled here — use
     * {@link #rollArmorPiercingBook} and {@link #rollTrueDamageBook} instead.
     */
    public static ItemStack tryEnchantItem(ItemStack item, int difficultyLevel, RandomSource rng) {
        if (item.m_41619_()) return item;
        EnchantmentSettings s = settings();
        // Both the advanced and the normal roll are gated on advanced loot being allowed at this
        // level.
        if (s == null || !s.allowsAdvancedLoot(difficultyLevel)) return item;
        // Two independent draws, so an item can receive both pools; the advanced roll goes first
        // and the normal roll sees its result.
        if (rng.m_188500_() < scaledChance(s, ADVANCED_MAX_CHANCE, difficultyLevel)) {
            AdvancedEnchantApplier.apply(item, difficultyLevel, rng, Integer.MAX_VALUE, s.getAdvancedLootLevelDecay(), AdvancedEnchantments.advancedPool());
        }
        if (rng.m_188500_() < scaledChance(s, NORMAL_MAX_CHANCE, difficultyLevel)) {
            AdvancedEnchantApplier.apply(item, difficultyLevel, rng, Integer.MAX_VALUE, s.getAdvancedLootLevelDecay(), AdvancedEnchantments.normalPool());
        }
        return item;
    }

    /**
     * Rolls an advanced enchantment book for a chest. Configured dungeon loot tables use the
     * dungeon chest chance; otherwise, in auto mode, the structure the chest lies in decides
     * the book tier. {@code pos} is where the chest sits.
     */
    public static ItemStack rollDungeonBook(String table, BlockPos pos, Level level, RandomSource rng) {
        EnchantmentSettings s = settings();
        if (s == null) return ItemStack.f_41583_;
        // Scales both the dungeon chest chance and the tier chance; either product is capped at
        // ADVANCED_MAX_CHANCE.
        double chanceMultiplier = s.getAdvancedChanceMultiplier();

        // Configured dungeon tables take precedence; auto mode is consulted only for other tables.
        if (s.isDungeonLootTable(table)) {
            int difficultyLevel = LocationMatcher.getDifficultyLevel(level, pos);
            if (!s.allowsAdvancedLoot(difficultyLevel)) return ItemStack.f_41583_;
            if (rng.m_188500_() >= Math.min(ADVANCED_MAX_CHANCE, s.getDungeonChestChance() * chanceMultiplier)) return ItemStack.f_41583_;
            return AdvancedEnchantApplier.createBook(difficultyLevel, rng, Integer.MAX_VALUE, s.getAdvancedLootLevelDecay(), AdvancedEnchantments.advancedPool());
        }

        if (s.isDungeonBookAuto()) {
            LocationMatcher.Match m = LocationMatcher.match(level, pos);
            // A chest with no matched structure never gets an auto book.
            if (m == null || m.structureName().isEmpty()) return ItemStack.f_41583_;
            // Check that this specific chest is inside the matched structure, not just near it.
            boolean inside = false;
            for (StructureLookup.Hit hit : StructureLookup.at(level, pos)) {
                // Structure ids are compared in prettified form, so the match name must use the
                // same formatting.
                String name = DangerAnalyzer.prettify(hit.id().m_135815_());
                if (name.equals(m.structureName())) {
                    inside = true;
                    break;
                }
            }
            if (!inside) return ItemStack.f_41583_;
            // Auto mode uses the matched region's level, unlike the table path, which uses the
            // level at the chest position.
            int difficultyLevel = m.region().getDifficultyLevel();
            if (!s.allowsAdvancedLoot(difficultyLevel)) return ItemStack.f_41583_;
            EnchantmentSettings.DungeonBookTier tier = s.getDungeonBookTier(difficultyLevel);
            // A level with no configured tier gives no book.
            if (tier == null || rng.m_188500_() >= Math.min(ADVANCED_MAX_CHANCE, tier.chance() * chanceMultiplier)) return ItemStack.f_41583_;
            // The tier bounds the enchantment level and the dungeon decay applies instead of the
            // loot decay.
            return AdvancedEnchantApplier.createBook(difficultyLevel, rng, tier.maxLevel(), s.getDungeonBookLevelDecay(), AdvancedEnchantments.advancedPool());
        }
        return ItemStack.f_41583_;
    }
}
