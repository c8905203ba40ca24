/*
 * Tests item qualities end to end on the shared test host. Each test writes a qualities JSON into
 * the host's config directory, reloads the registry, then puts qualities on stacks either by
 * rolling them or by setting them directly. It ticks the server and checks attributes, tooltip
 * lines, wear, arrow damage, draw and break speed, and client sync. The host player is shared, so
 * most tests end with clearPlayer to leave its slots empty for the next one. The registry, the
 * QualityConfig switches and the client's singleplayer server are global state, so any test that
 * changes one restores it in a finally block.
 */
package org.Jalrira.hardcore_region_difficulty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.Jalrira.hardcore_region_difficulty.common.difficulty.LocationMatcher;
import org.Jalrira.hardcore_region_difficulty.common.quality.ItemQuality;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityCategory;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityConfig;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityDefinition;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityRegistry;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityType;
import org.junit.jupiter.api.Test;

class ItemQualityTest {

    /**
     * One or two definitions per category. Percentage effects are fractions, so 0.5 shows as +50%
     * in the tooltips, while reach and armor_bonus are flat amounts shown as +1.0 and +2.0. KEEN's
     * weight of 5 lets the sync test tell the loaded copy apart from the received one, whose
     * weight reads 0.
     */
    private static final String TEST_QUALITIES = """
            {"categories": {
              "weapon": [{"id": "STANDARD", "tier": 0, "weight": 10},
                         {"id": "KEEN", "name": "Keen Edge", "tier": 1, "weight": 5, "effects": {"damage": 0.5, "attack_speed": 0.25, "reach": 1.0}}],
              "tool":   [{"id": "STURDY", "tier": 1, "effects": {"durability": 1.0, "mining_speed": 0.5}},
                         {"id": "FRAIL", "tier": -1, "effects": {"durability": -0.5}}],
              "armor":  [{"id": "THICK", "tier": 1, "effects": {"armor": 0.5, "armor_bonus": 2}}],
              "ranged": [{"id": "TAUT", "tier": 1, "effects": {"arrow_damage": 0.5, "draw_speed": 0.5}}],
              "shield": [{"id": "HEAVY", "tier": -1, "effects": {"armor_bonus": 1, "move_speed": -0.5, "hold_mining": -0.5}}]
            }}""";

    /**
     * The registry reads this path on reload, and the file watcher polls the same path in the sync
     * test.
     */
    private static Path qualityFile() {
        return TestHost.configDir().resolve(QualityRegistry.FILE_NAME);
    }

    /** Writes the qualities file and loads it as /hrd quality reload would. */
    private static void useQualities(String json) throws Exception {
        // Writing the file does not change the registry by itself. The reload must also return
        // true, so a JSON the registry rejects fails here instead of letting the test run on the
        // previous set.
        Files.writeString(qualityFile(), json);
        assertTrue(QualityRegistry.reload());
    }

    private static ItemStack with(ItemStack stack, String quality) {
        // The id is looked up within the stack's own category, so a pickaxe is matched against the
        // tool list. The stack is returned so the call can sit inside setItemSlot.
        ItemQuality.set(stack, QualityRegistry.find(QualityCategory.of(stack), quality));
        return stack;
    }

    private static List<String> tooltip(ItemStack stack) {
        // Builds a tooltip list that starts with a single line taken from the stack; quality
        // listeners append after it. That is why assertions take subList from 1 or 2. The list
        // must be a mutable ArrayList because listeners add to it.
        ItemTooltipEvent event = new ItemTooltipEvent(stack, TestHost.get().player, new ArrayList<>(List.of(stack.m_41786_())));
        MinecraftForge.EVENT_BUS.post(event);
        return event.getToolTip().stream().map(Component::getString).toList();
    }

    private static List<String> names(List<? extends QualityType> list) {
        return list.stream().map(QualityType::name).toList();
    }

    private static void tick(int ticks) {
        // Advances the integrated server one whole tick at a time. Assertions about equipped or
        // carried items follow at least one tick after the change.
        for (int i = 0; i < ticks; i++) TestHost.get().server.tick();
    }

    private static void clearPlayer(ServerPlayer p) {
        // Replaces every stack in the player's two field-named inventory lists and the offhand
        // list with the empty stack. The final tick lets the emptied equipment take effect before
        // the next test.
        p.m_150109_().f_35974_.replaceAll(s -> ItemStack.f_41583_);
        p.m_150109_().f_35975_.replaceAll(s -> ItemStack.f_41583_);
        p.m_150109_().offhand.replaceAll(s -> ItemStack.f_41583_);
        tick(1);
    }

    @Test
    void inventoryItemsGetAQualityWhoseEffectsApplyAndShowInTheTooltip() throws Exception {
        var host = TestHost.get();
        ServerPlayer p = host.player;
        useQualities(TEST_QUALITIES);
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        p.setItemSlot(EquipmentSlot.MAINHAND, sword);
        tick(1);
        double plain = p.m_21133_(Attributes.f_22281_);
        assertTrue(ItemQuality.has(sword), "a held weapon gets a quality");
        ItemStack stored = new ItemStack(Items.BOW);
        // The bow sits in the inventory, not in a hand, so this checks that carried items are
        // rolled as well as equipped ones. The test waits ten ticks before asserting.
        p.m_150109_().f_35974_.set(5, stored);
        tick(10);
        assertTrue(ItemQuality.has(stored), "so does any weapon in the inventory");

        // Overwrites whatever quality was rolled with KEEN. Damage is checked as a factor on the
        // player's total, while attack speed and reach are checked as modifiers on the stack
        // itself.
        with(sword, "KEEN");
        tick(1);
        assertEquals(plain * 1.5, p.m_21133_(Attributes.f_22281_), 1e-9, "damage +50%");
        var modifiers = sword.getAttributeModifiers(EquipmentSlot.MAINHAND);
        // The sword's own attack speed modifier is negative, so keeping only positive amounts
        // isolates the 0.25 that KEEN adds.
        assertEquals(0.25, modifiers.get(Attributes.f_22283_).stream().mapToDouble(m -> m.m_22218_()).filter(v -> v > 0).sum(), 1e-9);
        // Reach is flat: the effect value 1.0 becomes the modifier amount unchanged, matching the
        // +1.0 Reach tooltip line.
        assertEquals(1.0, modifiers.get(ForgeMod.ENTITY_REACH.get()).iterator().next().m_22218_(), 1e-9);

        List<String> lines = tooltip(sword);
        // Index 0 is the stack's own line. The quality lines follow in effect order, each fraction
        // shown as a percent, e.g. 0.25 becomes +25%.
        assertEquals(List.of("Quality: Keen Edge", "+50% Damage", "+25% Attack Speed", "+1.0 Reach"), lines.subList(1, lines.size()));
        clearPlayer(p);
    }

    @Test
    void aChangedQualitiesFileIsReloadedWithinFiveSecondsAndSyncedToClients() throws Exception {
        var host = TestHost.get();
        Minecraft client = Minecraft.m_91087_();
        useQualities(TEST_QUALITIES);
        client.setSingleplayerServer(null); // the client plays on a remote server from here on
        try {
            // With no singleplayer server set, this login makes the definitions travel as they
            // would to a remote client. QualityRegistry.all then answers from the received copy.
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(host.player));
            List<QualityDefinition> received = QualityRegistry.all(QualityCategory.WEAPON);
            assertEquals(List.of("STANDARD", "KEEN"), names(received));
            assertEquals(0, received.get(1).getWeight(), "the client holds the definitions sent over the wire");
            assertEquals("Keen Edge", received.get(1).getDisplayName().getString());

            // The id changes in the file. The modification time is set ten seconds ahead so it is
            // newer than the time seen at the last load, even if the write lands in the same clock
            // second.
            Files.writeString(qualityFile(), TEST_QUALITIES.replace("KEEN", "GLEAMING"));
            qualityFile().toFile().setLastModified(System.currentTimeMillis() + 10_000);
            // 101 ticks is just past five seconds at 20 ticks per second, the reload window this
            // test asserts.
            tick(101);
            assertEquals(List.of("STANDARD", "GLEAMING"), names(QualityRegistry.all(QualityCategory.WEAPON)));
            // Both the view from all and the one from allLocal must show the renamed id.
            assertTrue(names(QualityRegistry.allLocal()).contains("GLEAMING"));

            // A broken file keeps the previous definitions on the server and the client.
            Files.writeString(qualityFile(), "{ \"categories\": ");
            // Twenty seconds ahead is later than the previous ten, so the watcher counts the
            // broken write as another change.
            qualityFile().toFile().setLastModified(System.currentTimeMillis() + 20_000);
            tick(101);
            assertEquals(List.of("STANDARD", "GLEAMING"), names(QualityRegistry.all(QualityCategory.WEAPON)));
            assertTrue(names(QualityRegistry.allLocal()).contains("GLEAMING"));
        } finally {
            // Restores the integrated server before the logout event so later tests run in
            // singleplayer again.
            client.setSingleplayerServer(host.server);
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        }
        // A weight of 5 shows the registry answers from the file-loaded definitions again, not
        // from the received copy whose weight read 0.
        assertEquals(5, QualityRegistry.all(QualityCategory.WEAPON).get(1).getWeight(), "logging out drops the server's set");
    }

    @Test
    void wearIsScaledByTheDurabilityEffectAndCanBreakTheItem() throws Exception {
        ServerPlayer p = TestHost.get().player;
        useQualities(TEST_QUALITIES);
        ItemStack sturdy = with(new ItemStack(Items.IRON_PICKAXE), "STURDY");
        ItemStack frail = with(new ItemStack(Items.IRON_PICKAXE), "FRAIL");
        p.setItemSlot(EquipmentSlot.MAINHAND, sturdy);
        p.setItemSlot(EquipmentSlot.OFFHAND, frail);
        tick(1);
        // From 0 to 3 is 3 wear. Doubled durability halves it to a cost of 1.5, so the refund is
        // 1.5: the whole 1 is given back, leaving damage 2, and 0.5 is carried.
        sturdy.m_41721_(3);
        tick(1);
        assertEquals(2, sturdy.m_41773_(), "double durability: 3 wear costs 1.5, rounded down, half carried");
        // From 2 to 3 is 1 wear, which costs 0.5, so the refund is 0.5. Together with the carried
        // 0.5 that makes a whole refund of 1, so the damage returns to 2.
        sturdy.m_41721_(3);
        tick(1);
        assertEquals(2, sturdy.m_41773_(), "the carried half completes a refund");

        frail.m_41721_(240);
        tick(1);
        // From 240, the 6 wear is doubled to 12 by FRAIL's -0.5 durability, reaching 252, past the
        // 250 maximum in the message, so the stack ends up empty.
        frail.m_41721_(246);
        tick(1);
        assertTrue(frail.m_41619_(), "half durability doubles the 6 wear past the 250 maximum: the item breaks");
        clearPlayer(p);
    }

    @Test
    void arrowsFollowTheLauncherQualityOrTheShootersRegion() throws Exception {
        ServerPlayer p = TestHost.get().player;
        useQualities(TEST_QUALITIES);
        ServerLevel level = p.serverLevel();
        p.setItemSlot(EquipmentSlot.MAINHAND, with(new ItemStack(Items.BOW), "TAUT"));
        // Added to the level while its owner holds a TAUT bow, the arrow gets +50% on the 2.0 a
        // plain arrow shows below: 2.0 x 1.5 = 3.0.
        AbstractArrow arrow = new AbstractArrow(level, p);
        level.m_7967_(arrow);
        assertEquals(3.0, arrow.m_36789_(), 1e-9, "+50% arrow damage");
        level.removeEntity(arrow);
        // Removing and re-adding runs the join handling a second time. If it scaled again, 3.0
        // would become 4.5.
        level.m_7967_(arrow);
        assertEquals(3.0, arrow.m_36789_(), 1e-9, "an arrow is scaled once");

        p.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
        AbstractArrow plain = new AbstractArrow(level, p);
        level.m_7967_(plain);
        assertEquals(2.0, plain.m_36789_(), 1e-9);
        // A trident thrown with a TAUT bow in the off hand keeps its own damage.
        p.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        p.setItemSlot(EquipmentSlot.OFFHAND, with(new ItemStack(Items.BOW), "TAUT"));
        ThrownTrident trident = new ThrownTrident(level, p);
        level.m_7967_(trident);
        // 8.0 is the trident's own damage. An off-hand TAUT bow does not add arrow_damage to it.
        assertEquals(8.0, trident.m_36789_(), 1e-9);

        ServerLevel nether = TestHost.get().server.m_129880_(
                ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("minecraft", "the_nether")));
        // A skeleton in the nether at 200,64,200 is in a region above level 1. Its arrow has no
        // bow quality and is scaled by 10% per level above 1 instead, e.g. level 3 gives 2.0 x 1.2
        // = 2.4.
        Entity skeleton = BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("minecraft", "skeleton")).m_20615_(nether);
        skeleton.m_6027_(200.5, 64, 200.5);
        int region = LocationMatcher.getDifficultyLevel(nether, new BlockPos(200, 64, 200));
        assertTrue(region > 1);
        AbstractArrow mobShot = new AbstractArrow(nether, (LivingEntity) skeleton);
        nether.m_7967_(mobShot);
        assertEquals(2.0 * (1 + (region - 1) * 0.1), mobShot.m_36789_(), 1e-9);
        // Removes the entities added to both levels so none remain for later tests on the shared
        // host.
        level.removeEntity(arrow);
        level.removeEntity(plain);
        level.removeEntity(trident);
        nether.removeEntity(mobShot);
        clearPlayer(p);
    }

    @Test
    void drawAndMiningSpeedFollowTheQuality() throws Exception {
        ServerPlayer p = TestHost.get().player;
        useQualities(TEST_QUALITIES);
        ItemStack bow = with(new ItemStack(Items.BOW), "TAUT");
        // Start begins a new draw for the bow. Each following Tick event may have its duration cut
        // further by the draw speed effect.
        MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Start(p, bow, 72000));
        int remaining = 72000;
        for (int i = 0; i < 3; i++) {
            // Each pass counts one tick down, as use would. TAUT's +50% adds half a tick per pass,
            // so three passes add 1.5: one whole extra tick, with 0.5 left over, ending at 72000 -
            // 3 - 1.
            var tick = new LivingEntityUseItemEvent.Tick(p, bow, --remaining);
            MinecraftForge.EVENT_BUS.post(tick);
            remaining = tick.getDuration();
        }
        assertEquals(72000 - 3 - 1, remaining, "+50% draw speed: one extra tick every two, half a tick carried");
        // If the 0.5 left from the last draw were kept, this tick's 0.5 would complete it and the
        // duration would read 71998.
        MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Start(p, bow, 72000));
        var next = new LivingEntityUseItemEvent.Tick(p, bow, 71999);
        MinecraftForge.EVENT_BUS.post(next);
        assertEquals(71999, next.getDuration(), "a new draw starts without the old carry");
        // On a crossbow, draw_speed is shown as Loading Speed. subList from 2 skips the stack line
        // and the Quality line.
        assertEquals(List.of("+50% Loading Speed", "+50% Arrow Damage"), tooltip(with(new ItemStack(Items.CROSSBOW), "TAUT")).subList(2, 4));

        p.setItemSlot(EquipmentSlot.MAINHAND, with(new ItemStack(Items.IRON_PICKAXE), "STURDY"));
        // Starts at 10. STURDY's mining_speed of +0.5 gives 10 x 1.5 = 15.
        var speed = new PlayerEvent.BreakSpeed(p, 10f);
        MinecraftForge.EVENT_BUS.post(speed);
        assertEquals(15f, speed.getNewSpeed(), 1e-4);
        // HEAVY's hold_mining -0.5 in the off hand gives 15 x 0.5 = 7.5. The two effects multiply;
        // adding them would leave 10.
        p.setItemSlot(EquipmentSlot.OFFHAND, with(new ItemStack(Items.SHIELD), "HEAVY"));
        speed = new PlayerEvent.BreakSpeed(p, 10f);
        MinecraftForge.EVENT_BUS.post(speed);
        assertEquals(7.5f, speed.getNewSpeed(), 1e-4, "a heavy shield in the off hand slows mining");
        clearPlayer(p);
    }

    @Test
    void armorAndShieldBonusesApplyInTheirSlotsOnly() throws Exception {
        ServerPlayer p = TestHost.get().player;
        useQualities(TEST_QUALITIES);
        double armor = p.m_21133_(Attributes.f_22284_);
        double speed = p.m_21133_(Attributes.f_22279_);
        ItemStack chest = with(new ItemStack(Items.IRON_CHESTPLATE), "THICK");
        // Queried for a slot other than its own, the chestplate's modifier list is empty.
        assertTrue(chest.getAttributeModifiers(EquipmentSlot.MAINHAND).isEmpty(), "no bonus outside the armor's slot");
        p.setItemSlot(EquipmentSlot.CHEST, chest);
        p.setItemSlot(EquipmentSlot.OFFHAND, with(new ItemStack(Items.SHIELD), "HEAVY"));
        tick(1);
        // Worked: the chestplate's 6 defense plus 50% gives 6 + 3, THICK's flat armor_bonus adds
        // 2, and the HEAVY shield in the off hand adds 1. All of this is on top of the reading
        // taken before equipping.
        assertEquals(armor + 6 + 3 + 2 + 1, p.m_21133_(Attributes.f_22284_), 1e-9, "6 defense +50%, +2 flat, +1 from the shield");
        // HEAVY's move_speed of -0.5 halves the speed read before equipping.
        assertEquals(speed * 0.5, p.m_21133_(Attributes.f_22279_), 1e-9);
        // The armor effect is listed for both armor and armor toughness, then the flat bonus
        // follows.
        assertEquals(List.of("+50% Armor", "+50% Armor Toughness", "+2.0 Armor Points"), tooltip(chest).subList(2, 5));
        assertEquals(List.of("+1.0 Armor Points", "-50% Movement Speed", "-50% Mining Speed While Holding"),
                tooltip(p.m_21206_()).subList(2, 5));
        clearPlayer(p);
    }

    @Test
    void switchedOffQualitiesAreNeitherRolledNorApplied() throws Exception {
        ServerPlayer p = TestHost.get().player;
        useQualities(TEST_QUALITIES);
        // While the switch is off, a held sword gets no quality on tick, and a sword with KEEN set
        // directly gains no modifiers or tooltip lines. The finally block restores the switch
        // because QualityConfig is shared by every test.
        QualityConfig.ENABLE_QUALITY.set(false);
        try {
            ItemStack plain = new ItemStack(Items.DIAMOND_SWORD);
            p.setItemSlot(EquipmentSlot.MAINHAND, plain);
            tick(1);
            assertFalse(ItemQuality.has(plain));
            ItemStack keen = with(new ItemStack(Items.DIAMOND_SWORD), "KEEN");
            assertEquals(plain.getAttributeModifiers(EquipmentSlot.MAINHAND).size(), keen.getAttributeModifiers(EquipmentSlot.MAINHAND).size());
            // Only the stack's own line remains.
            assertEquals(1, tooltip(keen).size());
        } finally {
            QualityConfig.ENABLE_QUALITY.set(true);
            clearPlayer(p);
        }
    }

    @Test
    void zeroWeightHighQualitiesAppearOnlyFromTheirUnlockLevel() throws Exception {
        // STANDARD holds all 100 weight. MYTHIC has weight 0 and unlock_level 4, so only the level
        // gate can bring it into a roll.
        useQualities("""
                {"categories": {"weapon": [{"id": "STANDARD", "tier": 0, "weight": 100},
                  {"id": "MYTHIC", "tier": 4, "weight": 0, "unlock_level": 4}]}}""");
        // Each draw returns the top of its range, so a roll lands on the last entry of the
        // weighted table. That is MYTHIC when it is in the table and STANDARD otherwise.
        RandomSource top = new RandomSource() { // always the top of the weight table
            public int m_188503_(int bound) { return bound - 1; }
            public long m_188505_() { return 0; }
            public float m_188501_() { return 0.999999f; }
            public double m_188500_() { return 0.999999; }
        };
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        // Level 3 is below MYTHIC's unlock level and level 4 reaches it. With
        // UNLOCK_HIGH_QUALITIES off, even level 5 leaves MYTHIC out.
        assertEquals("STANDARD", ItemQuality.roll(top, 3, sword).name());
        assertEquals("MYTHIC", ItemQuality.roll(top, 4, sword).name());
        QualityConfig.UNLOCK_HIGH_QUALITIES.set(false);
        try {
            assertEquals("STANDARD", ItemQuality.roll(top, 5, sword).name());
        } finally {
            QualityConfig.UNLOCK_HIGH_QUALITIES.set(true);
        }
    }

    @Test
    void qualitiesFileRules() throws Exception {
        // Expected load: tier_min 3 and tier_max 80 read back as 0 and 50. " keen " becomes KEEN,
        // so the later KEEN is a duplicate and is dropped. The bad-id entry, the entry without an
        // id and the bare string are skipped. LOW's tier -4 is raised to 0, and LOW is kept
        // although its damage value is not a number.
        useQualities("""
                {"tier_min": 3, "tier_max": 80, "strict_limits": true, "categories": {"weapon": [
                  {"id": " keen ", "tier": 1, "effects": {"damage": 0.5, "mining_speed": 0.3, "reach": 2}},
                  {"id": "KEEN", "tier": 2},
                  {"id": "bad-id"}, {"name": "no id"}, "not an object",
                  {"id": "LOW", "tier": -4, "effects": {"damage": "much"}}]}}""");
        assertEquals(0, QualityRegistry.getTierMin());
        assertEquals(50, QualityRegistry.getTierMax());
        List<QualityDefinition> weapons = QualityRegistry.all(QualityCategory.WEAPON);
        assertEquals(List.of("LOW", "KEEN"), names(weapons), "ids upper-cased, first of a duplicate kept, invalid entries skipped");
        assertEquals(0, weapons.get(0).getTier(), "tiers clamped to tier_min");
        QualityDefinition keen = weapons.get(1);
        assertEquals(1, keen.getTier());
        // strict_limits caps the requested 0.5 damage at 0.2 and reach 2 at 0.5. mining_speed
        // belongs to tools and is not loaded on a weapon.
        assertEquals(0.2, keen.getDamagePercent(), 1e-9, "strict limits clamp");
        assertEquals(0.5, keen.getReach(), 1e-9);
        assertEquals(0.0, keen.getMiningPercent(), 1e-9, "effects of other categories are ignored");
        assertTrue(names(QualityRegistry.all(QualityCategory.TOOL)).contains("STANDARD"), "a missing category falls back to the bundled one");

        // A top-level JSON array is rejected: reload returns false and the definitions from the
        // previous load remain.
        Files.writeString(qualityFile(), "[1, 2]");
        assertFalse(QualityRegistry.reload());
        assertEquals(List.of("LOW", "KEEN"), names(QualityRegistry.all(QualityCategory.WEAPON)), "a broken file keeps the loaded set");
        // find also accepts the untrimmed lower-case form of the id.
        assertNotNull(QualityRegistry.find(QualityCategory.WEAPON, " keen"));
    }
}
