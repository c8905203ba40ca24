/*
 * Drives config hot-reload by rewriting the JSON config on disk and ticking the integrated server
 * for five seconds' worth of ticks, then reads back the name of the region the player stands in.
 * Every write moves the file's modification time 10 seconds past the previous one, and the danger
 * scan report is deleted beforehand so its return shows a scan ran after the reload. The last test
 * calls loadConfig directly to check that bad entries and sections fall back while the rest of the
 * file still loads.
 */
package org.Jalrira.hardcore_region_difficulty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

import org.Jalrira.hardcore_region_difficulty.common.client.TitleDisplayHandler;
import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig;
import org.Jalrira.hardcore_region_difficulty.common.danger.DangerScanner;
import org.Jalrira.hardcore_region_difficulty.common.difficulty.LocationMatcher;
import org.junit.jupiter.api.Test;

class ConfigReloadTest {

    /**
     * Static so the stamp keeps rising across all tests in one run instead of restarting per test
     * instance.
     */
    private static long stamp = System.currentTimeMillis();

    private final Main host = TestHost.get();
    private final Path file = TestHost.configDir().resolve("hardcore_region_difficulty.json");
    private final Path report = TestHost.configDir().resolve(DangerScanner.FILE_NAME);

    private void write(String text) throws Exception {
        Files.writeString(file, text);
        file.toFile().setLastModified(stamp += 10_000); // a new modification time for every edit
    }

    private String withOverworldName(String name) throws Exception {
        // Reads the bundled default config and renames the region called Overworld; the replace
        // only matches the exact spacing shown, so text formatted any other way passes through
        // unchanged.
        String text = new String(getClass().getResourceAsStream("/defaults/hardcore_region_difficulty.json").readAllBytes());
        return text.replace("\"region_name\": \"Overworld\"", "\"region_name\": \"" + name + "\"");
    }

    private String regionHere() {
        // Names the region LocationMatcher matches at the player's current level and block
        // position.
        return LocationMatcher.match(host.player.m_9236_(), host.player.m_20183_()).region().getRegionName();
    }

    private void fiveSeconds() {
        // 100 ticks is five seconds at the game's 20 ticks per second.
        for (int i = 0; i < 100; i++) host.server.tick();
    }

    @Test
    void anEditedConfigIsPickedUpWithinFiveSecondsOfTicks() throws Exception {
        host.player.teleportTo(host.player.serverLevel(), 0.5, 64, 0.5);
        for (String name : new String[] {"Edited Land", "Edited Again"}) {
            Files.deleteIfExists(report);
            write(withOverworldName(name));
            // A title shown before the server's check leaves the reload (and its scan) to the server.
            TitleDisplayHandler.displayTitle("Passing", "Difficulty I", "", 1);
            fiveSeconds();
            assertEquals(name, regionHere());
            assertTrue(Files.exists(report), "the scan report is written again after a config change");
        }
    }

    @Test
    void aBrokenFileKeepsThePreviousSettingsUntilItIsFixed() throws Exception {
        host.player.teleportTo(host.player.serverLevel(), 0.5, 64, 0.5);
        write(withOverworldName("Before"));
        fiveSeconds();
        Files.deleteIfExists(report);
        // An unterminated array, so the file cannot be parsed.
        write("{ \"difficulty_regions\": [");
        fiveSeconds();
        assertEquals("Before", regionHere());
        assertFalse(DifficultyConfig.getInstance().hasFileChanged(), "a broken file is not read again and again");
        assertFalse(Files.exists(report), "no scan after a failed reload");
        write(withOverworldName("Fixed"));
        fiveSeconds();
        assertEquals("Fixed", regionHere());
    }

    @Test
    void aBrokenEntryOrSectionFallsBackWhileTheRestLoads() throws Exception {
        JsonObject root = JsonParser.parseString(withOverworldName("Partly")).getAsJsonObject();
        JsonArray regions = root.getAsJsonArray("difficulty_regions");
        // Adds a region without an id, sets a valid scaling value and turns the title section into
        // an array; the test expects only three regions to survive, the scaling value to be kept
        // and the renamed region to apply.
        regions.add(JsonParser.parseString("{\"region_name\": \"No id\", \"dimensions\": [\"minecraft:the_end\"]}"));
        root.getAsJsonObject("scaling_settings").addProperty("health_percent_per_level", 99.0);
        root.add("title_display_settings", JsonParser.parseString("[\"not an object\"]"));
        write(root.toString());
        DifficultyConfig cfg = DifficultyConfig.getInstance();
        // loadConfig is called directly rather than through ticks and must still report success
        // despite the bad parts.
        assertTrue(cfg.loadConfig());
        assertEquals(3, cfg.getRegionList().size());
        assertEquals("Partly", regionHere());
        assertEquals(99.0, cfg.getScalingSettings().getHealthPercent());
    }
}
