/*
 * Stores, reads and randomly rolls item qualities. A quality is saved on a stack as its name under
 * one tag key and resolved again through the registry for the stack's category, so an item that
 * changes category loses its quality. Rolls pick from the category's registered definitions with
 * weights. The level roll scales them by difficulty, luck and config multipliers; the forge roll
 * splits fixed per-tier chances among the definitions of each tier.
 */
package org.Jalrira.hardcore_region_difficulty.common.quality;

import com.google.common.collect.Multimap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;

import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig;
import org.Jalrira.hardcore_region_difficulty.common.config.ScalingSettings;

public final class ItemQuality {

    public static final String TAG = "HrdQuality";

    private ItemQuality() {}

    public static boolean has(ItemStack stack) {
        return find(stack) != null;
    }

    /**
     * Returns null when the tag is missing, has no TAG entry of the expected type, the stack has
     * no category, or the stored name has no exact match in that category.
     */
    public static QualityType find(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128425_(TAG, 8)) {
            return null;
        }
        QualityCategory category = QualityCategory.of(stack);
        if (category == null) {
            return null;
        }
        return QualityRegistry.findExact(category, tag.m_128461_(TAG));
    }

    /**
     * Never returns null: an untagged or unknown quality falls back to the category's standard
     * quality.
     */
    public static QualityType get(ItemStack stack) {
        QualityType q = find(stack);
        return q != null ? q : getStandardForCategory(stack);
    }

    /**
     * A null or uncategorised stack is treated as TOOL. The first tier-0 definition in registry
     * order counts as standard; if there is none, a neutral definition is returned.
     */
    private static QualityType getStandardForCategory(ItemStack stack) {
        QualityCategory category = stack == null ? null : QualityCategory.of(stack);
        if (category == null) {
            category = QualityCategory.TOOL;
        }

        for (QualityDefinition d : QualityRegistry.all(category)) {
            if (d.getTier() == 0) {
                return d;
            }
        }
        return QualityDefinition.neutral(category);
    }

    /**
     * Same search as above, but returns null instead of a neutral fallback when the category has
     * no tier-0 definition.
     */
    public static QualityType standardFor(QualityCategory category) {
        for (QualityDefinition d : QualityRegistry.all(category)) {
            if (d.getTier() == 0) {
                return d;
            }
        }
        return null;
    }

    /**
     * A null quality is ignored; otherwise only the quality's name is stored.
     */
    public static void set(ItemStack stack, QualityType quality) {
        if (quality == null) return;
        stack.m_41784_().m_128359_(TAG, quality.name());
    }

    public static boolean isTool(ItemStack stack) {
        return stack.m_41720_() instanceof DiggerItem;
    }

    /**
     * Digger items other than axes are never weapons; any other item counts when its main-hand
     * modifiers include the attack-damage key used here.
     */
    public static boolean isWeapon(ItemStack stack) {
        if (stack.m_41720_() instanceof DiggerItem && !(stack.m_41720_() instanceof AxeItem)) {
            return false;
        }
        Multimap<Attribute, AttributeModifier> modifiers =
                stack.m_41720_().m_7167_(EquipmentSlot.MAINHAND);
        return modifiers.containsKey(Attributes.f_22281_);
    }

    public static boolean isRanged(ItemStack stack) {
        return stack.m_41720_() instanceof BowItem || stack.m_41720_() instanceof CrossbowItem;
    }

    public static boolean isArmor(ItemStack stack) {
        return stack.m_41720_() instanceof ArmorItem;
    }

    public static boolean isShield(ItemStack stack) {
        return stack.m_41720_() instanceof ShieldItem;
    }

    /**
     * Rejects empty stacks and stacks whose m_41741_ is not 1, and requires a category with at
     * least one registered definition.
     */
    public static boolean isEligible(ItemStack stack) {
        if (stack.m_41619_() || stack.m_41741_() != 1) {
            return false;
        }
        QualityCategory category = QualityCategory.of(stack);
        return category != null && category.isActive();
    }

    /**
     * Only players contribute luck; every other entity gives 0.
     */
    public static float luckOf(Entity entity) {
        return entity instanceof Player player ? player.m_36336_() : 0f;
    }

    /**
     * The public overloads default to level 1, no item and zero luck, and all of them roll with
     * level scaling on.
     */
    public static QualityType roll(RandomSource random) {
        return roll(random, 1, null, 0f);
    }

    public static QualityType roll(RandomSource random, int difficultyLevel) {
        return roll(random, difficultyLevel, null, 0f);
    }

    public static QualityType roll(RandomSource random, int difficultyLevel, ItemStack item) {
        return roll(random, difficultyLevel, item, 0f);
    }

    public static QualityType roll(RandomSource random, int difficultyLevel, ItemStack item, float luck) {
        return roll(random, difficultyLevel, item, luck, true);
    }

    /**
     * Gives a tier's total chance before it is split among that tier's definitions. Tier 0 uses
     * the standard chance; tier -2 gives bad chance times badFalloff to the power 1; tier 3 gives
     * good chance times goodFalloff squared.
     */
    private static double tierMass(int tier) {
        if (tier == 0) {
            return QualityConfig.TIER_STANDARD_CHANCE.get();
        }
        if (tier < 0) {
            return QualityConfig.TIER_BAD_CHANCE.get()
                    * Math.pow(QualityConfig.TIER_BAD_FALLOFF.get(), -tier - 1);
        }
        return QualityConfig.TIER_GOOD_CHANCE.get()
                * Math.pow(QualityConfig.TIER_GOOD_FALLOFF.get(), tier - 1);
    }

    /**
     * Forge roll: difficulty is ignored, and luck alone shifts the weights. With no item or no
     * category it uses WEAPON, and it returns null when the category has no definitions.
     */
    public static QualityType rollForge(RandomSource random, ItemStack item, float luck) {
        QualityCategory category = item != null ? QualityCategory.of(item) : null;
        if (category == null) {
            category = QualityCategory.WEAPON;
        }
        List<QualityDefinition> types = QualityRegistry.all(category);
        if (types.isEmpty()) {
            return null;
        }
        Map<Integer, Integer> perTier = new HashMap<>();
        for (QualityDefinition d : types) {
            perTier.merge(d.getTier(), 1, Integer::sum);
        }
        double highFactor = QualityConfig.HIGH_TIER_BONUS_MULTIPLIER.get();
        // Example: luck 2 and a luck bonus of 0.1 give luckBonus 0.2, mult 1.2, and with
        // highFactor 2, highMult 1.4. The 0.1 floor keeps both multipliers positive when luck is
        // negative.
        double luckBonus = luck * QualityConfig.LUCK_QUALITY_BONUS.get();
        double mult = Math.max(0.1, 1.0 + luckBonus);
        double highMult = Math.max(0.1, 1.0 + luckBonus * highFactor);
        double[] weights = new double[types.size()];
        double total = 0;
        for (int i = 0; i < weights.length; i++) {
            int tier = types.get(i).getTier();
            // Each definition takes an equal share of its tier's mass, so two tier-1 definitions
            // each get half of tier 1's chance.
            double w = tierMass(tier) / perTier.get(tier);
            if (tier < 0) {
                w /= mult;
            } else if (tier == 1) {
                w *= mult;
            } else if (tier > 1) {
                w *= highMult;
            }
            weights[i] = w;
            total += w;
        }
        if (total <= 0) {
            return null;
        }
        // The pick subtracts weights in list order until it drops below zero. The backward loop
        // after it handles the case where rounding leaves the pick at or above zero after the last
        // weight, and returns the last definition with positive weight.
        double pick = random.m_188500_() * total;
        for (int i = 0; i < weights.length; i++) {
            pick -= weights[i];
            if (pick < 0) {
                return types.get(i);
            }
        }
        for (int i = weights.length - 1; i >= 0; i--) {
            if (weights[i] > 0) {
                return types.get(i);
            }
        }
        return null;
    }

    /**
     * Reports the chance, in percent, that the forge roll gives this quality with zero luck, where
     * both multipliers are 1. Example: total mass 100 and a tier-0 mass of 50 shared by two
     * definitions gives 25.
     */
    public static double forgeChancePercent(QualityDefinition quality) {
        List<QualityDefinition> types = QualityRegistry.all(quality.getCategory());
        Map<Integer, Integer> perTier = new HashMap<>();
        double total = 0;
        for (QualityDefinition d : types) {
            perTier.merge(d.getTier(), 1, Integer::sum);
        }
        for (QualityDefinition d : types) {
            total += tierMass(d.getTier()) / perTier.get(d.getTier());
        }
        if (total <= 0) {
            return 0;
        }
        // A quality whose tier is absent from the registry list is divided by 1 instead of failing
        // on a missing count.
        int same = perTier.getOrDefault(quality.getTier(), 1);
        return (tierMass(quality.getTier()) / same) * 100.0 / total;
    }

    public static QualityType rollForge(RandomSource random, ItemStack item) {
        return rollForge(random, item, 0f);
    }

    /**
     * Level roll. Example: level 5, bonus 0.1 and highFactor 2 give a difficulty multiplier of 1.4
     * and a high multiplier of 1.8, unless the scaling settings supply their own values for that
     * level.
     */
    private static QualityType roll(RandomSource random, int difficultyLevel, ItemStack item, float luck,
            boolean useLevel) {

        QualityCategory category = item != null ? QualityCategory.of(item) : null;
        if (category == null) {
            category = QualityCategory.WEAPON;
        }

        double bonus = QualityConfig.DIFFICULTY_QUALITY_BONUS.get();
        double highFactor = QualityConfig.HIGH_TIER_BONUS_MULTIPLIER.get();
        double difficultyMultiplier = 1.0;
        double highMultiplier = 1.0;
        int maxLevel = ScalingSettings.BUILT_IN_MAX_LEVEL;

        boolean ownConfig = false;
        if (useLevel) {
            difficultyMultiplier = 1.0 + (difficultyLevel - 1) * bonus;
            highMultiplier = 1.0 + (difficultyLevel - 1) * bonus * highFactor;
            DifficultyConfig cfg = DifficultyConfig.getInstance();
            if (cfg != null) {
                // maxLevel is never below the built-in maximum, even when the configured region
                // maximum is lower.
                maxLevel = Math.max(ScalingSettings.BUILT_IN_MAX_LEVEL, cfg.getScalingSettings().maxRegionLevel());
                Double own = cfg.getScalingSettings().qualityMultiplier(difficultyLevel);
                Double ownHigh = cfg.getScalingSettings().highQualityMultiplier(difficultyLevel);
                if (own != null) {
                    difficultyMultiplier = own;
                    ownConfig = true;
                }
                if (ownHigh != null) {
                    highMultiplier = ownHigh;
                }
            }
        }

        // Luck is added after any configured override, so it also shifts configured multipliers;
        // the 0.1 floor keeps division by the multiplier defined.
        double luckBonus = luck * QualityConfig.LUCK_QUALITY_BONUS.get();
        difficultyMultiplier = Math.max(0.1, difficultyMultiplier + luckBonus);
        highMultiplier = Math.max(0.1, highMultiplier + luckBonus * highFactor);

        // The low-quality reduction applies only to level-scaled rolls that have no configured
        // multiplier, so a configured value is used unreduced.
        double lowFactor = (!useLevel || ownConfig) ? 1.0 : lowQualityFactor(difficultyLevel, maxLevel);

        List<QualityDefinition> types = QualityRegistry.all(category);
        double baseTotal = 0;
        for (QualityDefinition d : types) {
            baseTotal += d.getWeight();
        }
        // unit scales the weight of unlocked zero-weight high tiers to the category's total
        // weight: a total of 400 gives 4, and any total up to 100 gives 1.
        double unit = Math.max(1.0, baseTotal / 100.0);

        double[] weights = new double[types.size()];
        double total = 0;
        for (int i = 0; i < weights.length; i++) {
            weights[i] = weightOf(types.get(i), useLevel, difficultyLevel, maxLevel,
                    difficultyMultiplier, highMultiplier, lowFactor, unit);
            total += weights[i];
        }
        if (total <= 0) {
            return null;
        }
        double pick = random.m_188500_() * total;
        for (int i = 0; i < weights.length; i++) {
            pick -= weights[i];
            if (pick < 0) {
                return types.get(i);
            }
        }
        for (int i = weights.length - 1; i >= 0; i--) {
            if (weights[i] > 0) {
                return types.get(i);
            }
        }
        return null;
    }

    /**
     * Shrinks negative weights as the level nears maxLevel. Example: max 10, level 5 and reduction
     * 0.5 give progress 4/9 and a factor of about 0.78. At or above max, progress stays at 1, so
     * the factor is 1 minus the reduction.
     */
    public static double lowQualityFactor(int difficultyLevel, int maxLevel) {
        if (maxLevel <= 1 || difficultyLevel <= 1) {
            return 1.0;
        }
        double progress = Math.min(1.0, (difficultyLevel - 1.0) / (maxLevel - 1.0));
        return 1.0 - progress * QualityConfig.LOW_QUALITY_REDUCTION.get();
    }

    private static double weightOf(QualityDefinition type, boolean useLevel, int difficultyLevel,
            int maxLevel, double multiplier, double highMultiplier, double lowFactor, double unit) {

        int base = type.getWeight();
        return switch (type.getWeightGroup()) {
            // Negative weights are divided by the multiplier and cut by lowFactor. Clamping at
            // zero covers a reduction above 1, which would make lowFactor negative.
            case NEGATIVE -> Math.max(0.0, base / multiplier * lowFactor);
            case NEUTRAL -> base;
            case POSITIVE -> base * multiplier;
            case HIGH -> highWeight(type, base, highMultiplier, difficultyLevel, maxLevel, unit);
        };
    }

    public static int steps(QualityType quality) {
        return quality.getTier();
    }

    /**
     * Positive base weights scale with the high multiplier. Example with maxLevel at the built-in
     * maximum (step 1): unlock 10 and level 14 give floor(4 / 2) + 1 = 3, so the weight is 3
     * units. Doubling maxLevel halves the step, so the weight grows half as fast.
     */
    private static double highWeight(QualityDefinition type, int baseWeight, double multiplier, int difficultyLevel,
            int maxLevel, double unit) {
        if (baseWeight > 0) {
            return baseWeight * multiplier;
        }
        // Zero-weight high tiers only become possible once the level reaches their scaled unlock level
        int unlock = unlockLevelFor(type.getUnlockLevel(), maxLevel);
        // Zero-weight tiers stay impossible when they have no unlock level, when the level is not
        // positive, or when the config disables high-quality unlocks.
        if (unlock <= 0 || difficultyLevel <= 0 || !QualityConfig.UNLOCK_HIGH_QUALITIES.get()) {
            return 0.0;
        }
        if (difficultyLevel < unlock) {
            return 0.0;
        }
        double step = (double) ScalingSettings.BUILT_IN_MAX_LEVEL / Math.max(ScalingSettings.BUILT_IN_MAX_LEVEL, maxLevel);
        return (Math.floor((difficultyLevel - unlock) * step / 2.0) + 1.0) * unit;
    }

    /**
     * Stretches unlock levels in proportion when maxLevel exceeds the built-in maximum: at twice
     * that maximum, unlock 10 becomes 20. The max keeps the result at or above the configured
     * value.
     */
    private static int unlockLevelFor(int unlockLevel, int maxLevel) {
        if (unlockLevel <= 0 || maxLevel <= ScalingSettings.BUILT_IN_MAX_LEVEL) {
            return unlockLevel;
        }
        return Math.max(unlockLevel, (int) Math.round(unlockLevel * (maxLevel / (double) ScalingSettings.BUILT_IN_MAX_LEVEL)));
    }
}
