package org.Jalrira.hardcore_region_difficulty;

import java.nio.file.Files;

import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;

import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig;

/** Test support for the mob jobs: a region config for the host's world, and mobs added to it as the game adds them. */
final class MobWorld {
    /** Block x of the desert (chunk 10,0) and the deep dark (chunk 20,0) in the host's overworld; plains elsewhere. */
    static final double DESERT_X = 165, DEEP_DARK_X = 325;
    static final String LEVEL = "hardcore_region_difficulty:level";

    private MobWorld() {}

    static Main host() {
        return TestHost.get();
    }

    static ServerLevel overworld() {
        return host().player.serverLevel();
    }

    /**
     * Writes the mod's config (levels 1-5 and the extra ones, which replace those of the same number; overworld
     * level 1, desert level 3, deep dark level 5 plus the extra regions) with the given scaling settings, and loads it.
     */
    static void config(String extraLevels, String extraRegions, String scaling) throws Exception {
        // Extra regions go before the fixed three. A comma is added only for a non-empty part, so
        // empty strings still give valid JSON. For example, extraLevels {"level": 6} yields [...,
        // {"level": 5},{"level": 6}].
        String json = """
            {"difficulty_levels": [{"level": 1}, {"level": 2}, {"level": 3}, {"level": 4}, {"level": 5}%s],
             "difficulty_regions": [%s
               {"id": "overworld", "difficulty_level": 1, "dimensions": ["minecraft:overworld"]},
               {"id": "desert", "difficulty_level": 3, "biomes": ["minecraft:desert"]},
               {"id": "deep", "difficulty_level": 5, "biomes": ["minecraft:deep_dark"], "loot": {"mobs": false}}],
             "scaling_settings": {%s}}
            """.formatted(extraLevels.isEmpty() ? "" : "," + extraLevels,
                extraRegions.isEmpty() ? "" : extraRegions + ",", scaling);
        // Starts the host first if it is not running yet, so the config directory exists before
        // the file is written.
        host();
        Files.writeString(TestHost.configDir().resolve("hardcore_region_difficulty.json"), json);
        // Reads the file just written, so the config in effect is exactly the JSON above.
        DifficultyConfig.getInstance().loadConfig();
    }

    /** A new mob of the type at x,64,z in the overworld, not yet in the level. */
    @SuppressWarnings("unchecked")
    static <T extends Mob> T make(String id, double x, double z) {
        // The cast is unchecked: an id whose entity is not a T fails only where the caller assigns
        // the result.
        Entity e = BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("minecraft", id)).m_20615_(overworld());
        e.m_6027_(x, 64, z);
        return (T) e;
    }

    /** Adds the entity to its level (the game's addFreshEntity, which posts EntityJoinLevelEvent). */
    static <T extends Entity> T join(T e) {
        e.m_9236_().m_7967_(e);
        return e;
    }

    static <T extends Mob> T spawn(String id, double x, double z) {
        return join(make(id, x, z));
    }

    static void tick(int ticks) {
        // One server tick per step; zero or a negative count runs none.
        for (int i = 0; i < ticks; i++) host().server.tick();
    }

    static double value(Mob mob, Attribute attribute) {
        return mob.m_21133_(attribute);
    }
}
