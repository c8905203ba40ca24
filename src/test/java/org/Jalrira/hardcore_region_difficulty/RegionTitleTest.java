/*
 * Exercises how region titles are announced and drawn. Teleporting the host player drives
 * PlayerRegionTracker's change detection, TitleDisplayHandler decides whether a title is shown,
 * and the registered GUI overlay renders it with its icon. The handler's last title and cooldown,
 * the shared config file and the player's position all persist between tests. Tests therefore
 * either clear the handler, put the player back at the origin, or restore the config file before
 * leaving.
 */
package org.Jalrira.hardcore_region_difficulty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;

import org.Jalrira.hardcore_region_difficulty.common.client.TitleDisplayHandler;
import org.Jalrira.hardcore_region_difficulty.common.difficulty.PlayerRegionTracker;
import org.Jalrira.hardcore_region_difficulty.forge.ClientConfig;
import org.Jalrira.hardcore_region_difficulty.forge.client.IconFolder;
import org.junit.jupiter.api.Test;

class RegionTitleTest {

    /**
     * Every test instance gets the same started host from TestHost.
     */
    private final Main host = TestHost.get();

    @Test
    void enteringAnotherRegionShowsItsTitleOnTheOverlay() throws Exception {
        // Starts from the origin, so the next teleport into the desert is a level change that gets
        // announced.
        host.run("tp 0.5 64 0.5");
        List<String> got = host.run("tp 170 64 5"); // desert chunk: smart-auto level 3
        assertTrue(got.contains("[overlay] Desert | Adventure III"), got.toString());
    }

    @Test
    void onlyLevelOrStructureChangesAreAnnounced() {
        var level = host.player.serverLevel();
        host.player.teleportTo(level, 0.5, 64, 0.5);
        // The first call only records the current region; its result is ignored.
        PlayerRegionTracker.updateAndCheckChange(host.player);
        host.player.teleportTo(level, 170, 64, 5); // desert, level 1 -> 3
        assertTrue(PlayerRegionTracker.updateAndCheckChange(host.player));
        host.player.teleportTo(level, 330, 64, 5); // deep dark above the city, also level 3
        // Biome changes but the level stays 3, so nothing is announced.
        assertFalse(PlayerRegionTracker.updateAndCheckChange(host.player));
        host.player.teleportTo(level, 330, -40, 5); // inside the ancient city, same level
        // Same level, but entering a structure counts as a change.
        assertTrue(PlayerRegionTracker.updateAndCheckChange(host.player));
        assertEquals("Ancient City", PlayerRegionTracker.getPlayerRegion(host.player).structureName);
        // Puts the player back at the origin for the tests that follow.
        host.player.teleportTo(level, 0.5, 64, 0.5);
    }

    @Test
    void repeatsWaitForTheCooldownButLevelChangesDoNot() {
        TitleDisplayHandler.displayTitle("Cooled", "Difficulty II", "", 2);
        assertNotNull(TitleDisplayHandler.current());
        TitleDisplayHandler.clear();
        // The same title at the same level right after a clear falls inside the cooldown.
        TitleDisplayHandler.displayTitle("Cooled", "Difficulty II", "", 2);
        assertNull(TitleDisplayHandler.current(), "a repeat inside the 60 s cooldown");
        TitleDisplayHandler.displayTitle("Other", "Difficulty IV", "", 4);
        // The level just moved from 4 back to 2, so the repeated title shows despite the cooldown.
        TitleDisplayHandler.displayTitle("Cooled", "Difficulty II", "", 2);
        assertEquals("Cooled", TitleDisplayHandler.current().name(), "a level change ignores the cooldown");
        TitleDisplayHandler.clear();
        TitleDisplayHandler.displayTitle("Cooled", "Difficulty II", "", 2);
        assertNull(TitleDisplayHandler.current());
        TitleDisplayHandler.displayTitle("Crypt", "Dungeon II", "Crypt", 2);
        TitleDisplayHandler.clear();
        // A structure title repeats even inside the cooldown.
        TitleDisplayHandler.displayTitle("Crypt", "Dungeon II", "Crypt", 2);
        assertEquals("Crypt", TitleDisplayHandler.current().name(), "structures always show");
        TitleDisplayHandler.displayTitle("Cooled", "Difficulty II", "", 2);
        assertEquals("Cooled", TitleDisplayHandler.current().name(), "leaving a structure ignores the cooldown");
    }

    @Test
    void clientSwitchHidesRegionTitles() {
        TitleDisplayHandler.clear();
        // With the client switch off, even a title at a new level is dropped.
        ClientConfig.SHOW_REGION_TITLE.set(false);
        try {
            TitleDisplayHandler.displayTitle("Hidden", "Difficulty V", "", 5);
            assertNull(TitleDisplayHandler.current());
        } finally {
            ClientConfig.SHOW_REGION_TITLE.set(true);
        }
    }

    @Test
    void vanillaStyleUsesTheGameTitle() throws Exception {
        Path file = TestHost.configDir().resolve("hardcore_region_difficulty.json");
        String before = Files.readString(file);
        JsonObject root = JsonParser.parseString(before).getAsJsonObject();
        root.getAsJsonObject("title_display_settings").addProperty("style", "vanilla");
        Files.writeString(file, root.toString());
        // The timestamp is pushed 30 s ahead so the server's periodic check sees the file as
        // changed.
        file.toFile().setLastModified(System.currentTimeMillis() + 30_000);
        MobWorld.tick(100); // in single player the server's five-second check reloads the edited config
        try {
            TitleDisplayHandler.displayTitle("Old Road", "Difficulty IV", "", 4, "", 0xFF0000);
            var shown = Minecraft.m_91087_().f_91065_.getShownTitles();
            // Vanilla style sends name and subtitle to the game's own title display, so the last
            // entry there is checked.
            assertEquals("Old Road / \u2620 Difficulty IV", shown.get(shown.size() - 1).toString());
        } finally {
            Files.writeString(file, before);
            // 60 s ahead, which is later than the 30 s stamp set above, so the restored file is
            // picked up as a change too.
            file.toFile().setLastModified(System.currentTimeMillis() + 60_000);
            MobWorld.tick(100);
            // Leaves the handler with a final title at level 9 after the restore.
            TitleDisplayHandler.displayTitle("Reset", "", "", 9);
        }
    }

    /** The header of a 16x16 PNG: enough for the icon loader to read its size. */
    private static final byte[] PNG_16X16 = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n', 0, 0, 0, 13, 'I', 'H', 'D', 'R',
            0, 0, 0, 16, 0, 0, 0, 16, 8, 6, 0, 0, 0};

    @Test
    void customIconsComeFromTheIconFolder() throws Exception {
        // The icon id's namespace, iconlevel, is the folder's name under the mod's icon directory.
        Path dir = Files.createDirectories(
                TestHost.configDir().resolve("hardcore_region_config/icon/iconlevel"));
        Files.write(dir.resolve("danger.png"), PNG_16X16);
        Files.write(dir.resolve("broken.png"), new byte[] {1, 2, 3});

        // A readable icon is drawn under its own id. The unreadable one and the absent one fall
        // back to skull_<level>, here 3 and 4.
        assertEquals("iconlevel:danger", iconDrawn("iconlevel:danger", 3));
        assertEquals("hardcore_region_difficulty:textures/gui/skull_3.png", iconDrawn("iconlevel:broken", 3));
        assertEquals("hardcore_region_difficulty:textures/gui/skull_4.png", iconDrawn("iconlevel:missing", 4));
    }

    @Test
    void theIconDropdownOffersOnlyIconsThatLoad() throws Exception {
        Path dir = Files.createDirectories(
                TestHost.configDir().resolve("hardcore_region_config/icon/iconlevel"));
        Files.write(dir.resolve("shout.PNG"), PNG_16X16);
        // The dropdown lists the upper-case .PNG file exactly when ensure reports that the icon
        // loads.
        assertEquals(IconFolder.ensure(new ResourceLocation("iconlevel:shout")),
                IconFolder.list().contains("iconlevel:shout"));
    }

    /** Shows a title with the icon and returns the texture the registered overlay draws for it. */
    private String iconDrawn(String icon, int level) throws InterruptedException {
        // A structure name is passed so the title always shows, whatever the cooldown left by
        // earlier calls.
        TitleDisplayHandler.displayTitle("Icon " + icon, "Difficulty " + level, "Icon", level, icon, -1);
        // Waits past the fade-in before drawing.
        Thread.sleep(600); // past the fade-in
        RegisterGuiOverlaysEvent event = new RegisterGuiOverlaysEvent();
        host.mod.getEventBus().post(event);
        GuiGraphics graphics = new GuiGraphics();
        // Each overlay registered through the mod's event bus renders into a recording GuiGraphics
        // sized 427x240. The first BLIT draw recorded is taken as the icon's texture.
        event.getOverlays().forEach(o -> o.render(new ForgeGui(), graphics, 0, 427, 240));
        ResourceLocation texture = graphics.getDrawn().stream()
                .filter(d -> d.kind() == GuiGraphics.Kind.BLIT).findFirst().orElseThrow().texture();
        assertTrue(graphics.getTexts().contains("Icon " + icon));
        return texture.toString();
    }
}
