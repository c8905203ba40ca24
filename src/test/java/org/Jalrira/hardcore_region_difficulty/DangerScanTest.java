/*
 * Tests /hrd scan and the DangerAnalyzer and DangerScanner behind it: the report file, who may run
 * the command, caching of spawner counts, holding of enemy counts and rating of structures the
 * table does not know. scan runs the command from a given source and returns what the host player
 * received as one string. Each test that places a spawner block breaks it again before it ends, so
 * spawners() starts at 0 in the next test.
 */
package org.Jalrira.hardcore_region_difficulty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.main.Main;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSpawnOverride;

import org.Jalrira.hardcore_region_difficulty.common.danger.DangerAnalyzer;
import org.Jalrira.hardcore_region_difficulty.common.danger.DangerScanner;
import org.junit.jupiter.api.Test;

class DangerScanTest {

    private final Main host = TestHost.get();

    /**
     * The dispatcher's result is ignored; only the chat text is checked.
     */
    private String scan(CommandSourceStack source) {
        Commands.run(host.server.commandDispatcher(), source, "hrd scan");
        return host.player.drainReceived().toString();
    }

    /**
     * Counts spawners around the host player through DangerAnalyzer, so the cache is exercised
     * without running the command.
     */
    private int spawners() {
        return DangerAnalyzer.countSpawners(host.player.m_9236_(), host.player.m_20183_());
    }

    @Test
    void scanCommandWritesTheReportAndCountsSpawnersAroundThePlayer() throws Exception {
        // The old report is deleted so the read below can only see the file this scan wrote.
        Path report = TestHost.configDir().resolve(DangerScanner.FILE_NAME);
        Files.deleteIfExists(report);
        // The block at (3, 60, 3) is within the 48-block range and is broken again in finally.
        host.player.serverLevel().placeBlock(new BlockPos(3, 60, 3), Blocks.f_50085_.m_49966_(), host.player);
        try {
            String chat = scan(CommandSourceStack.forPlayer(host.player, host.server, 4));
            // One spawner nearby is reported as spawner level 2.
            assertTrue(chat.contains("Spawners within 48 blocks: 1 -> spawner level 2"), chat);
            JsonObject root = JsonParser.parseString(Files.readString(report)).getAsJsonObject();
            // A structure found in the table keeps its level 5 with source "table".
            assertEquals("{\"level\":5,\"source\":\"table\"}",
                    root.getAsJsonObject("structures").get("minecraft:ancient_city").toString());
            assertTrue(root.getAsJsonObject("dimensions").has("minecraft:the_nether"));
        } finally {
            host.player.serverLevel().breakBlock(new BlockPos(3, 60, 3), host.player);
        }
    }

    @Test
    void scanNeedsPermissionAndAPlayerForTheSpawnerPart() {
        // At permission 0 the dispatcher rejects the command as an argument error, so no line
        // starting with "Scan:" appears.
        String denied = scan(CommandSourceStack.forPlayer(host.player, host.server, 0));
        assertTrue(denied.contains("Incorrect argument") && !denied.contains("Scan:"), denied);
        List<String> console = new ArrayList<>();
        Commands.run(host.server.commandDispatcher(),
                CommandSourceStack.console(host.server, m -> console.add(m.getString())), "hrd scan");
        // From the console, the first message tells the user to run the scan as a player.
        assertTrue(console.get(0).contains("run /hrd scan as a player"), console.toString());
    }

    @Test
    void spawnerCacheIsDroppedOnPlaceBreakAndUnload() {
        ServerLevel level = host.player.serverLevel();
        BlockPos pos = new BlockPos(5, 60, 5);
        assertEquals(0, spawners());
        level.placeBlock(pos, Blocks.f_50085_.m_49966_(), host.player);
        assertEquals(1, spawners());
        level.breakBlock(pos, host.player);
        assertEquals(0, spawners());
        // Position (5, 60, 5) lies in chunk (0, 0) because 5 / 16 rounds down to 0, so unloading
        // that chunk must drop its cached count.
        level.m_7726_().unload(0, 0);
        // setBlock fires no place event, so the count of 1 can only come from recounting after the
        // unload.
        level.setBlock(pos, Blocks.f_50085_.m_49966_()); // the chunk comes back with a spawner, no event
        assertEquals(1, spawners());
        level.breakBlock(pos, host.player);
    }

    @Test
    void enemyCountIsHeldThroughShortDips() {
        ServerLevel level = host.player.serverLevel();
        List<Entity> zombies = new ArrayList<>();
        // Five zombies stand at x 4 to 8, y 64, z 4, close to the player.
        for (int i = 0; i < 5; i++) {
            Entity zombie = BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("minecraft", "zombie")).m_20615_(level);
            zombie.m_6027_(4 + i, 64, 4);
            level.m_7967_(zombie);
            zombies.add(zombie);
        }
        var report = DangerAnalyzer.reportAt(level, host.player.m_20183_());
        assertEquals(5, report.enemyCount());
        // Five enemies rate as enemy level 2.
        assertEquals(2, report.enemyLevel());
        zombies.forEach(Entity::discard);
        host.server.tick();
        // One tick after the zombies are removed, the last count is still reported.
        assertEquals(5, DangerAnalyzer.countEnemies(level, host.player.m_20183_()), "held for 30 s");
        // 600 ticks is 30 seconds at 20 ticks per second; once that time has passed the count
        // falls to 0.
        level.setGameTime(level.m_46467_() + 600);
        assertEquals(0, DangerAnalyzer.countEnemies(level, host.player.m_20183_()));
    }

    @Test
    void unknownStructuresAreListedAndMonsterSpawnsRateThem() throws Exception {
        var structures = host.server.m_206579_().m_175515_(Registries.f_256944_);
        // plaza has no spawn overrides and is listed as unknown; glade's MONSTER override lets it
        // be rated from its spawns instead, so only one structure is unknown.
        structures.register(new ResourceLocation("othermod", "plaza"), new Structure(Map.of()));
        structures.register(new ResourceLocation("othermod", "glade"),
                new Structure(Map.of(MobCategory.MONSTER, new StructureSpawnOverride(List.of()))));
        var summary = DangerScanner.run(host.server, TestHost.configDir().toFile());
        assertEquals(1, summary.unknown());
        // The unknown structures are grouped by namespace, and othermod is the first group.
        assertEquals("othermod", summary.unknownByNamespace().get(0).getKey());
        JsonObject root = JsonParser.parseString(Files.readString(summary.file().toPath())).getAsJsonObject();
        assertTrue(root.getAsJsonObject("paste_into_smart_auto_settings_for_unknown_structures")
                .getAsJsonObject("structure_levels").has("othermod:plaza"));
        // glade is rated from its spawns at level 3.
        JsonObject glade = root.getAsJsonObject("structures").getAsJsonObject("othermod:glade");
        assertEquals("spawns", glade.get("source").getAsString());
        assertEquals(3, glade.get("level").getAsInt());
    }
}
