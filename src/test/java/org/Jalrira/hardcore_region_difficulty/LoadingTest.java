/*
 * Checks that loading the mod through the test host registered its content and wrote its config
 * files. It counts the mod's enchantments and looks up the quality forge block, item and menu. It
 * posts creative tab events on the mod bus to see where the forge item is listed, and checks that
 * the loot modifier serializer is registered. Finally it confirms that each config file exists and
 * matches the player's position to a region using the default difficulty config.
 */
package org.Jalrira.hardcore_region_difficulty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.Jalrira.hardcore_region_difficulty.common.config.ConfigShare;
import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig;
import org.Jalrira.hardcore_region_difficulty.common.danger.DangerScanner;
import org.Jalrira.hardcore_region_difficulty.common.difficulty.LocationMatcher;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityRegistry;
import org.Jalrira.hardcore_region_difficulty.forge.quality.QualityForgeRegistry;
import org.junit.jupiter.api.Test;

class LoadingTest {

    @Test
    void loadingRegistersEverythingAndWritesTheConfigFiles() throws Exception {
        var host = TestHost.get();
        Path dir = TestHost.configDir();

        // Counts enchantment ids whose namespace is the mod id, so adding or removing one of the
        // mod's enchantments changes the expected 13.
        long ours = BuiltInRegistries.ENCHANTMENT.m_6566_().stream()
                .filter(id -> id.m_135827_().equals("hardcore_region_difficulty")).count();
        assertEquals(13, ours);
        assertNotNull(QualityForgeRegistry.QUALITY_FORGE.get());
        assertNotNull(QualityForgeRegistry.QUALITY_FORGE_ITEM.get());
        assertNotNull(QualityForgeRegistry.QUALITY_FORGE_MENU.get());
        // The forge item goes into the functional blocks tab only.
        var functional = new BuildCreativeModeTabContentsEvent(CreativeModeTabs.f_256791_);
        var combat = new BuildCreativeModeTabContentsEvent(CreativeModeTabs.COMBAT);
        // Both events are posted on the mod's own event bus, where the mod's listener adds its
        // entries.
        host.mod.getEventBus().post(functional);
        host.mod.getEventBus().post(combat);
        assertEquals(QualityForgeRegistry.QUALITY_FORGE_ITEM.get(), functional.getEntries().get(0).m_41720_());
        // Nothing is added to the combat tab, so the forge item appears in one tab only.
        assertTrue(combat.getEntries().isEmpty());
        assertNotNull(ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.getValue(
                new ResourceLocation("hardcore_region_difficulty", "advanced_enchant_loot")));

        // The JSON files and the three TOML specs must all exist as regular files once loading has
        // finished.
        for (String file : new String[] {"hardcore_region_difficulty.json", QualityRegistry.FILE_NAME,
                ConfigShare.FILE_NAME, DangerScanner.FILE_NAME, "hardcore_region_difficulty-common.toml",
                "hardcore_region_difficulty-quality.toml", "hardcore_region_difficulty-client.toml"}) {
            assertTrue(Files.isRegularFile(dir.resolve(file)), file);
        }

        // The bundled default loads back: the overworld spawn is in the level 1 region.
        DifficultyConfig cfg = DifficultyConfig.getInstance();
        // The bundled default defines five levels.
        assertEquals(5, cfg.getLevelDefs().size());
        var match = LocationMatcher.match(host.player.m_9236_(), host.player.m_20183_());
        assertEquals("overworld_default", match.region().getId());
    }
}
