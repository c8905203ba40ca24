/*
 * Rolls a one-entry loot table through the game's loot code at a fixed point in different
 * dimensions and checks what the region loot modifier adds. The dimension decides the region
 * difficulty level (the end at 5 and the nether at 4, as the tests check), and that level gates
 * bonus rolls, advanced enchantments and bonus books, while the quality roll happens at any level.
 * Registering the table under a chosen id lets one table be rolled both under a chests id and
 * under a non-chest id.
 */
package org.Jalrira.hardcore_region_difficulty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

import org.Jalrira.hardcore_region_difficulty.common.difficulty.LocationMatcher;
import org.Jalrira.hardcore_region_difficulty.common.enchantment.AdvancedEnchantments;
import org.Jalrira.hardcore_region_difficulty.common.quality.ItemQuality;
import org.junit.jupiter.api.Test;

class ChestLootTest {

    private static final Main HOST = TestHost.get();

    private static final ResourceLocation DUNGEON = new ResourceLocation("minecraft", "chests/simple_dungeon");

    private static ServerLevel level(String dimension) {
        // Looks the dimension up by its minecraft id on the host server.
        return HOST.server.m_129880_(ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("minecraft", dimension)));
    }

    /** A one-roll table of one iron sword, rolled as a chest at 0.5,64,0.5 in the dimension. */
    private static List<ItemStack> roll(String dimension, ResourceLocation tableId, boolean withOrigin) {
        LootTable table = new LootTable(1, List.of(new LootTable.Entry(Items.IRON_SWORD, 1, 1, 1)));
        // Each call builds a fresh table and puts it in the server's table store under tableId
        // before rolling, so the context's table id leads to this table.
        HOST.server.m_278653_().put(tableId, table);
        LootContext context = new LootContext(level(dimension), TestHost.LOWEST, 0.0F, tableId);
        // Without the origin the modifier has no position to look a region up from, and the second
        // test expects such loot to come back untouched.
        if (withOrigin) {
            context.withParam(LootContextParams.f_81460_, new Vec3(0.5, 64, 0.5));
        }
        return table.getRandomItems(context);
    }

    private static boolean hasModEnchant(ItemStack stack) {
        // Counts only enchantments AdvancedEnchantments reports as enabled, so a vanilla
        // enchantment or a switched-off mod one does not satisfy the check.
        return EnchantmentHelper.m_44831_(stack).keySet().stream().anyMatch(AdvancedEnchantments::isEnabled);
    }

    private static Set<Enchantment> bookEnchants(List<ItemStack> loot) {
        // Collects the enchantments of every enchanted book in the loot into one set, so the same
        // enchantment on two books counts once and the order is lost.
        return loot.stream().filter(s -> s.m_150930_(Items.f_42690_))
                .flatMap(s -> EnchantmentHelper.m_44831_(s).keySet().stream()).collect(Collectors.toSet());
    }

    @Test
    void chestInALevel5RegionGetsBonusRollsEnchantsQualityAndBooks() {
        // Checking the level first lets a failure point at region matching rather than at the loot
        // modifier.
        assertEquals(5, LocationMatcher.getDifficultyLevel(level("the_end"), new BlockPos(0, 64, 0)));
        List<ItemStack> loot = roll("the_end", DUNGEON, true);

        // One table roll plus the three region bonus rolls; each sword gets an advanced
        // enchantment and a quality.
        List<ItemStack> swords = loot.stream().filter(s -> s.m_150930_(Items.IRON_SWORD)).toList();
        // Four swords: the table's single roll plus three bonus rolls at level 5.
        assertEquals(4, swords.size(), loot.toString());
        for (ItemStack sword : swords) {
            assertTrue(hasModEnchant(sword), sword.toString());
            assertTrue(ItemQuality.has(sword), sword.toString());
        }
        // The dungeon book (advanced pool), the True Damage book (level 5) and the Armor Piercing book.
        Set<Enchantment> books = bookEnchants(loot);
        assertTrue(books.contains(AdvancedEnchantments.TRUE_DAMAGE.get()), books.toString());
        assertTrue(books.contains(AdvancedEnchantments.ARMOR_PIERCING.get()), books.toString());
        // The dungeon book only has to hold some enchantment from the advanced pool, since which
        // one it gets is random.
        assertTrue(books.stream().anyMatch(AdvancedEnchantments.advancedPool()::contains), books.toString());
    }

    @Test
    void modifierLeavesOtherTablesAndLowRegionsAlone() {
        // Not a chests/* table, or no origin: untouched.
        for (List<ItemStack> loot : List.of(roll("the_end", new ResourceLocation("minecraft", "entities/zombie"), true),
                roll("the_end", DUNGEON, false))) {
            assertEquals(1, loot.size());
            assertFalse(loot.get(0).m_41793_());
            assertFalse(ItemQuality.has(loot.get(0)));
        }
        // Level 1: no bonus rolls, enchants or books; the quality roll is not gated by level.
        List<ItemStack> low = roll("overworld", DUNGEON, true);
        assertEquals(1, low.size(), low.toString());
        assertFalse(low.get(0).m_41793_());
        // Quality is still expected at level 1, so the quality roll does not depend on the region
        // level.
        assertTrue(ItemQuality.has(low.get(0)));
        // Level 4: advanced loot, but the True Damage book needs level 5.
        assertEquals(4, LocationMatcher.getDifficultyLevel(level("the_nether"), new BlockPos(0, 64, 0)));
        // At level 4 the Armor Piercing book appears but the True Damage book, which needs level
        // 5, must not.
        Set<Enchantment> books = bookEnchants(roll("the_nether", DUNGEON, true));
        assertTrue(books.contains(AdvancedEnchantments.ARMOR_PIERCING.get()), books.toString());
        assertFalse(books.contains(AdvancedEnchantments.TRUE_DAMAGE.get()), books.toString());
    }
}
