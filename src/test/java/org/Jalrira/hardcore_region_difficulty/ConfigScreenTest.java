/*
 * Opens the mod's Cloth Config screen the way the mods list does, through the factory registered
 * on the mod's loading context, sets entries by walking tab and group titles, and checks what
 * saving writes to the TOML and JSON files in the test config directory. After a save the
 * integrated server is ticked long enough to pick the files up before a fresh screen reads the
 * values back. Other tests cover validation errors that block saving, the read-only view when no
 * integrated server is attached, a structure override shown on the scan tab, and saving, detecting
 * and deleting own presets. The files persist between tests; the structure test puts the JSON back
 * in a finally block.
 */
package org.Jalrira.hardcore_region_difficulty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import me.shedaniel.clothconfig2.gui.entries.SubCategoryListEntry;
import me.shedaniel.clothconfig2.gui.entries.TooltipListEntry;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;

import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig;
import org.Jalrira.hardcore_region_difficulty.common.danger.DangerScanner;
import org.junit.jupiter.api.Test;

/** Job 17: the config screen the mods list opens, its seven tabs, and what saving writes. */
class ConfigScreenTest {

    private final Path dir = TestHost.configDir();

    private static ClothConfigScreen open() {
        // What the mods list asks the mod for: the factory ClientConfigHooks registered on the mod's context.
        var factory = ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow();
        // A null parent screen is passed; the cast holds only while the factory builds a Cloth
        // Config screen.
        return (ClothConfigScreen) factory.screenFunction().apply(Minecraft.m_91087_(), null);
    }

    /** The entry reached through groups whose titles start with the given names, e.g. "Scan", "Dimensions", "Level". */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> TooltipListEntry<T> entry(ClothConfigScreen screen, String tab, String... path) {
        // Each name in path is matched as a title prefix against the current list and the first
        // match wins; every name but the last must be a subcategory, whose value becomes the next
        // list to search. A missing name fails with an AssertionError naming it and the tab, and a
        // middle name that is not a subcategory fails the cast.
        List<AbstractConfigListEntry> list = screen.getCategory(tab).getEntries();
        // The loop ends only by returning at the last name or by throwing, so path must hold at
        // least one name.
        for (int i = 0; ; i++) {
            String name = path[i];
            AbstractConfigListEntry found = list.stream()
                    .filter(e -> e.getFieldName().getString().startsWith(name)).findFirst().orElseThrow(() ->
                            new AssertionError("no entry " + name + " in " + tab));
            if (i == path.length - 1) return (TooltipListEntry<T>) found;
            list = ((SubCategoryListEntry) found).getValue();
        }
    }

    private static JsonObject find(JsonElement array, String key, String value) {
        // Returns the first object whose key holds the given string; values are compared as
        // strings, so a numeric level 1 matches "1". Every element must be an object with that
        // key, or Gson throws before the search ends.
        for (JsonElement e : array.getAsJsonArray())
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        throw new AssertionError(key + "=" + value + " not in " + array);
    }

    @Test
    void screenFromTheModsListSavesEveryTabToItsFile() throws Exception {
        TestHost.get();
        ClothConfigScreen screen = open();
        // The tabs must appear in exactly this order.
        assertEquals(List.of("General", "Difficulty", "Scan", "Share", "Mobs", "Qualities", "Enchantments"),
                screen.getCategories().stream().map(ConfigCategory::getCategoryKey).map(c -> c.getString()).toList());

        entry(screen, "General", "Region difficulty").setValue(false);
        entry(screen, "General", "Show region titles").setValue(false);
        // Picking the Hardcore preset is what the JSON checks below read back as 40 percent health
        // per level and raid level 4, and the TOML check as dragon health 2048.
        entry(screen, "Difficulty", "Preset").setValue("Hardcore");
        // The trailing space keeps "Level 10" and above from matching before level 1.
        entry(screen, "Difficulty", "Difficulty levels", "Level 1 ", "Title").setValue("Calm");
        entry(screen, "Scan", "Dimensions", "minecraft:overworld", "Level").setValue(2);
        entry(screen, "Mobs", "Global whitelist", "New entry 1", "Mob").setValue("minecraft:zombie");
        entry(screen, "Qualities", "Quality Forge XP cost").setValue(7);
        // A loot chance of 8.0 is written as weight 800, one hundred times the chance.
        entry(screen, "Qualities", "Weapon qualities", "Damaged", "Loot chance").setValue(8.0);
        entry(screen, "Enchantments", "True Damage").setValue(false);
        // save returns false while any entry has an error; the message supplier lists them only
        // when the assertion fails.
        assertTrue(screen.save(), () -> "errors: " + screen.getErrors());

        // The tab values land in three TOML files (common, client, quality) and two JSON files;
        // each check looks for one line or one value.
        String common = Files.readString(dir.resolve("hardcore_region_difficulty-common.toml"));
        for (String line : new String[] {"enabled = false", "ender_dragon_health = 2048.0", "true_damage = false"})
            assertTrue(common.contains(line), line);
        assertTrue(Files.readString(dir.resolve("hardcore_region_difficulty-client.toml")).contains("show_region_title = false"));
        assertTrue(Files.readString(dir.resolve("hardcore_region_difficulty-quality.toml")).contains("xp_cost = 7"));

        JsonObject config = JsonParser.parseString(Files.readString(dir.resolve("hardcore_region_difficulty.json"))).getAsJsonObject();
        JsonObject scaling = config.getAsJsonObject("scaling_settings");
        assertEquals(40.0, scaling.get("health_percent_per_level").getAsDouble());
        assertEquals(4, scaling.get("raid_difficulty_level").getAsInt());
        assertEquals("[\"minecraft:zombie\"]", scaling.get("whitelist_entities").toString());
        assertEquals("Calm", find(config.get("difficulty_levels"), "level", "1").get("title").getAsString());
        assertEquals(2, config.getAsJsonObject("smart_auto_settings").getAsJsonObject("dimension_levels")
                .get("minecraft:overworld").getAsInt());
        JsonObject qualities = JsonParser.parseString(
                Files.readString(dir.resolve("hardcore_region_difficulty-qualities.json"))).getAsJsonObject();
        assertEquals(800, find(qualities.getAsJsonObject("categories").get("weapon"), "id", "DAMAGED").get("weight").getAsInt());

        // Once the integrated server has picked the files up (about five seconds), the screen reads back what was saved.
        for (int i = 0; i < 120; i++) TestHost.get().server.tick();
        ClothConfigScreen again = open();
        assertEquals(false, entry(again, "General", "Region difficulty").getValue());
        assertEquals("Hardcore", entry(again, "Difficulty", "Preset").getValue());
        assertEquals(7, entry(again, "Qualities", "Quality Forge XP cost").getValue());
    }

    @Test
    void invalidValuesBlockSavingAndARemoteClientOnlyViews() throws Exception {
        TestHost.get();
        Path config = dir.resolve("hardcore_region_difficulty.json");
        String before = Files.readString(config);

        ClothConfigScreen screen = open();
        entry(screen, "Difficulty", "Raid level").setValue(50);
        entry(screen, "General", "Deeper and Darker + Cataclysm").setValue(true);
        // Raid level 50 is outside 0 to 5 and the two-mod switch is on without both mods
        // installed, so exactly these two errors are expected, sorted for a stable order.
        assertEquals(List.of("Allowed values: 0, 1, 2, 3, 4, 5",
                        "Deeper and Darker and L_Ender's Cataclysm are not both installed"),
                screen.getErrors().stream().map(c -> c.getString()).sorted().toList());
        assertFalse(screen.save());
        // The refused save must leave the JSON exactly as it was.
        assertEquals(before, Files.readString(config));

        // Joined to a remote server: the file editors only show a notice, and saving leaves the files alone.
        Minecraft mc = Minecraft.m_91087_();
        var server = mc.m_91092_();
        // Clearing the integrated server makes the screen behave as if joined to a remote server;
        // finally restores it so later tests still have one.
        mc.setSingleplayerServer(null);
        try {
            ClothConfigScreen remote = open();
            for (String tab : new String[] {"Difficulty", "Scan", "Share", "Mobs", "Qualities"})
                assertTrue(remote.getCategory(tab).getEntries().stream().anyMatch(e -> e.getFieldName().getString()
                        .startsWith("On a remote server")), tab);
            // Saving succeeds here yet must leave the file untouched.
            assertTrue(remote.save());
            assertEquals(before, Files.readString(config));
        } finally {
            mc.setSingleplayerServer(server);
        }
    }

    @Test
    void scanTabShowsAStructureOverrideAboveLevelTen() throws Exception {
        var host = TestHost.get();
        Path config = dir.resolve("hardcore_region_difficulty.json");
        String before = Files.readString(config);
        JsonObject root = JsonParser.parseString(before).getAsJsonObject();
        JsonObject levels = new JsonObject();
        levels.addProperty("minecraft:ancient_city", 12);
        JsonObject smart = new JsonObject();
        smart.add("structure_levels", levels);
        // Replaces the whole smart_auto_settings section with one holding only a structure level
        // of 12 for the ancient city.
        root.add("smart_auto_settings", smart);
        Files.writeString(config, root.toString());
        try {
            // Reload and scan run directly, so the screen reads the override without waiting for
            // ticks; 12 checks that a level above ten is shown as it is.
            DifficultyConfig.getInstance().loadConfig();
            DangerScanner.run(host.server, dir.toFile());
            assertEquals(12, entry(open(), "Scan", "Structures", "minecraft:ancient_city", "Level").getValue());
        } finally {
            // Puts the original JSON back and reloads it, so later tests see the earlier settings.
            Files.writeString(config, before);
            DifficultyConfig.getInstance().loadConfig();
        }
    }

    @Test
    void ownPresetsAreSavedDetectedAndDeleted() throws Exception {
        var host = TestHost.get();
        Path file = dir.resolve("hardcore_region_difficulty-presets.json");
        ClothConfigScreen screen = open();
        entry(screen, "Difficulty", "Difficulty levels", "Scaling", "Health per level").setValue(30.0);
        // The padded name is expected to be saved trimmed as Mine, together with the health value
        // set just before.
        entry(screen, "Difficulty", "Own presets", "Save as preset").setValue(" Mine ");
        assertTrue(screen.save());
        JsonObject mine = JsonParser.parseString(Files.readString(file)).getAsJsonObject()
                .getAsJsonArray("presets").get(0).getAsJsonObject();
        assertEquals("Mine", mine.get("name").getAsString());
        assertEquals(30.0, mine.get("health").getAsDouble());

        for (int i = 0; i < 120; i++) host.server.tick();
        screen = open();
        // After the reload, settings matching Mine's values are shown as that preset.
        assertEquals("Mine", entry(screen, "Difficulty", "Preset").getValue());
        // A built-in name (in any case) is not taken for an own preset.
        entry(screen, "Difficulty", "Own presets", "Save as preset").setValue("NORMAL");
        assertTrue(screen.save());
        assertEquals(1, JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonArray("presets").size());

        screen = open();
        // The delete switch acts on the preset currently selected, Mine here, which leaves the
        // list empty.
        entry(screen, "Difficulty", "Own presets", "Delete the selected preset").setValue(true);
        assertTrue(screen.save());
        assertEquals(0, JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonArray("presets").size());
    }
}
