/*
 * Reads and writes user difficulty presets as one JSON file named FILE_NAME in the config
 * directory, shaped as an object holding a presets array. save writes only presets whose builtIn
 * flag is false, and load returns what DifficultyPreset.fromJson accepts. Both methods log
 * failures instead of throwing.
 */
package org.Jalrira.hardcore_region_difficulty.common.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.Jalrira.hardcore_region_difficulty.common.HardcoreRegionDifficulty;

/**
 * Loads and saves the difficulty presets in a dedicated file. Built-ins are never stored.
 */
public final class PresetStore {
    public static final String FILE_NAME = "hardcore_region_difficulty-presets.json";
    /**
     * With HTML escaping disabled, characters such as < and & are written literally.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private PresetStore() {
    }

    public static List<DifficultyPreset> load(File configDir) {
        List<DifficultyPreset> out = new ArrayList<>();
        File file = new File(configDir, FILE_NAME);
        // A missing file is not an error: the caller gets an empty list and nothing is logged.
        if (!file.exists()) {
            return out;
        }
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            JsonElement root = GSON.fromJson(reader, JsonElement.class);
            // A file that parses but has no presets array is treated as empty, without a log
            // entry.
            if (root == null || !root.isJsonObject()
                    || !root.getAsJsonObject().has("presets")
                    || !root.getAsJsonObject().get("presets").isJsonArray()) {
                return out;
            }
            for (JsonElement e : root.getAsJsonObject().getAsJsonArray("presets")) {
                // Bad elements are skipped one at a time, so one bad preset does not discard the
                // others.
                if (!e.isJsonObject()) continue;
                DifficultyPreset p = DifficultyPreset.fromJson(e.getAsJsonObject());
                if (p != null) out.add(p);
            }
        } catch (Exception e) {
            // Presets collected before the failure are still returned, so the list can be partial.
            HardcoreRegionDifficulty.LOGGER.error("Could not read {}", file, e);
        }
        return out;
    }

    public static boolean save(File configDir, List<DifficultyPreset> presets) {
        JsonArray array = new JsonArray();
        for (DifficultyPreset p : presets) {
            if (!p.builtIn) {
                array.add(p.toJson());
            }
        }
        JsonObject root = new JsonObject();
        root.add("presets", array);
        // This creates or truncates the file but not the directory, so a missing configDir makes
        // save return false.
        try (Writer writer = Files.newBufferedWriter(new File(configDir, FILE_NAME).toPath(), StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
            return true;
        } catch (Exception e) {
            HardcoreRegionDifficulty.LOGGER.error("Could not write {}", FILE_NAME, e);
            return false;
        }
    }
}
