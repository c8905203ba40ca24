package org.Jalrira.hardcore_region_difficulty.common.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

import org.Jalrira.hardcore_region_difficulty.common.HardcoreRegionDifficulty;
import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig;
import org.Jalrira.hardcore_region_difficulty.common.config.LootSettings;
import org.Jalrira.hardcore_region_difficulty.common.difficulty.LocationMatcher;
import org.Jalrira.hardcore_region_difficulty.common.quality.ItemQuality;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityConfig;

/**
 * Rolls region-specific loot enhancements from {@link LootSettings}:
 * <ul>
 *   <li>chests — extra rolls of the same loot table, count scaling and a chance to enchant;</li>
 *   <li>mob drops — count scaling, a chance to enchant, quality rolls and extra copied drops.</li>
 * </ul>
 * Scaled counts are capped at the stack's max size; enchantments are vanilla.
 */
public final class RegionLootBonus {
    private RegionLootBonus() {}

    private static LootSettings settingsAt(Level level, BlockPos pos) {
        DifficultyConfig cfg = DifficultyConfig.getInstance();
        if (cfg == null) return null;
        // If the region cannot be read, fall back to the global loot settings.
        LootSettings base = cfg.getScalingSettings().getLootSettings();
        try {
            LocationMatcher.Match m = LocationMatcher.match(level, pos);
            // Missing region or override means the global settings apply unchanged.
            if (m == null || m.region() == null || m.region().getLootOverride() == null) return base;
            return base.overriddenBy(m.region().getLootOverride());
        } catch (Exception e) {
            HardcoreRegionDifficulty.LOGGER.warn(
                    "Could not read the loot of the region at {}", pos, e);
            return base;
        }
    }

    /**
     * Adds extra rolls of the chest's loot table, then scales stack counts and may enchant
     * items, all based on the difficulty level.
     */
    public static void applyToChest(ObjectArrayList<ItemStack> loot, LootContext context, ResourceLocation tableId, int chestSeed) {
        Vec3 origin = context.m_78953_(LootContextParams.f_81460_);
        // Without a loot origin, such as tables rolled outside the world, no bonus applies.
        LootSettings s = origin == null ? null : settingsAt(context.m_78952_(), BlockPos.m_274446_(origin));
        if (s == null || !s.appliesToChests(chestSeed)) return;

        RandomSource rng = context.m_230907_();
        double extraChance = LootSettings.chance(s.getExtraRollChancePerLevel(), chestSeed);
        // Extra rolls need a table id, a positive roll cap and a positive chance.
        if (s.getMaxExtraRolls() > 0 && extraChance > 0 && tableId != null) {
            try {
                LootTable table = context.m_78952_().m_7654_().m_278653_().m_278676_(tableId);
                // The empty table is the lookup result for unknown ids, so rolling it would add
                // nothing.
                if (table != LootTable.f_79105_) {
                    for (int i = 0; i < s.getMaxExtraRolls(); i++) {
                        // Each extra roll is an independent draw; rolled stacks are split to max
                        // size before being added.
                        if (rng.m_188500_() < extraChance) table.m_79131_(context, stack -> addSplit(loot, stack));
                    }
                }
            } catch (Exception e) {
                // A failing extra roll is logged and skipped; the count scaling and enchanting
                // below still run on the loot gathered so far.
                HardcoreRegionDifficulty.LOGGER.warn("Extra loot rolls failed for {}", tableId, e);
            }
        }

        double countMult = LootSettings.countMultiplier(s.getCountPercentPerLevel(), chestSeed);
        double enchantChance = LootSettings.chance(s.getEnchantChancePerLevel(), chestSeed);
        // Scaling runs after the extra rolls, so extra items are scaled and may be enchanted as
        // well.
        for (ItemStack stack : loot) {
            scaleCount(stack, countMult, rng);
            maybeEnchant(stack, enchantChance, chestSeed, rng);
        }
    }

    public static void applyToMobDrops(Collection<ItemEntity> drops, LivingEntity mob, int mobSeed, float luck) {
        LootSettings s = settingsAt(mob.m_9236_(), mob.m_20183_());
        if (s == null || !s.appliesToMobs(mobSeed) || drops.isEmpty()) return;
        RandomSource rng = mob.m_217043_();
        double countMult = LootSettings.countMultiplier(s.getMobCountPercentPerLevel(), mobSeed);
        double enchantChance = LootSettings.chance(s.getMobEnchantChancePerLevel(), mobSeed);
        // Snapshot of the original drops: extra drops copy only these, and the snapshot is never
        // empty because empty drops returned above.
        List<ItemEntity> originalDrops = new ArrayList<>(drops);
        for (ItemEntity drop : originalDrops) {
            ItemStack stack = drop.m_32055_();
            scaleCount(stack, countMult, rng);
            maybeEnchant(stack, enchantChance, mobSeed, rng);
            rollQuality(stack, mobSeed, rng, luck);
            // Writes the stack back so the entity sees the changes.
            drop.m_32045_(stack);
        }
        double bonusChance = LootSettings.chance(s.getMobExtraDropChancePerLevel(), mobSeed);
        if (bonusChance <= 0 || s.getMobMaxExtraDrops() <= 0) return;
        for (int i = 0; i < s.getMobMaxExtraDrops(); i++) {
            if (rng.m_188500_() >= bonusChance) continue;
            ItemEntity source = originalDrops.get(rng.m_188503_(originalDrops.size()));
            // Copies the stack so the extra drop does not share state with its source.
            ItemStack extra = source.m_32055_().m_41777_();
            // Drop the copied quality so the extra stack gets its own roll.
            if (ItemQuality.isEligible(extra)) {
                if (extra.m_41783_() != null) {
                    extra.m_41783_().m_128473_(ItemQuality.TAG);
                }
                rollQuality(extra, mobSeed, rng, luck);
            }
            drops.add(new ItemEntity(mob.m_9236_(), mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), extra));
        }
    }

    /**
     * Rolls and stores a quality on an eligible {@code stack} that has none, when quality
     * rolling in loot is enabled.
     */
    private static void rollQuality(ItemStack stack, int mobSeed, RandomSource rng, float luck) {
        if (!QualityConfig.isEnabled() || !QualityConfig.ROLL_IN_LOOT.get()) return;
        if (!ItemQuality.isEligible(stack)) return;
        if (ItemQuality.has(stack)) return; // do not overwrite an existing quality
        ItemQuality.set(stack, ItemQuality.roll(rng, mobSeed, stack, luck));
    }

    /** Scales the stack's count without ever dropping below vanilla and never above its max size. */
    private static void scaleCount(ItemStack stack, double countMult, RandomSource rng) {
        if (countMult <= 1 || stack.m_41619_() || stack.m_41741_() <= 1) return;
        double want = stack.m_41613_() * countMult;
        int newCount = (int) Math.floor(want);
        // The fractional part becomes a chance of one more item: 3 items times 1.5 gives 4 or,
        // half the time, 5.
        if (rng.m_188500_() < want - newCount) newCount++;
        newCount = Math.min(stack.m_41741_(), newCount);
        // The result never falls below the current count, even if the cap is lower.
        stack.m_41764_(Math.max(stack.m_41613_(), newCount));
    }

    /** Adds random vanilla enchantments (power scales with the level). Skips books. */
    private static void maybeEnchant(ItemStack stack, double chance, int seed, RandomSource rng) {
        // Only single, enchantable, not yet enchanted, damageable items qualify, which leaves
        // books and stackables out.
        if (chance <= 0 || stack.m_41619_() || stack.m_41741_() != 1
                || !stack.m_41792_() || stack.m_41793_() || !stack.m_41763_()) return;
        if (rng.m_188500_() < chance) {
            // Power grows 5 per seed step from 5 and caps at 30: seed 2 gives 15, seed 5 or more
            // gives 30.
            int power = Math.min(30, 5 + seed * 5);
            EnchantmentHelper.m_220292_(rng, stack, power, false);
        }
    }

    /** Adds a rolled stack to the loot, split into pieces no larger than its max stack size. */
    private static void addSplit(List<ItemStack> list, ItemStack stack) {
        if (stack.m_41619_()) return;
        int max = stack.m_41741_();
        // A stack within its max size is added as is, without a copy.
        if (stack.m_41613_() <= max) { list.add(stack); return; }
        int remaining = stack.m_41613_();
        while (remaining > 0) {
            // Every piece is a copy with the count trimmed: 100 items with max 64 become 64 and
            // 36.
            ItemStack piece = stack.m_41777_();
            piece.m_41764_(Math.min(max, remaining));
            remaining -= piece.m_41613_();
            list.add(piece);
        }
    }
}
