/*
 * Tests the /hrd commands typed through the dispatcher the mod registered them on. run executes
 * one command line as a given player at a given permission level, ticks the server and keeps that
 * player's chat in reply; expect does the same as the host player at level 4 and checks the result
 * and the expected substrings. The tests cover tab suggestions, a full pass over the commands as
 * an operator, refusals for players without permission, behaviour from the console, broken files
 * that must keep the previous settings, and the error text for bad arguments and held items.
 * Config files changed during a test are written back before it goes on.
 */
package org.Jalrira.hardcore_region_difficulty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.Jalrira.hardcore_region_difficulty.common.quality.ItemQuality;
import org.junit.jupiter.api.Test;

/** Job 13: the /hrd commands typed by a player, through the dispatcher the mod registered them on. */
class HrdCommandsTest {

    private final Main host = TestHost.get();
    private String reply;

    /** Runs one command line as the player at the given permission level; keeps the chat it got. */
    private int run(ServerPlayer player, int permission, String command) {
        int result = Commands.run(host.server.commandDispatcher(),
                CommandSourceStack.forPlayer(player, host.server, permission), command);
        host.server.tick();
        StringBuilder sb = new StringBuilder();
        player.drainReceived().forEach(r -> sb.append(r.text()).append('\n'));
        reply = sb.toString();
        return result;
    }

    /**
     * The expected result is checked first, and every text must then appear somewhere in the
     * reply.
     */
    private void expect(int result, String command, String... texts) {
        assertEquals(result, run(host.player, 4, command), command + " -> " + reply);
        for (String t : texts) assertTrue(reply.contains(t), command + " should answer '" + t + "' but got: " + reply);
    }

    @Test
    void qualitySetSuggestsCategoriesThenTheCategorysQualitiesByTier() {
        var dispatcher = host.server.commandDispatcher();
        var source = CommandSourceStack.forPlayer(host.player, host.server, 4);
        // The prefix "we" matches only the weapon category.
        assertEquals(List.of("weapon"), dispatcher.getCompletionSuggestions("hrd quality set we", source).join().texts());
        assertEquals(List.of("SLUGGISH", "SOLID"),
                dispatcher.getCompletionSuggestions("hrd quality set shield s", source).join().texts());
        // An unknown category gives no suggestions.
        assertTrue(dispatcher.getCompletionSuggestions("hrd quality set nope ", source).join().isEmpty());
    }

    @Test
    void everyCommandAnswersAnOperator() throws Exception {
        Path dir = TestHost.configDir();
        // The zombie at (4.5, 64, 4.5) near the player is the one mob counted by stats and scan,
        // and the sword in hand is the target of quality set.
        var zombie = BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("minecraft", "zombie"))
                .m_20615_(host.player.m_9236_());
        zombie.m_6027_(4.5, 64, 4.5);
        host.player.m_9236_().m_7967_(zombie);
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        host.player.setItemSlot(EquipmentSlot.MAINHAND, sword);

        // The result 3 is the region count, with the End listed first as the highest level.
        expect(3, "hrd regions", "Regions (3), highest level first:\nLv 3 The End  [dimension minecraft:the_end]");
        expect(1, "hrd levels", "Lv 2 (II) +25.0% / +20.0% / +20.0%  Difficulty II",
                "minecraft:the_nether  level 2, cap 4");
        expect(1, "hrd stats", "Scaled mobs in loaded chunks: 1, hostile mobs not scaled: 0",
                "By level:  Lv 1 x1", "minecraft:zombie x1");
        // The result of "hrd preview 3" is expected to be 5.
        expect(5, "hrd preview 3", "zombie: HP 20 > 31.3", "enderman: HP 40", "wither_skeleton: HP 20");
        expect(1, "hrd preview 3 zombie", "As mini boss - zombie", "As boss - zombie: HP 20 > 41.3");

        // The export file is deleted first so this export writes it and reports its path.
        Files.deleteIfExists(dir.resolve("HrdSetting.json"));
        expect(1, "hrd export", "Exported to " + dir.resolve("HrdSetting.json"));
        assertTrue(Files.readString(dir.resolve("HrdSetting.json")).contains("\"qualities_file\""));
        // With no file name the import still succeeds, like the explicit HrdSetting.json on the
        // next line.
        expect(1, "hrd import file", "Setup imported and loaded.");
        expect(1, "hrd import file HrdSetting.json", "Setup imported and loaded.");
        expect(1, "hrd reload", "Hardcore Region Difficulty config reloaded.");
        // The report is deleted so the existence check after the scan can only pass if this scan
        // wrote it.
        Files.delete(dir.resolve("hardcore_region_difficulty_scan.json"));
        // The 4 structures split as 3 dangerous, 1 safe or ignored and 0 unknown.
        expect(1, "hrd scan", "Scan: 4 structures (3 dangerous, 1 safe/ignored, 0 unknown)",
                "Hostile mobs within 32 blocks: 1", "Full report: " + dir.resolve("hardcore_region_difficulty_scan.json"));
        assertTrue(Files.exists(dir.resolve("hardcore_region_difficulty_scan.json")));
        expect(1, "hrd region", "Overworld - Difficulty I (level 1, region id: overworld_default)",
                "Dimension level 1, cap here: 3");
        expect(1, "hrd regionshow", "Dimension: minecraft:overworld", "Biome: minecraft:plains",
                "Biome tags: #minecraft:is_overworld", "Structures: none here");
        // At this point a plains village is found; the player is moved back to (0.5, 64, 0.5)
        // afterwards for the checks that follow.
        host.player.teleportTo(host.player.serverLevel(), 8.5, 60, 168.5);
        expect(1, "hrd regionshow", "Structures: \n  minecraft:village_plains  #minecraft:village");
        host.player.teleportTo(host.player.serverLevel(), 0.5, 64, 0.5);
        expect(1, "hrd quality show", "weapon (swords and other melee weapons):", "shield (shields):");
        expect(1, "hrd quality show ranged", "ranged (bows and crossbows):\n  DAMAGED -> Damaged (tier -2");
        // Naming a category limits the listing to that category.
        assertFalse(reply.contains("weapon ("), reply);
        expect(1, "hrd quality reload", "Quality definitions reloaded");
        expect(1, "hrd quality set weapon POLISHED", "Set quality of held item to POLISHED");
        // The quality is written onto the held sword itself.
        assertEquals("POLISHED", ItemQuality.get(sword).name());
    }

    @Test
    void permissionChecksAndErrorMessages() throws Exception {
        Path dir = TestHost.configDir();
        // A second player, used below at permission 0.
        ServerPlayer guest = new ServerPlayer(host.player.serverLevel(), "Guest");
        guest.m_6027_(0.5, 64, 0.5);
        host.server.addPlayer(guest);
        guest.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.DIAMOND_SWORD));
        host.server.tick();
        // String.valueOf lets the check also compare an item that has no quality.
        String heldQuality = String.valueOf(ItemQuality.find(guest.getMainHandItem()));
        // The config's modified time shows that none of the refused commands wrote the file.
        long configTime = Files.getLastModifiedTime(dir.resolve("hardcore_region_difficulty.json")).toMillis();
        // Each operator command must fail with 0 and an argument error, and must change neither
        // the held item nor the config.
        for (String op : new String[] {"hrd export", "hrd import file", "hrd reload", "hrd scan",
                "hrd quality reload", "hrd quality set weapon POLISHED"}) {
            assertEquals(0, run(guest, 0, op), op);
            assertTrue(reply.startsWith("Incorrect argument for command"), op + " -> " + reply);
        }
        assertEquals(heldQuality, String.valueOf(ItemQuality.find(guest.getMainHandItem())));
        assertEquals(configTime, Files.getLastModifiedTime(dir.resolve("hardcore_region_difficulty.json")).toMillis());
        // The info commands are open to every player.
        assertEquals(3, run(guest, 0, "hrd regions"));
        assertEquals(1, run(guest, 0, "hrd region"));
        // From the console: /hrd region needs a player, /hrd scan leaves out the spawners around one.
        StringBuilder console = new StringBuilder();
        CommandSourceStack server = CommandSourceStack.console(host.server, m -> console.append(m.getString()).append('\n'));
        // From the console, region fails with 0 while scan still succeeds and only leaves out the
        // spawner part.
        assertEquals(0, Commands.run(host.server.commandDispatcher(), server, "hrd region"));
        assertEquals(1, Commands.run(host.server.commandDispatcher(), server, "hrd scan"));
        assertTrue(console.toString().contains("Spawners: run /hrd scan as a player to count the spawners around you."), console::toString);

        // A broken file: the reloads say so and keep what was loaded.
        Path config = dir.resolve("hardcore_region_difficulty.json");
        Path qualities = dir.resolve("hardcore_region_difficulty-qualities.json");
        String goodConfig = Files.readString(config);
        String goodQualities = Files.readString(qualities);
        // An unfinished object and an array in place of an object make both reloads fail.
        Files.writeString(config, "{ broken");
        Files.writeString(qualities, "[]");
        expect(0, "hrd reload", "Could not read the config file - previous settings kept. See the log.");
        expect(0, "hrd quality reload", "Could not read the quality file - previous definitions kept.");
        // The old settings stay in force, so the overworld is still listed at level 1.
        expect(3, "hrd regions", "Lv 1 Overworld");
        expect(1, "hrd quality show tool", "POLISHED -> Polished");
        // The good files are written back so the rest of the test and later tests read valid
        // settings.
        Files.writeString(config, goodConfig);
        Files.writeString(qualities, goodQualities);

        expect(0, "hrd preview 3 nothing", "minecraft:nothing: unknown mob");
        // The reply names nope.json directly inside the config directory, so the "../" given does
        // not lead out of it.
        expect(0, "hrd import file \"../nope.json\"",
                "Cannot read " + dir.resolve("nope.json") + " (missing, or not a JSON object).");
        expect(0, "hrd quality show gizmo", "Unknown item category 'gizmo'. Use: weapon, tool, armor, ranged, shield.");
        expect(0, "hrd quality set gizmo POLISHED", "Unknown item category 'gizmo'.");
        host.player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        expect(0, "hrd quality set weapon POLISHED", "You must hold an item in your main hand.");
        // An item that cannot carry any quality gets its own message.
        host.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42398_));
        expect(0, "hrd quality set weapon POLISHED", "The held item cannot have a quality.");
        // An iron pickaxe is a tool, so asking for the weapon category is refused.
        host.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_PICKAXE));
        expect(0, "hrd quality set weapon POLISHED", "The held item is a tool, not a weapon.");
        // CHIPPED is not a tool quality; the reply lists the allowed ones, and PRISTINE is one of
        // them.
        expect(0, "hrd quality set tool CHIPPED", "Invalid quality type 'CHIPPED' for a tool. Allowed: ", "PRISTINE");
    }
}
