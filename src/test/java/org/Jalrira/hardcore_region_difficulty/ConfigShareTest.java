/*
 * Tests sharing a whole setup through one JSON file in the config directory, both by the /hrd
 * command and by the config screen's share tab. The hrd helper runs a command as a permission-4
 * player, ticks the server once and keeps the chat in reply. editedExport exports through that
 * helper, then alters two values in the parsed pack so a later import can be recognised. The tests
 * import it and check the loaded region level and quality weight, that the live config loses the
 * share-only keys, and that the old files survive as backups. A refused import must leave both
 * files and the backup count unchanged.
 */
package org.Jalrira.hardcore_region_difficulty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import me.shedaniel.clothconfig2.gui.entries.TooltipListEntry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;

import org.Jalrira.hardcore_region_difficulty.common.difficulty.LocationMatcher;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityCategory;
import org.junit.jupiter.api.Test;

/** Job 16: HrdSetting.json exported and imported by /hrd and by the config screen, old files kept as backups. */
class ConfigShareTest {

    /**
     * The two live files an import replaces; backups(...) finds their copies by the prefix
     * "<name>.bak-".
     */
    private static final String CONFIG = "hardcore_region_difficulty.json";
    private static final String QUALITIES = "hardcore_region_difficulty-qualities.json";

    /**
     * The host and config directory come from TestHost and are shared, so loaded levels, weights
     * and backup files carry over from one test to the next.
     */
    private final Main host = TestHost.get();
    private final Path dir = TestHost.configDir();
    /**
     * Chat text from the last hrd call, passed as the assertion message so a failure shows what
     * the server said.
     */
    private String reply;

    /**
     * Returns the dispatcher's result, which the tests expect to be 1 on success and 0 on refusal.
     */
    private int hrd(String command) {
        int result = Commands.run(host.server.commandDispatcher(),
                CommandSourceStack.forPlayer(host.player, host.server, 4), command);
        // The server ticks once before the chat is drained, so the reply also holds messages the
        // player received during that tick.
        host.server.tick();
        StringBuilder sb = new StringBuilder();
        host.player.drainReceived().forEach(r -> sb.append(r.text()).append('\n'));
        reply = sb.toString();
        return result;
    }

    /** The exported setup with the overworld region set to a level and the weapon CRACKED weight changed. */
    private JsonObject editedExport(int overworldLevel, int crackedWeight) throws IOException {
        // Deleted first so the read on the next line cannot pick up an older HrdSetting.json.
        Files.deleteIfExists(dir.resolve("HrdSetting.json"));
        assertEquals(1, hrd("hrd export"), reply);
        JsonObject pack = JsonParser.parseString(Files.readString(dir.resolve("HrdSetting.json"))).getAsJsonObject();
        // Only the region whose id is overworld_default changes; for example editedExport(4, 4000)
        // sets its difficulty_level to 4 and the weapon CRACKED weight to 4000.
        for (JsonElement r : pack.getAsJsonArray("difficulty_regions"))
            if (r.getAsJsonObject().get("id").getAsString().equals("overworld_default"))
                r.getAsJsonObject().addProperty("difficulty_level", overworldLevel);
        // The quality entries sit under qualities_file, then categories, then the weapon array.
        for (JsonElement q : pack.getAsJsonObject("qualities_file").getAsJsonObject("categories").getAsJsonArray("weapon"))
            if (q.getAsJsonObject().get("id").getAsString().equals("CRACKED"))
                q.getAsJsonObject().addProperty("weight", crackedWeight);
        // The edited pack exists only in memory; callers write it under their own file name.
        return pack;
    }

    /**
     * Files are sorted by name, and the tests take the last entry as the newest backup.
     */
    private List<Path> backups(String file) throws IOException {
        try (Stream<Path> files = Files.list(dir)) {
            // Files.list holds an open directory stream, so try-with-resources closes it once the
            // list is built.
            return files.filter(p -> p.getFileName().toString().startsWith(file + ".bak-")).sorted().toList();
        }
    }

    /**
     * Asks LocationMatcher for the region matched by the two values taken from the player and
     * returns that region's difficulty level.
     */
    private int overworldLevel() {
        return LocationMatcher.match(host.player.m_9236_(), host.player.m_20183_()).region().getDifficultyLevel();
    }

    @Test
    void exportEditedAndImportedByCommandKeepsBackups() throws Exception {
        Files.writeString(dir.resolve("shared.json"), editedExport(4, 4000).toString());
        // The live files are read before the import so the backups can be compared with exactly
        // these contents.
        String oldConfig = Files.readString(dir.resolve(CONFIG));
        String oldQualities = Files.readString(dir.resolve(QUALITIES));

        assertEquals(1, hrd("hrd import file shared.json"), reply);
        assertTrue(reply.contains("Setup imported and loaded."), reply);
        assertEquals(4, overworldLevel());
        assertEquals(4000, QualityCategory.WEAPON.find("CRACKED").getWeight());
        String config = Files.readString(dir.resolve(CONFIG));
        // The share-only keys must not end up in the written config; only the regular settings are
        // kept.
        assertFalse(config.contains("_hrd_share") || config.contains("qualities_file"), config);

        // The newest backups hold the files as they were, under one stamp.
        List<Path> configBackups = backups(CONFIG);
        List<Path> qualityBackups = backups(QUALITIES);
        // After the name sort, the last entry is taken as the newest backup.
        Path configBackup = configBackups.get(configBackups.size() - 1);
        Path qualityBackup = qualityBackups.get(qualityBackups.size() - 1);
        assertEquals(oldConfig, Files.readString(configBackup));
        assertEquals(oldQualities, Files.readString(qualityBackup));
        // Cutting the base path off each backup leaves its ".bak-" suffix; equal suffixes show
        // that both backups were made by the same import under one stamp.
        assertEquals(configBackup.toString().substring(dir.resolve(CONFIG).toString().length()),
                qualityBackup.toString().substring(dir.resolve(QUALITIES).toString().length()));
    }

    @Test
    void configScreenShareTabImportsANamedFile() throws Exception {
        // Level 3 and weight 3000 differ from the first test's 4 and 4000, so the checks below can
        // only pass if this import was loaded.
        Files.writeString(dir.resolve("screen.json"), editedExport(3, 3000).toString());
        // A placeholder copy that must survive opening the screen unchanged.
        Files.writeString(dir.resolve("HrdSetting.json"), "{\"mine\": true}");

        ClothConfigScreen screen = configScreen();
        // The share tab names the file, and never overwrites a copy that is already there.
        assertTrue(screen.getCategory("Share").getEntries().stream()
                .anyMatch(e -> e.getFieldName().getString().equals(dir.resolve("HrdSetting.json").toString())));
        assertEquals("{\"mine\": true}", Files.readString(dir.resolve("HrdSetting.json")));

        // Existing backups are removed so the isEmpty checks below can only pass on backups made
        // by this import.
        for (Path old : Stream.concat(backups(CONFIG).stream(), backups(QUALITIES).stream()).toList()) Files.delete(old);
        // The padded name must still resolve to screen.json.
        importOn(screen, " screen.json ");
        assertFalse(backups(CONFIG).isEmpty());
        assertFalse(backups(QUALITIES).isEmpty());
        // The integrated server picks the imported files up within about five seconds of ticks.
        for (int i = 0; i < 120; i++) host.server.tick();
        assertEquals(3, overworldLevel());
        assertEquals(3000, QualityCategory.WEAPON.find("CRACKED").getWeight());

        // From the title screen, with no world open, the tab loads the imported qualities itself.
        Files.writeString(dir.resolve("menu.json"), editedExport(2, 4000).toString());
        Minecraft mc = Minecraft.m_91087_();
        // The current value is saved, and both it and the server are restored in finally so the
        // shared host is whole for later tests even if the assertion fails.
        var level = mc.f_91073_;
        mc.f_91073_ = null;
        mc.setSingleplayerServer(null);
        try {
            importOn(configScreen(), "menu.json");
            assertEquals(4000, QualityCategory.WEAPON.find("CRACKED").getWeight());
        } finally {
            mc.f_91073_ = level;
            mc.setSingleplayerServer(host.server);
        }
    }

    /**
     * Uses the screen factory the mod registered with Forge; orElseThrow fails the test if none is
     * registered, and the parent screen passed is null.
     */
    private static ClothConfigScreen configScreen() {
        var factory = ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow();
        return (ClothConfigScreen) factory.screenFunction().apply(Minecraft.m_91087_(), null);
    }

    /**
     * findEntry returns an untyped entry, hence the unchecked cast; saving the screen runs the
     * import, and save must return true.
     */
    @SuppressWarnings("unchecked")
    private static void importOn(ClothConfigScreen screen, String file) {
        ((TooltipListEntry<String>) screen.findEntry("Import a setup file")).setValue(file);
        assertTrue(screen.save());
    }

    @Test
    void importRefusesWhatIsNotASetupAndTouchesNothing() throws Exception {
        // The files and the backup count are taken before the two refused imports so the checks at
        // the end can show nothing changed.
        String oldConfig = Files.readString(dir.resolve(CONFIG));
        String oldQualities = Files.readString(dir.resolve(QUALITIES));
        int oldBackups = backups(CONFIG).size() + backups(QUALITIES).size();

        // A JSON object without this mod's keys is refused with result 0.
        Files.writeString(dir.resolve("other.json"), "{\"some_other_mod\": {}}");
        assertEquals(0, hrd("hrd import file other.json"));
        assertTrue(reply.contains("Import failed: this is not a Hardcore Region Difficulty setup"), reply);

        // The pack starts from the real config so only the quality part is wrong: weapon is given
        // directly as an array, not under categories as in an export.
        JsonObject badQualities = JsonParser.parseString(oldConfig).getAsJsonObject();
        badQualities.add("qualities_file", JsonParser.parseString("{\"weapon\": []}"));
        Files.writeString(dir.resolve("bad.json"), badQualities.toString());
        assertEquals(0, hrd("hrd import file bad.json"));
        assertTrue(reply.contains("Import failed: the quality part is not valid"), reply);

        assertEquals(oldConfig, Files.readString(dir.resolve(CONFIG)));
        assertEquals(oldQualities, Files.readString(dir.resolve(QUALITIES)));
        assertEquals(oldBackups, backups(CONFIG).size() + backups(QUALITIES).size());
    }
}
