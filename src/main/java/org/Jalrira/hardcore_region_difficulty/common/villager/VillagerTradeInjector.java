package org.Jalrira.hardcore_region_difficulty.common.villager;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.trading.MerchantOffer;

/**
 * Modifies villager trades: stamps item quality on eligible trade results,
 * replaces librarian enchanted-book trades with advanced-enchantment book trades,
 * and keeps the emerald cost of those trades above a fixed floor.
 */
public class VillagerTradeInjector {

    private static final int MAX_VILLAGER_LEVEL = 5;

    /**
     * Probability that a Master librarian's enchanted-book trade is replaced with
     * an advanced-enchanted book trade.
     */
    private static final double MASTER_ADVANCED_BOOK_CHANCE = 0.25;

    /**
     * Minimum emerald cost of advanced-enchantment book trades, capped at the
     * offer's base cost.
     */
    private static final int ADVANCED_BOOK_PRICE_FLOOR = 25;

    /** Emerald price and price floor of True Damage book trades. */
    private static final int TRUE_DAMAGE_PRICE = 64;

    /**
     * Probability that a Master librarian's enchanted-book trade is replaced
     * with a True Damage book trade.
     */
    private static final double TRUE_DAMAGE_TRADE_CHANCE = 0.00025;

    /** Is the input an enchanted book carrying any of this mod's enchantments? */
    private static boolean isAdvancedBook(ItemStack stack) {
        if (stack == null || !stack.m_150930_(Items.f_42690_)) return false;
        for (net.minecraft.world.item.enchantment.Enchantment ench
                : net.minecraft.world.item.enchantment.EnchantmentHelper
                        .m_44831_(stack).keySet()) {
            net.minecraft.resources.ResourceLocation key =
                    net.minecraftforge.registries.ForgeRegistries.ENCHANTMENTS
                            .getKey(ench);
            // Matching is by registry namespace, so this returns true for any enchantment
            // registered under this mod and not only for True Damage.
            if (key != null
                    && "hardcore_region_difficulty".equals(key.m_135827_())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Raises the special price of every advanced-book offer so that its cost
     * can't drop below {@value #ADVANCED_BOOK_PRICE_FLOOR} emeralds
     * ({@value #TRUE_DAMAGE_PRICE} for True Damage books), never above the
     * offer's base cost.
     */
    public static void applyPriceFloor(net.minecraft.world.item.trading.MerchantOffers offers) {
        if (offers == null) return;
        for (MerchantOffer offer : offers) {
            // Only books carrying an enchantment from this mod's namespace are adjusted; every
            // other offer keeps its price untouched.
            if (!isAdvancedBook(offer.m_45368_())) continue;

            int effectiveBase = offer.m_45352_().m_41613_();
            // The floor is capped at the base count, so a base below the floor (say 20 against 25)
            // yields floor 20. The special price is then never pushed above zero.
            int floor = Math.min(
                    isTrueDamageBook(offer.m_45368_())
                            ? TRUE_DAMAGE_PRICE
                            : ADVANCED_BOOK_PRICE_FLOOR,
                    effectiveBase);

            // Demand-based part of the price, from the offer's current demand
            // and price multiplier.
            int softPart = Math.max(0, (int) Math.floor(
                    effectiveBase * offer.m_45375_() * offer.m_45378_()));

            // The special price must be at least floor minus base minus softPart, so that base
            // plus softPart plus special never falls below floor. For example, with base 30,
            // softPart 6 and floor 25, minSpecial is -11, and a special of -15 is raised to -11. A
            // special already at or above minSpecial is left unchanged.
            int minSpecial = floor - effectiveBase - softPart;
            if (offer.m_45377_() < minSpecial) {
                offer.m_45359_(minSpecial);
            }
        }
    }

    /** Is the input an enchanted book carrying True Damage? */
    private static boolean isTrueDamageBook(ItemStack stack) {
        return stack != null
                && stack.m_150930_(Items.f_42690_)
                && org.Jalrira.hardcore_region_difficulty.common.enchantment.AdvancedEnchantments.TRUE_DAMAGE.isPresent()
                && net.minecraft.world.item.enchantment.EnchantmentHelper.m_44831_(stack)
                        .containsKey(org.Jalrira.hardcore_region_difficulty.common.enchantment.AdvancedEnchantments.TRUE_DAMAGE.get());
    }

    public static MerchantOffer tryUpgradeTrade(Villager villager,
                                                 MerchantOffer offer, RandomSource rng) {
        if (offer == null) return offer;
        ItemStack result = offer.m_45368_();

        // Quality is stamped independently of the enchantment system; items
        // that already carry a quality are left alone.
        int level = villager.m_7141_().m_35576_();
        // The quality is rolled before any config check, so rng is consumed here even when the
        // quality system is off.
        org.Jalrira.hardcore_region_difficulty.common.quality.QualityType villagerQuality =
                getQualityForVillagerLevel(level, result, rng,
                        org.Jalrira.hardcore_region_difficulty.common.quality.ItemQuality
                                .luckOf(villager.m_7962_()));

        if (org.Jalrira.hardcore_region_difficulty.common.quality.QualityConfig.isEnabled()) {
            if (org.Jalrira.hardcore_region_difficulty.common.quality.ItemQuality.isEligible(result)
                    && !org.Jalrira.hardcore_region_difficulty.common.quality.ItemQuality.has(result)) {
                org.Jalrira.hardcore_region_difficulty.common.quality.ItemQuality.set(result, villagerQuality);
            }
        }

        if (!org.Jalrira.hardcore_region_difficulty.forge.ForgeConfig.isEnabled()) return offer;
        // Only enchanted-book results are considered for replacement; all other offers are
        // returned after the quality step.
        if (!result.m_150930_(Items.f_42690_)) return offer;

        org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig config =
                org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig.getInstance();
        if (config == null || config.getEnchantmentSettings() == null) return offer;
        org.Jalrira.hardcore_region_difficulty.common.config.EnchantmentSettings settings =
                config.getEnchantmentSettings();

        // Rare True Damage book trade, Master librarians only. Rolled before
        // the advanced-book path.
        if (level >= MAX_VILLAGER_LEVEL
                && org.Jalrira.hardcore_region_difficulty.common.enchantment.AdvancedEnchantments
                        .isEnabled(org.Jalrira.hardcore_region_difficulty.common.enchantment.AdvancedEnchantments.TRUE_DAMAGE)
                && rng.m_188500_() < TRUE_DAMAGE_TRADE_CHANCE) {
            ItemStack book = new ItemStack(Items.f_42690_);
            EnchantedBookItem.m_41153_(book,
                    new EnchantmentInstance(
                            org.Jalrira.hardcore_region_difficulty.common.enchantment.AdvancedEnchantments.TRUE_DAMAGE.get(),
                            1));
            return trueDamageOffer(offer, book, villagerQuality, settings);
        }

        // At Master level the advanced-book chance is fixed at
        // MASTER_ADVANCED_BOOK_CHANCE; below Master, the configured chance applies.
        double advancedBookChance = (level >= MAX_VILLAGER_LEVEL)
                ? MASTER_ADVANCED_BOOK_CHANCE
                : settings.getLibrarianTradeChance();
        // This is a second, independent draw, so it runs only after the True Damage roll has
        // missed.
        if (rng.m_188500_() >= advancedBookChance) return offer;

        int difficulty = org.Jalrira.hardcore_region_difficulty.common.difficulty.LocationMatcher
                .getDifficultyLevel(villager.m_9236_(), villager.m_20183_());

        // Integer.MAX_VALUE leaves the book's level uncapped; 1 restricts it to level 1.
        int maxLevel = settings.isLibrarianOnlyLevel1() ? 1 : Integer.MAX_VALUE;

        ItemStack book = org.Jalrira.hardcore_region_difficulty.common.enchantment.AdvancedEnchantApplier
                .createBook(difficulty, rng, maxLevel, settings.getAdvancedLootLevelDecay());
        // If no advanced book can be created, the original vanilla offer is kept.
        if (book.m_41619_()) return offer;

        // Stamp quality on the advanced book if the quality system is on and the
        // book is eligible.
        if (org.Jalrira.hardcore_region_difficulty.common.quality.QualityConfig.isEnabled()
                && org.Jalrira.hardcore_region_difficulty.common.quality.ItemQuality.isEligible(book)) {
            org.Jalrira.hardcore_region_difficulty.common.quality.ItemQuality.set(book, villagerQuality);
        }

        // Price: 20 emeralds plus 10 per total enchantment level, clamped between
        // the configured minimum and 64.
        int totalLevel =
                org.Jalrira.hardcore_region_difficulty.common.enchantment.AdvancedEnchantApplier
                        .totalLevel(book);
        // For example, a total level of 3 gives 50 emeralds, and a total level of 5 gives 70,
        // which is clamped to 64.
        int price = 20 + 10 * totalLevel;
        // Math.min is applied last, so a configured minimum above 64 still yields 64.
        price = Math.min(64, Math.max(settings.getLibrarianMinEmeraldPrice(), price));

        ItemStack emeralds = new ItemStack(Items.f_42616_, price);
        // The new offer keeps the original's second cost item, and the value and multiplier passed
        // from the original, and it starts at zero uses.
        return new MerchantOffer(emeralds, offer.m_45364_(), book,
                0, settings.getLibrarianMaxUses(), offer.m_45379_(), offer.m_45378_());
    }

    private static MerchantOffer trueDamageOffer(MerchantOffer original, ItemStack book,
                                                  org.Jalrira.hardcore_region_difficulty.common.quality.QualityType quality,
                                                  org.Jalrira.hardcore_region_difficulty.common.config.EnchantmentSettings settings) {
        if (org.Jalrira.hardcore_region_difficulty.common.quality.QualityConfig.isEnabled()
                && org.Jalrira.hardcore_region_difficulty.common.quality.ItemQuality.isEligible(book)
                && !org.Jalrira.hardcore_region_difficulty.common.quality.ItemQuality.has(book)) {
            org.Jalrira.hardcore_region_difficulty.common.quality.ItemQuality.set(book, quality);
        }
        // The price is fixed at TRUE_DAMAGE_PRICE regardless of level. applyPriceFloor later holds
        // it at that value, capped at the base count.
        return new MerchantOffer(
                new ItemStack(Items.f_42616_, TRUE_DAMAGE_PRICE),
                original.m_45364_(),
                book,
                0,
                settings.getLibrarianMaxUses(),
                original.m_45379_(),
                original.m_45378_());
    }

    /**
     * Rolls the quality of a trade item from the villager's level. Items not in
     * an active quality category get none; below the configured minimum villager
     * level they get the category's standard quality.
     */
    private static org.Jalrira.hardcore_region_difficulty.common.quality.QualityType getQualityForVillagerLevel(
            int level, ItemStack item, RandomSource random, float luck) {
        org.Jalrira.hardcore_region_difficulty.common.quality.QualityCategory category =
                org.Jalrira.hardcore_region_difficulty.common.quality.QualityCategory.of(item);
        // Returning null here means no quality is assigned for items outside an active category.
        if (category == null || !category.isActive()) return null;
        // The level is clamped to the range 1 to MAX_VILLAGER_LEVEL, so out-of-range levels such
        // as 0 or 7 become 1 or 5 before the tier check and the roll.
        int clampedLevel = Math.max(1, Math.min(MAX_VILLAGER_LEVEL, level));

        int requiredTier = org.Jalrira.hardcore_region_difficulty.common.quality.QualityConfig
                .VILLAGER_MIN_QUALITY_LEVEL.get();
        // Villagers below the configured tier always get the category's standard quality, with no
        // random draw.
        if (clampedLevel < requiredTier) {
            return org.Jalrira.hardcore_region_difficulty.common.quality.ItemQuality.standardFor(category);
        }
        return org.Jalrira.hardcore_region_difficulty.common.quality.ItemQuality.roll(random, clampedLevel, item, luck);
    }
}
