/*
 * Rewrites chest loot in one pass, scaled by the difficulty level that LocationMatcher reports at
 * the loot origin. doApply leaves non-chest tables and rolls without an origin unchanged.
 * Otherwise it applies region bonus rolls, then per-item enchants and a dungeon book when
 * LootTableInjector allows the level, then quality rolls when QualityConfig enables them, and
 * finally the True Damage and Armor-Piercing books, all on the same list it returns.
 */
package org.Jalrira.hardcore_region_difficulty.forge.loot;

import com.google.common.base.Suppliers;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

import org.Jalrira.hardcore_region_difficulty.common.difficulty.LocationMatcher;
import org.Jalrira.hardcore_region_difficulty.common.loot.LootTableInjector;
import org.Jalrira.hardcore_region_difficulty.common.loot.RegionLootBonus;
import org.Jalrira.hardcore_region_difficulty.common.quality.ItemQuality;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityConfig;
import org.jetbrains.annotations.NotNull;

/**
 * Everything region-scaled about a generated chest roll, in one pass:
 * <ul>
 *   <li>extra region bonus rolls ({@link RegionLootBonus#applyToChest}),</li>
 *   <li>enchants on every item and the dungeon book, where the region level allows,</li>
 *   <li>quality rolls for eligible items,</li>
 *   <li>the True Damage and Armor-Piercing books.</li>
 * </ul>
 */
public class AdvancedEnchantLootModifier extends LootModifier {

    /**
     * Suppliers.memoize builds the codec on the first get and returns that same instance
     * afterwards. The codec reads only the loot conditions.
     */
    public static final Supplier<Codec<AdvancedEnchantLootModifier>> CODEC = Suppliers.memoize(() ->
            RecordCodecBuilder.create(inst -> codecStart(inst).apply(inst, AdvancedEnchantLootModifier::new)));

    public AdvancedEnchantLootModifier(LootItemCondition[] conditionsIn) {
        super(conditionsIn);
    }

    @Override
    @NotNull
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        ResourceLocation table = context.getQueriedLootTableId();
        // Only chest loot tables.
        if (table == null || !table.m_135815_().startsWith("chests/")) {
            return generatedLoot;
        }
        Vec3 origin = context.m_78953_(LootContextParams.f_81460_);
        if (origin == null) {
            return generatedLoot; // no origin — leave the loot alone
        }
        BlockPos pos = BlockPos.m_274446_(origin);
        ServerLevel level = context.m_78952_();
        int regionLevel = LocationMatcher.getDifficultyLevel(level, pos);

        // 1) Region bonus rolls.
        RegionLootBonus.applyToChest(generatedLoot, context, table, regionLevel);

        if (LootTableInjector.advancedAllowed(regionLevel)) {
            // 2) Enchant every item.
            for (int i = 0; i < generatedLoot.size(); i++) {
                ItemStack stack = generatedLoot.get(i);
                generatedLoot.set(i, LootTableInjector.tryEnchantItem(stack, regionLevel, context.m_230907_()));
            }
            // 3) Dungeon book.
            ItemStack book = LootTableInjector.rollDungeonBook(table.toString(), pos, level, context.m_230907_());
            if (!book.m_41619_()) {
                generatedLoot.add(book);
            }
        }

        // 4) Quality roll for loot-generated gear that has none yet, when chest rolls are enabled.
        if (QualityConfig.isEnabled() && QualityConfig.ROLL_IN_LOOT.get()) {
            for (ItemStack s : generatedLoot) {
                // The has check stops gear that already carries a quality from being rolled again.
                // The loop only changes entries and never the list size.
                if (ItemQuality.isEligible(s) && !ItemQuality.has(s)) {
                    ItemQuality.set(s, ItemQuality.roll(context.m_230907_(), regionLevel, s, context.m_78945_()));
                }
            }
        }

        // 5) True Damage Book.
        ItemStack trueDamage = LootTableInjector.rollTrueDamageBook(regionLevel, context.m_230907_());
        if (!trueDamage.m_41619_()) {
            generatedLoot.add(trueDamage);
        }

        // 6) Armor-Piercing Book.
        ItemStack armorPiercing = LootTableInjector.rollArmorPiercingBook(regionLevel, context.m_230907_());
        if (!armorPiercing.m_41619_()) {
            generatedLoot.add(armorPiercing);
        }

        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }
}
