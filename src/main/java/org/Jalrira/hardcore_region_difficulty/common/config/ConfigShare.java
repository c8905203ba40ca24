package org.Jalrira.hardcore_region_difficulty.common.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.Jalrira.hardcore_region_difficulty.common.HardcoreRegionDifficulty;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityRegistry;

/**
 * Packs the whole setup into one single JSON file, and applies such a file
 * to the live config.
 *
 * <p>The file is one object whose top level IS the live config format, plus:</p>
 * <ul>
 *   <li>{@code _hrd_share} - small metadata (format version)</li>
 *   <li>{@code qualities_file} - optional embedded copy of the quality list</li>
 * </ul>
 *
 * <p>A generated file is written once to {@code HrdSetting.json} in the config directory
 * so you can copy it from there and import it later.</p>
 */
public final class ConfigShare {

    public static final String FILE_NAME = "HrdSetting.json";
    private static final String META = "_hrd_share";
    private static final String QUALITIES = "qualities_file";

    private static final Gson PRETTY = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final Gson COMPACT = new GsonBuilder().disableHtmlEscaping().create();

    /** Top-level keys that identify a Hardcore Region Difficulty setup. */
    private static final String[] SECTIONS = {
            "difficulty_regions", "difficulty_levels", "scaling_settings", "smart_auto_settings"
    };

    private ConfigShare() {}

    /** Build the shareable object from the live config (null if the config file is missing/invalid). */
    public static JsonObject build(DifficultyConfig config, boolean includeQualities) {
        JsonObject root = readObject(config.getConfigFile());
        if (root == null) return null;
        JsonObject meta = new JsonObject();
        meta.addProperty("format", 1);
        root.add(META, meta);
        if (includeQualities) {
            JsonObject q = readObject(QualityRegistry.getFile());
            // A missing or unreadable quality file is left out silently rather than failing the
            // build.
            if (q != null) root.add(QUALITIES, q);
        }
        return root;
    }

    /**
     * Write the shareable file next to the live config if it does not exist yet,
     * so it can be copied elsewhere and imported.
     */
    public static void ensureFile(DifficultyConfig config) {
        File file = new File(config.getConfigDirectory(), FILE_NAME);
        // An existing file is never overwritten, so a user's copy survives restarts.
        if (file.exists()) return;
        JsonObject pack = build(config, true);
        if (pack != null) writeFile(pack, file);
    }

    public static boolean writeFile(JsonObject pack, File file) {
        try (Writer w = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            PRETTY.toJson(pack, w);
            return true;
        } catch (IOException e) {
            HardcoreRegionDifficulty.LOGGER.error("Could not write {}", file, e);
            return false;
        }
    }

    public static JsonObject readFile(File file) {
        return readObject(file);
    }

    /**
     * Validate and apply a shared setup: back up the current files, split out the
     * embedded quality list, and write both files. Returns null on success
     * or a short reason on failure.
     */
    public static synchronized String apply(DifficultyConfig config, JsonObject pack) {
        boolean known = false;
        // Any one known top-level section is enough to accept the file; the rest are not checked.
        for (String s : SECTIONS) if (pack.has(s)) known = true;
        if (!known) return "this is not a Hardcore Region Difficulty setup";

        JsonObject qualities = (pack.has(QUALITIES) && pack.get(QUALITIES).isJsonObject())
                ? pack.getAsJsonObject(QUALITIES) : null;
        // An embedded quality list must carry categories, or nothing is written. A non-object
        // value is treated as absent rather than rejected.
        if (qualities != null && !qualities.has("categories")) return "the quality part is not valid";

        // Copied so that removing the metadata and quality keys does not change the caller's
        // object.
        JsonObject cfg = pack.deepCopy();
        cfg.remove(META);
        cfg.remove(QUALITIES);

        // One shared stamp pairs the config backup with its quality backup.
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
        try {
            // Both backups run before any write. If a backup fails, neither live file is touched.
            backup(config.getConfigFile(), stamp);
            if (qualities != null) backup(QualityRegistry.getFile(), stamp);

            try (Writer w = Files.newBufferedWriter(config.getConfigFile().toPath(), StandardCharsets.UTF_8)) {
                PRETTY.toJson(cfg, w);
            }
            if (qualities != null) {
                // The config file is already overwritten at this point, so a failure here leaves
                // the new config beside the old quality list.
                try (Writer w = Files.newBufferedWriter(QualityRegistry.getFile().toPath(), StandardCharsets.UTF_8)) {
                    PRETTY.toJson(qualities, w);
                }
            }
            return null;
        } catch (IOException e) {
            HardcoreRegionDifficulty.LOGGER.error("Could not apply the shared setup", e);
            return "could not write the files: " + e.getMessage();
        }
    }

    private static void backup(File file, String stamp) throws IOException {
        if (file != null && file.exists()) {
            // Backups taken in the same second share a name and replace each other.
            Files.copy(file.toPath(), new File(file.getPath() + ".bak-" + stamp).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static JsonObject readObject(File file) {
        if (file == null || !file.exists()) return null;
        try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            JsonElement e = COMPACT.fromJson(r, JsonElement.class);
            // Any read or parse failure, and any top level that is not an object, comes back as
            // null.
            return (e != null && e.isJsonObject()) ? e.getAsJsonObject() : null;
        } catch (Exception ex) {
            return null;
        }
    }
}
