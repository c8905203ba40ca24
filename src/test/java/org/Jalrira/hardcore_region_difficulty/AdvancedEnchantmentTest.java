package org.Jalrira.hardcore_region_difficulty;

import static org.Jalrira.hardcore_region_difficulty.common.enchantment.AdvancedEnchantments.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.registries.RegistryObject;

import org.Jalrira.hardcore_region_difficulty.forge.ForgeConfig;
import org.junit.jupiter.api.Test;

class AdvancedEnchantmentTest {

    /**
     * One shared host for every test in the class. Entities and config switches changed here stay
     * visible to later tests, which is why switches are restored in finally blocks.
     */
    private static final Main HOST = TestHost.get();
    private static final ServerLevel LEVEL = HOST.player.serverLevel();

    /** A stack carrying the given (enchantment, level) pairs. */
    private static ItemStack item(Item item, Object... pairs) {
        // The pairs alternate between a RegistryObject of an Enchantment and an Integer level. An
        // odd count throws ArrayIndexOutOfBoundsException, and a wrong type throws
        // ClassCastException.
        ItemStack stack = new ItemStack(item);
        for (int i = 0; i < pairs.length; i += 2) {
            stack.m_41663_((Enchantment) ((RegistryObject<?>) pairs[i]).get(), (Integer) pairs[i + 1]);
        }
        return stack;
    }

    private static ItemStack book(Enchantment enchantment, int level) {
        ItemStack book = new ItemStack(Items.f_42690_);
        EnchantedBookItem.m_41153_(book, new EnchantmentInstance(enchantment, level));
        return book;
    }

    /** A cow (never scaled: not hostile) with the given health and armor. */
    private static LivingEntity target(double health, double armor) {
        LivingEntity cow = (LivingEntity) BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("minecraft", "cow")).m_20615_(LEVEL);
        // This puts the cow one block along x from where fighter() places players (2.5 against
        // 3.5), close enough for melee and thorns.
        cow.m_6027_(3.5, 64, 0.5);
        LEVEL.m_7967_(cow);
        cow.m_21051_(Attributes.f_22276_).m_22100_(health);
        cow.m_21051_(Attributes.f_22284_).m_22100_(armor);
        cow.m_21153_((float) health);
        return cow;
    }

    /**
     * The health before minus the health after, so a positive value is damage taken. The hit must
     * land synchronously inside run().
     */
    private static float lost(LivingEntity victim, Runnable hit) {
        float before = victim.m_21223_();
        hit.run();
        return before - victim.m_21223_();
    }

    private static ServerPlayer fighter(String name) {
        ServerPlayer p = new ServerPlayer(LEVEL, name);
        p.m_6027_(2.5, 64, 0.5);
        HOST.server.addPlayer(p);
        // This 4.0 is the base every melee expectation builds on, e.g. 4.0F + 5.0F for sharpness
        // 2.
        p.m_21051_(Attributes.f_22281_).m_22100_(4.0);
        return p;
    }

    private static float breakSpeed(ServerPlayer player, float speed) {
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(player, speed);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getNewSpeed();
    }

    private static AnvilUpdateEvent anvil(ItemStack left, ItemStack right, ServerPlayer player) {
        AnvilUpdateEvent event = new AnvilUpdateEvent(left, right, "", 0, player);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    @Test
    void allThirteenEnchantmentsActThroughTheGamesEvents() {
        ServerPlayer fighter = fighter("Fighter");

        // Melee: sharpness (+2.5 per level), fire aspect (6 s per level), knockback (+0.5 per
        // level on the default 0.4), looting (+2 per level) on one sword.
        fighter.setItemSlot(EquipmentSlot.MAINHAND, item(Items.DIAMOND_SWORD,
                ADVANCED_SHARPNESS, 2, ADVANCED_FIRE_ASPECT, 2, ADVANCED_KNOCKBACK, 2, ADVANCED_LOOTING, 2));
        LivingEntity cow = target(10, 0);
        // -1 means no drops event was seen. The LOWEST priority reads the looting level after
        // every other listener has changed it.
        AtomicInteger looting = new AtomicInteger(-1);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDropsEvent.class,
                e -> looting.set(e.getLootingLevel()));
        // 4 base + 2 levels * 2.5 = 9. The cow has 10 health, so it survives with 1 for the
        // knockback check.
        assertEquals(4.0F + 5.0F, lost(cow, () -> fighter.attack(cow)), 1e-4);
        // 2 levels * 6 s = 12 s, at 20 ticks a second = 240 ticks.
        assertEquals(12 * 20, cow.getRemainingFireTicks());
        LivingKnockBackEvent knockback = new LivingKnockBackEvent(cow, 0.4F);
        MinecraftForge.EVENT_BUS.post(knockback);
        // 0.4 default + 2 levels * 0.5 = 1.4.
        assertEquals(1.4F, knockback.getStrength(), 1e-4);
        // With 1 health left, this hit kills the cow, so the drops event fires.
        fighter.attack(cow);
        // 2 per level * 2 levels = 4.
        assertEquals(4, looting.get());

        // Worn armor: feather falling (5 per level, falls only) and protection (2 per level) add
        // protection points; thorns 4 always reflects 8 to the attacker.
        LivingEntity guard = target(100, 0);
        guard.setItemSlot(EquipmentSlot.FEET, item(Items.DIAMOND_BOOTS, ADVANCED_FEATHER_FALLING, 2));
        guard.setItemSlot(EquipmentSlot.CHEST, item(Items.DIAMOND_CHESTPLATE, ADVANCED_PROTECTION, 2, ADVANCED_THORNS, 4));
        // A fall counts feather falling 2 * 5 = 10 plus protection 2 * 2 = 4, giving 14 points.
        // Generic damage below gets only the 4.
        assertEquals(CombatRules.m_19269_(10, 14), lost(guard, () -> guard.m_6469_(guard.m_269291_().fall(), 10)), 1e-4);
        assertEquals(CombatRules.m_19269_(10, 4), lost(guard, () -> guard.m_6469_(guard.m_269291_().generic(), 10)), 1e-4);
        fighter.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        // Thorns 4 * 2 = 8, reflected to the bare-handed fighter whatever the hit did.
        assertEquals(8.0F, lost(fighter, () -> fighter.attack(guard)), 1e-4);

        // Against 20 armor: armor piercing 3 ignores 30% of it; an arrow from a bow with power 3
        // (base 2 + 3) and true damage ignores all of it.
        LivingEntity tank = target(100, 20);
        fighter.setItemSlot(EquipmentSlot.MAINHAND, item(Items.DIAMOND_AXE, ARMOR_PIERCING, 3));
        // 30% of 20 armor is 6, so the 4 base damage meets 14 armor.
        assertEquals(CombatRules.m_19272_(4, 14, 0), lost(tank, () -> fighter.attack(tank)), 1e-4);
        fighter.setItemSlot(EquipmentSlot.MAINHAND, item(Items.BOW, ADVANCED_POWER, 3, TRUE_DAMAGE, 1));
        AbstractArrow arrow = new AbstractArrow(LEVEL, fighter);
        LEVEL.m_7967_(arrow);
        // Base 2 + power 3 = 5.
        assertEquals(5.0, arrow.m_36789_(), 1e-9);
        // True damage lets all 5 through the 20 armor.
        assertEquals(5.0F, lost(tank, () -> arrow.hit(tank)), 1e-4);
        // A trident thrown with that bow in the off hand takes none of it: its 8 meet the armor.
        fighter.setItemSlot(EquipmentSlot.OFFHAND, fighter.m_21205_());
        fighter.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        ThrownTrident trident = new ThrownTrident(LEVEL, fighter);
        LEVEL.m_7967_(trident);
        assertEquals(CombatRules.m_19272_(8, 20, 0), lost(tank, () -> trident.hit(tank)), 1e-4);
        // Cleared so the bow in the off hand plays no part in later checks.
        fighter.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.f_41583_);

        // Tools: efficiency adds level^2*2+2 only where the tool already helps; swift strike
        // adds 0.1 attack speed per level to the main-hand modifiers.
        fighter.setItemSlot(EquipmentSlot.MAINHAND, item(Items.DIAMOND_PICKAXE, ADVANCED_EFFICIENCY, 2));
        // 8 + 2^2 * 2 + 2 = 18.
        assertEquals(18.0F, breakSpeed(fighter, 8.0F), 1e-4);
        // A speed of 1.0 counts as the tool not helping, so no bonus is added.
        assertEquals(1.0F, breakSpeed(fighter, 1.0F), 1e-4);
        ItemStack swift = item(Items.DIAMOND_SWORD, SWIFT_STRIKE, 3);
        // 3 * 0.1 is not exact in doubles, hence the 1e-9 tolerance instead of equality.
        assertTrue(swift.getAttributeModifiers(EquipmentSlot.MAINHAND).get(Attributes.f_22283_).stream()
                .anyMatch(m -> Math.abs(m.m_22218_() - 0.3) < 1e-9), "swift strike speed");

        // Unbreaking 4: each lost durability point stays only with chance 1/9, so 100 points
        // lost between two ticks leave far fewer.
        ItemStack chest = item(Items.DIAMOND_CHESTPLATE, ADVANCED_UNBREAKING, 4);
        fighter.setItemSlot(EquipmentSlot.CHEST, chest);
        // The tick after equipping comes first, so the 100 points below fall between two ticks.
        HOST.server.tick();
        chest.m_41721_(100);
        HOST.server.tick();
        // With a 1/9 chance per point, about 11 of 100 stay. The bound of 50 leaves room for the
        // random rolls.
        assertTrue(chest.m_41773_() < 50, "damage kept: " + chest.m_41773_());
    }

    @Test
    void anvilRulesAndSwitches() {
        ServerPlayer smith = fighter("Smith");

        // True damage on the right replaces armor piercing (not a conflict): 4 levels for a
        // very rare book, prior work 0 -> 1.
        AnvilUpdateEvent swap = anvil(item(Items.DIAMOND_AXE, ARMOR_PIERCING, 2), book(TRUE_DAMAGE.get(), 1), smith);
        assertFalse(swap.isCanceled());
        assertEquals(Map.of(TRUE_DAMAGE.get(), 1), EnchantmentHelper.m_44831_(swap.getOutput()));
        // 4 levels for one very rare book on an item whose prior work is 0.
        assertEquals(4, swap.getCost());
        // Prior work goes from 0 to 1 on the output.
        assertEquals(1, swap.getOutput().m_41610_());

        // An enabled mod enchantment pushes the conflicting vanilla one off the item.
        ItemStack sharp = new ItemStack(Items.DIAMOND_SWORD);
        sharp.m_41663_(Enchantments.SHARPNESS, 3);
        AnvilUpdateEvent push = anvil(sharp, book(ADVANCED_SHARPNESS.get(), 2), smith);
        assertEquals(Map.of(ADVANCED_SHARPNESS.get(), 2), EnchantmentHelper.m_44831_(push.getOutput()));

        // Ordinary combinations are left to vanilla: no output, not cancelled.
        AnvilUpdateEvent plain = anvil(new ItemStack(Items.DIAMOND_SWORD), book(Enchantments.SHARPNESS, 1), smith);
        assertFalse(plain.isCanceled());
        assertTrue(plain.getOutput().m_41619_());

        // Too expensive (prior work 39 + 4) is refused outside creative mode.
        ItemStack worked = item(Items.DIAMOND_AXE, ARMOR_PIERCING, 1);
        // 39 prior work + 4 for the book = 43, which is refused unless the player is in creative
        // mode.
        worked.m_41742_(39);
        assertTrue(anvil(worked, book(TRUE_DAMAGE.get(), 1), smith).isCanceled());
        // Set for one call only and reset right after, so the rest of the test runs outside
        // creative.
        smith.m_150110_().f_35937_ = true;
        assertEquals(43, anvil(worked, book(TRUE_DAMAGE.get(), 1), smith).getCost());
        smith.m_150110_().f_35937_ = false;

        // Switches: a disabled enchantment can't be added, has no effect, and is neither found by the
        // game's enchanting nor traded (a switched-on one still is); the master switch turns them all off.
        ForgeConfig.ENCHANT_TOGGLES.get("advanced_looting").set(false);
        ForgeConfig.ENCHANT_TOGGLES.get("advanced_sharpness").set(false);
        ForgeConfig.ENCHANT_TOGGLES.get("armor_piercing").set(false);
        ForgeConfig.ENCHANT_TOGGLES.get("swift_strike").set(false);
        try {
            for (Enchantment off : new Enchantment[] {ARMOR_PIERCING.get(), SWIFT_STRIKE.get()}) {
                // Neither query may report a switched-off enchantment.
                assertFalse(off.m_6592_() || off.m_6594_(), off + " is switched off");
            }
            // True damage stays switched on, so it must still report true.
            assertTrue(TRUE_DAMAGE.get().m_6592_());
            assertTrue(anvil(new ItemStack(Items.DIAMOND_SWORD), book(ADVANCED_LOOTING.get(), 1), smith).isCanceled());
            smith.setItemSlot(EquipmentSlot.MAINHAND, item(Items.DIAMOND_SWORD, ADVANCED_SHARPNESS, 5));
            LivingEntity cow = target(20, 0);
            // Sharpness 5 is switched off, so only the 4 base lands instead of 4 + 12.5. The 20
            // health keeps the cow alive.
            assertEquals(4.0F, lost(cow, () -> smith.attack(cow)), 1e-4);
        } finally {
            ForgeConfig.ENCHANT_TOGGLES.get("advanced_looting").set(true);
            ForgeConfig.ENCHANT_TOGGLES.get("advanced_sharpness").set(true);
            ForgeConfig.ENCHANT_TOGGLES.get("armor_piercing").set(true);
            ForgeConfig.ENCHANT_TOGGLES.get("swift_strike").set(true);
        }
        // Once switched back on, the queries report true again, so the switches are read live and
        // not cached.
        assertTrue(ARMOR_PIERCING.get().m_6592_() && ARMOR_PIERCING.get().m_6594_() && SWIFT_STRIKE.get().m_6594_());
        ForgeConfig.ENCHANTMENTS_ENABLED.set(false);
        try {
            smith.setItemSlot(EquipmentSlot.MAINHAND, item(Items.DIAMOND_PICKAXE, ADVANCED_EFFICIENCY, 2));
            // The master switch leaves 8 unchanged, where the same pickaxe gave 18 above.
            assertEquals(8.0F, breakSpeed(smith, 8.0F), 1e-4);
        } finally {
            ForgeConfig.ENCHANTMENTS_ENABLED.set(true);
        }
    }
}
