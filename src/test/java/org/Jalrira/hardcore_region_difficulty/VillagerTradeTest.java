/*
 * Checks that villager trade listings come back changed after Forge's VillagerTradesEvent is
 * posted: equipment offers carry an item quality, and a librarian's book offer becomes an advanced
 * enchanted book whose price depends on trade level. listings() posts a fresh level-1 table on the
 * event bus. Each test calls getOffer on the listings it returns, using villagers from
 * librarian(). openTradeScreen() opens a merchant menu so the price floor for advanced books can
 * be read back from the offers. ForgeConfig.ENABLED is global, so a test that turns it off
 * restores it in finally.
 */
package org.Jalrira.hardcore_region_difficulty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.village.VillagerTradesEvent;

import org.Jalrira.hardcore_region_difficulty.common.enchantment.AdvancedEnchantments;
import org.Jalrira.hardcore_region_difficulty.common.quality.ItemQuality;
import org.Jalrira.hardcore_region_difficulty.forge.ForgeConfig;
import org.junit.jupiter.api.Test;

class VillagerTradeTest {

    /**
     * Shared by every test here; its player supplies the server level for villagers and opens the
     * trade menus.
     */
    private static final Main HOST = TestHost.get();

    /**
     * Builds a trade's book result: a fresh stack given exactly one enchantment at the given level
     * through EnchantedBookItem.
     */
    private static ItemStack book(Enchantment enchantment, int level) {
        ItemStack book = new ItemStack(Items.f_42690_);
        EnchantedBookItem.m_41153_(book, new EnchantmentInstance(enchantment, level));
        return book;
    }

    /** A profession's level-1 listings (a sword, a sharpness book), after the mod saw the trades event. */
    private static List<VillagerTrades.ItemListing> listings() {
        Int2ObjectOpenHashMap<List<VillagerTrades.ItemListing>> trades = new Int2ObjectOpenHashMap<>();
        // Copied into an ArrayList because List.of is immutable, while the posted event hands this
        // map to listeners that may change it.
        trades.put(1, new ArrayList<>(List.of(
                (trader, random) -> new MerchantOffer(new ItemStack(Items.f_42616_, 5), new ItemStack(Items.IRON_SWORD), 12, 1, 0.05F),
                (trader, random) -> new MerchantOffer(new ItemStack(Items.f_42616_, 10), new ItemStack(Items.BOOK),
                        book(Enchantments.SHARPNESS, 2), 0, 12, 3, 0.2F))));
        MinecraftForge.EVENT_BUS.post(new VillagerTradesEvent(trades));
        // The tests treat index 0 as the sword listing and index 1 as the book listing, so they
        // rely on listeners keeping that order.
        return trades.get(1);
    }

    private static Villager librarian(int tradeLevel) {
        Villager villager = EntityType.VILLAGER.m_20615_(HOST.player.serverLevel());
        villager.m_6027_(0.5, 64, 4.5);
        villager.setVillagerData(new VillagerData("librarian", tradeLevel));
        return villager;
    }

    private static Map<Enchantment, Integer> enchants(MerchantOffer offer) {
        return EnchantmentHelper.m_44831_(offer.m_45368_());
    }

    private static MerchantOffer advancedOffer(Enchantment enchantment, int emeralds, int special) {
        // Emerald cost, no second cost, a level-1 book, 0 of 8 uses, 30 xp and a 0.2 multiplier;
        // the special value is then set for the floor to act on.
        MerchantOffer offer = new MerchantOffer(new ItemStack(Items.f_42616_, emeralds), ItemStack.f_41583_,
                book(enchantment, 1), 0, 8, 30, 0.2F);
        offer.m_45359_(special);
        return offer;
    }

    /** Opens a trade screen on the offers, as the game does when a player talks to a villager. */
    private static void openTradeScreen(MerchantOffer... list) {
        MerchantOffers offers = new MerchantOffers();
        offers.addAll(List.of(list));
        // The menu is opened and closed at once; the tests then read any price change straight
        // from the same MerchantOffer objects.
        HOST.player.openMenu(new MenuProvider() {
            public Component getDisplayName() { return Component.literal("Librarian"); }
            public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
                return new MerchantMenu(id, inventory, offers);
            }
        });
        HOST.player.closeContainer();
    }

    @Test
    void rolledOffersAreUpgradedAndTheTradeScreenHoldsThePriceFloor() {
        List<VillagerTrades.ItemListing> listings = listings();
        Villager journeyman = librarian(3);

        // Equipment gets a quality; a book trade becomes an advanced book (level 1, 40 emeralds).
        MerchantOffer sword = listings.get(0).getOffer(journeyman, TestHost.LOWEST);
        assertTrue(ItemQuality.has(sword.m_45368_()));
        MerchantOffer book = listings.get(1).getOffer(journeyman, TestHost.LOWEST);
        Map<Enchantment, Integer> stored = enchants(book);
        // Exactly one stored enchantment, so the original Sharpness 2 was replaced, not joined.
        assertEquals(1, stored.size(), stored.toString());
        assertTrue(AdvancedEnchantments.advancedPool().containsAll(stored.keySet()), stored.toString());
        assertEquals(List.of(1), List.copyOf(stored.values()));
        assertEquals(40, book.m_45352_().m_41613_());
        assertTrue(book.m_45364_().m_150930_(Items.BOOK));
        // A master librarian's book trade may become the True Damage book at 64.
        MerchantOffer master = listings.get(1).getOffer(librarian(5), TestHost.LOWEST);
        assertEquals(Map.of(AdvancedEnchantments.TRUE_DAMAGE.get(), 1), enchants(master));
        assertEquals(64, master.m_45352_().m_41613_());

        // Opening the trade screen holds advanced books at 25 emeralds at least; others keep
        // their discount.
        MerchantOffer advanced = advancedOffer(AdvancedEnchantments.ADVANCED_SHARPNESS.get(), 40, -30);
        MerchantOffer vanilla = new MerchantOffer(new ItemStack(Items.f_42616_, 40), ItemStack.f_41583_,
                book(Enchantments.SHARPNESS, 1), 0, 8, 30, 0.2F);
        vanilla.m_45359_(-30);
        // Both offers start at 40 with special -30, giving 10; the advanced book is raised to the
        // floor of 25, and the vanilla book stays at 10.
        openTradeScreen(advanced, vanilla);
        assertEquals(25, advanced.getCostA().m_41613_());
        assertEquals(10, vanilla.getCostA().m_41613_());
    }

    @Test
    void upgradeAndFloorRules() {
        List<VillagerTrades.ItemListing> listings = listings();
        // Only villagers get upgrades.
        assertFalse(ItemQuality.has(listings.get(0).getOffer(null, TestHost.LOWEST).m_45368_()));
        // With the mod switched off the quality is still stamped but books stay vanilla.
        ForgeConfig.ENABLED.set(false);
        try {
            MerchantOffer book = listings.get(1).getOffer(librarian(3), TestHost.LOWEST);
            assertEquals(Map.of(Enchantments.SHARPNESS, 2), enchants(book));
            assertTrue(ItemQuality.has(listings.get(0).getOffer(librarian(3), TestHost.LOWEST).m_45368_()));
        } finally {
            // Restored in finally so a failed assertion cannot leave the mod switched off for
            // later tests.
            ForgeConfig.ENABLED.set(true);
        }
        // True Damage books are held at 64; a base below the floor caps the floor; demand counts
        // towards the floor (base 40 + demand 2 * 40 * 0.2 = 16, special -60 -> 25 at least).
        MerchantOffer trueDamage = advancedOffer(AdvancedEnchantments.TRUE_DAMAGE.get(), 64, -40);
        // 20 - 10 gives 10, but because the base of 20 is below 25 the floor becomes the base
        // itself, so the price stays 20.
        MerchantOffer cheap = advancedOffer(AdvancedEnchantments.ADVANCED_LOOTING.get(), 20, -10);
        // 40 + 16 - 60 gives -4 before the floor lifts it to 25.
        MerchantOffer demanded = advancedOffer(AdvancedEnchantments.ADVANCED_LOOTING.get(), 40, -60);
        demanded.setDemand(2);
        openTradeScreen(trueDamage, cheap, demanded);
        // 64 - 40 would give 24, yet the full 64 is expected.
        assertEquals(64, trueDamage.getCostA().m_41613_());
        assertEquals(20, cheap.getCostA().m_41613_());
        assertEquals(25, demanded.getCostA().m_41613_());
    }
}
