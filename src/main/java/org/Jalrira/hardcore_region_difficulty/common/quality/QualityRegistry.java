package org.Jalrira.hardcore_region_difficulty.common.quality;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.network.chat.TextColor;

import static org.Jalrira.hardcore_region_difficulty.common.HardcoreRegionDifficulty.LOGGER;

/**
 * Quality definitions, read from one JSON file inside the config folder.
 *
 * <p>{@code config/hardcore_region_difficulty-qualities.json} holds every quality of every
 * category as plain JSON. A copy of the bundled file is written there when it is missing.</p>
 *
 * <h3>Format</h3>
 * <pre>{@code
 * {
 *   "tier_min": -5,           // lowest allowed tier (allowed range: -50..0)
 *   "tier_max": 5,            // highest allowed tier (allowed range: 0..50)
 *   "strict_limits": false,   // narrow clamp for effect values (the file itself is never changed)
 *   "categories": {
 *     "weapon": [             // keys: weapon, tool, armor, ranged, shield
 *       {
 *         "id": "BROKEN", "name": "", "color": "gray", "tier": -3,
 *         "weight": 80, "forge_weight": -1, "weight_group": "auto", "unlock_level": 0,
 *         "effects": { "damage": -0.5, "attack_speed": -0.2, "durability": -0.4 }
 *       }
 *     ]
 *   }
 * }
 * }</pre>
 *
 * <p>Meaning of the fields:<br>
 * {@code id} uses A-Z, 0-9 and _ only (up to 40 characters).<br>
 * {@code tier} is clamped to tier_min/tier_max; without it, the tier is derived from the effects.<br>
 * {@code weight} is clamped to 0..10000 (default 0).<br>
 * {@code forge_weight} is clamped to -1..10000 (default -1).<br>
 * {@code weight_group} defaults to the group derived from the tier.<br>
 * {@code unlock_level} is clamped to 0..100 (default 0).<br>
 * {@code effects} only accepts the keys that belong to the category:<br>
 * weapon <code>damage attack_speed durability reach</code> -
 * tool <code>damage attack_speed durability mining_speed reach</code> -
 * armor <code>armor durability armor_bonus</code> -
 * ranged <code>arrow_damage draw_speed durability</code> -
 * shield <code>durability armor_bonus move_speed hold_mining</code>.</p>
 *
 * <h3>Limits</h3>
 * {@code tier_min}/{@code tier_max} are only allowed between {@code -50} and {@code 50} - the code
 * clamps anything outside.<br>
 * {@code strict_limits} decides the range for effect percentages:
 * <ul>
 *   <li>{@code false} (loose, default) - values from -0.9 to +5.0</li>
 *   <li>{@code true} (strict) - values clamped to -0.2 / +0.2</li>
 * </ul>
 * In both cases the file stays exactly as the admin wrote it; only the loaded result is clamped.</p>
 *
 * <p>When a remote set is present it overrides the local file entirely.</p>
 */
public final class QualityRegistry {

    public static final String FILE_NAME = "hardcore_region_difficulty-qualities.json";
    private static final String DEFAULT_RESOURCE = "/defaults/hardcore_region_difficulty-qualities.json";

    /**
     * Pretty printing and no HTML escaping only affect output; this class uses GSON only to read
     * JSON.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Ids are trimmed and upper-cased before they are matched, so "broken" in the file is accepted
     * as BROKEN.
     */
    private static final Pattern ID_PATTERN = Pattern.compile("[A-Z0-9_]{1,40}");

    // fixed effect slots - the JSON keys map onto these per category
    private static final int DAMAGE = 0;
    private static final int SPEED = 1;
    private static final int DURABILITY = 2;
    private static final int MINING = 3;
    private static final int REACH = 4;
    private static final int ARMOR_BONUS = 5;
    private static final int MOVE_SPEED = 6;
    private static final int HOLD_MINING = 7;
    /**
     * Size of the effect array; each slot constant above must stay below it.
     */
    private static final int SLOTS = 8;

    /** One category's definitions plus a fast id lookup (immutable once built). */
    private static final class CategoryData {
        final List<QualityDefinition> list;
        final Map<String, QualityDefinition> byId;

        /**
         * Ids that repeat inside the list leave only the last one in byId; parse removes
         * duplicates first, but setRemote does not.
         */
        CategoryData(List<QualityDefinition> list) {
            this.list = Collections.unmodifiableList(list);
            Map<String, QualityDefinition> map = new HashMap<>();
            for (QualityDefinition d : list) map.put(d.name(), d);
            this.byId = map;
        }
    }

    /** One {@link CategoryData} per category. */
    private static final class Snapshot {
        final EnumMap<QualityCategory, CategoryData> data = new EnumMap<>(QualityCategory.class);

        Snapshot() {
            // Every category starts with an empty list, so data.get(category) never returns null
            // for a fresh snapshot.
            for (QualityCategory c : QualityCategory.values()) data.put(c, new CategoryData(new ArrayList<>()));
        }
    }

    /**
     * Snapshots are swapped whole through volatile fields, so readers see either the old set or
     * the new set and never a partly built one.
     */
    private static volatile Snapshot local = new Snapshot();
    /** Non-null while pushed definitions are active; overrides {@link #local}. */
    private static volatile Snapshot remote = null;
    private static volatile File file = null;
    /**
     * lastModified at the time of the last reload; -1 means nothing has been read yet, so any
     * existing file counts as changed.
     */
    private static volatile long loadedModified = -1L;
    /** Tier limits used when the file sets none. */
    public static final int DEFAULT_TIER_MIN = -5;
    public static final int DEFAULT_TIER_MAX = 5;
    /** Bound for tier_min / tier_max read from the file. */
    private static final int TIER_LIMIT = 50;
    private static volatile int tierMin = DEFAULT_TIER_MIN;
    private static volatile int tierMax = DEFAULT_TIER_MAX;
    /** When true, effect values are clamped to the narrow range. */
    private static volatile boolean strictLimits = false;

    private QualityRegistry() {
    }

    private static Snapshot active() {
        // Reads the field once so a concurrent clearRemote cannot turn the null check and the
        // return into two different values.
        Snapshot r = remote;
        return r != null ? r : local;
    }

    // ------------------------------------------------------------------ queries

    /** All qualities of a category (read-only; never add or remove). */
    public static List<QualityDefinition> all(QualityCategory category) {
        return active().data.get(category).list;
    }

    /** Exact id lookup; null for unknown ids or null arguments. */
    public static QualityDefinition findExact(QualityCategory category, String id) {
        if (category == null || id == null) return null;
        // Matching is case-sensitive; ids are stored upper-case.
        return active().data.get(category).byId.get(id);
    }

    /** Case-insensitive lookup (the id is trimmed and upper-cased). */
    public static QualityDefinition find(QualityCategory category, String id) {
        if (id == null) return null;
        // Example: " broken " becomes "BROKEN". A null category still reaches findExact, which
        // returns null for it.
        return findExact(category, id.trim().toUpperCase(Locale.ROOT));
    }

    // ------------------------------------------------------------------ loading

    public static File getFile() {
        return file;
    }

    public static int getTierMin() {
        return tierMin;
    }

    public static int getTierMax() {
        return tierMax;
    }

    /** True when strict limits are active (values clamped to the narrow range). */
    public static boolean isStrictLimits() {
        return strictLimits;
    }

    /** Creates the quality file if missing and loads it. */
    public static synchronized void init(File configDir) {
        file = new File(configDir, FILE_NAME);
        reload();
    }

    /** True when the quality file changed on disk since the last (re)load. */
    public static boolean hasFileChanged() {
        // Copied into a local so the null check and the later calls use the same File even if init
        // runs at the same time.
        File f = file;
        return f != null && f.exists() && f.lastModified() != loadedModified;
    }

    /**
     * Re-reads the quality file and rebuilds the local registry. A broken file keeps the
     * previous set active (and never overwrites the file).
     *
     * @return {@code true} when the file was loaded fine (or freshly created).
     */
    public static synchronized boolean reload() {
        File f = file;
        // Returns false until init has set the file.
        if (f == null) return false;

        if (!f.exists()) writeDefaultFile(f);
        // The timestamp is taken before reading, so a broken file is not reported as changed again
        // until it is edited.
        loadedModified = f.lastModified();

        JsonObject root = null;
        try (Reader reader = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
            JsonElement parsed = GSON.fromJson(reader, JsonElement.class);
            if (parsed != null && parsed.isJsonObject()) {
                root = parsed.getAsJsonObject();
            } else {
                LOGGER.error("Quality file root must be a JSON object: {}", f);
            }
        } catch (Exception e) {
            LOGGER.error("Failed to read quality file {}", f, e);
        }

        boolean ok = root != null;
        // A broken file never replaces a working set. Only on the first load, when nothing is
        // loaded yet, does the bundled default fill in; ok stays false in that case.
        if (root == null) {
            if (hasAnyLocal()) {
                LOGGER.error("Keeping the previous quality definitions.");
                return false;
            }
            LOGGER.error("Using the built-in default quality definitions.");
            root = readBundledDefault();
        }

        // tierMin, tierMax and strictLimits are also set inside parse, so they change together
        // with the new local set.
        local = parse(root);

        int total = 0;
        for (QualityCategory c : QualityCategory.values()) total += local.data.get(c).list.size();
        LOGGER.info("Loaded {} quality definitions from {}", total, f.getName());
        return ok;
    }

    private static boolean hasAnyLocal() {
        for (QualityCategory c : QualityCategory.values()) {
            if (!local.data.get(c).list.isEmpty()) return true;
        }
        return false;
    }

    private static void writeDefaultFile(File f) {
        try (InputStream in = QualityRegistry.class.getResourceAsStream(DEFAULT_RESOURCE)) {
            if (in == null) {
                LOGGER.error("Bundled default quality file is missing: {}", DEFAULT_RESOURCE);
                return;
            }
            // getParentFile is null for a bare file name, and then there is no directory to
            // create.
            if (f.getParentFile() != null) Files.createDirectories(f.getParentFile().toPath());
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            LOGGER.error("Could not write the default quality file {}", f, e);
        }
    }

    private static JsonObject readBundledDefault() {
        try (InputStream in = QualityRegistry.class.getResourceAsStream(DEFAULT_RESOURCE)) {
            if (in != null) {
                JsonElement e = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonElement.class);
                if (e != null && e.isJsonObject()) return e.getAsJsonObject();
            }
        } catch (Exception e) {
            LOGGER.error("Could not read the bundled default quality file", e);
        }
        // If the bundled resource is missing or unreadable, an empty object is returned, so parse
        // gives default limits and empty categories.
        return new JsonObject();
    }

    // ------------------------------------------------------------------ sync support

    /** The loaded local definitions of all categories, ignoring any remote set. */
    public static List<QualityDefinition> allLocal() {
        List<QualityDefinition> out = new ArrayList<>();
        for (QualityCategory c : QualityCategory.values()) out.addAll(local.data.get(c).list);
        return out;
    }

    /** Replaces the active registry with a pushed definition list. */
    public static void setRemote(List<QualityDefinition> definitions) {
        // Every category is pre-filled so that get(d.getCategory()) never returns null when a
        // category has no definitions.
        Map<QualityCategory, List<QualityDefinition>> grouped = new EnumMap<>(QualityCategory.class);
        for (QualityCategory c : QualityCategory.values()) grouped.put(c, new ArrayList<>());
        for (QualityDefinition d : definitions) grouped.get(d.getCategory()).add(d);

        Snapshot snapshot = new Snapshot();
        // The list is taken in arrival order without sorting or duplicate checks, unlike parse.
        for (QualityCategory c : QualityCategory.values()) snapshot.data.put(c, new CategoryData(grouped.get(c)));
        remote = snapshot;
    }

    /** Drops the pushed definitions - back to the local list. */
    public static void clearRemote() {
        remote = null;
    }

    // ------------------------------------------------------------------ parsing

    private static Snapshot parse(JsonObject root) {
        // limits + mode from the file, clamped to the sane maximum
        boolean strict = root.has("strict_limits") && root.get("strict_limits").isJsonPrimitive()
                && root.get("strict_limits").getAsBoolean();
        int min = readLimit(root, "tier_min", DEFAULT_TIER_MIN);
        int max = readLimit(root, "tier_max", DEFAULT_TIER_MAX);
        // The range must include 0. Example: tier_min 3 becomes 0, so the range is 0..tier_max and
        // never empty.
        if (min > 0) {
            LOGGER.warn("tier_min must be 0 or below, using 0");
            min = 0;
        }
        if (max < 0) {
            LOGGER.warn("tier_max must be 0 or above, using 0");
            max = 0;
        }
        // These are written before the categories are parsed; the new limits are in effect even
        // while building the snapshot.
        tierMin = min;
        tierMax = max;
        strictLimits = strict;

        JsonObject categories = root.has("categories") && root.get("categories").isJsonObject()
                ? root.getAsJsonObject("categories") : new JsonObject();
        JsonObject bundled = null; // lazily loaded per-category fallback

        Snapshot snapshot = new Snapshot();
        for (QualityCategory category : QualityCategory.values()) {
            JsonArray array;
            if (categories.has(category.key()) && categories.get(category.key()).isJsonArray()) {
                array = categories.getAsJsonArray(category.key());
            } else {
                // A missing category list falls back to the bundled one for that category only.
                // The bundled file is read at most once per parse.
                if (bundled == null) bundled = readBundledDefault();
                JsonObject bundledCategories = bundled.has("categories") && bundled.get("categories").isJsonObject()
                        ? bundled.getAsJsonObject("categories") : new JsonObject();
                array = bundledCategories.has(category.key()) && bundledCategories.get(category.key()).isJsonArray()
                        ? bundledCategories.getAsJsonArray(category.key()) : new JsonArray();
                LOGGER.warn("Quality file has no '{}' list, using the defaults for it", category.key());
            }

            List<QualityDefinition> list = new ArrayList<>();
            Map<String, Boolean> seen = new HashMap<>();
            for (JsonElement element : array) {
                try {
                    QualityDefinition d = parseEntry(category, element, strict, min, max);
                    if (d == null) continue;
                    // The first entry with an id wins; later ones are dropped. Ids are compared
                    // after upper-casing.
                    if (seen.put(d.name(), Boolean.TRUE) != null) {
                        LOGGER.warn("Duplicate quality id '{}' in '{}' ignored", d.name(), category.key());
                        continue;
                    }
                    list.add(d);
                } catch (Exception e) {
                    LOGGER.warn("Skipping invalid quality entry in '{}': {}", category.key(), e.getMessage());
                }
            }
            // stable power order: tier, then strength, then id
            list.sort(QualityRegistry::compareStrength);
            snapshot.data.put(category, new CategoryData(list));
        }
        return snapshot;
    }

    private static QualityDefinition parseEntry(QualityCategory category, JsonElement element,
                                                boolean strict, int tierMin, int tierMax) {
        if (!element.isJsonObject()) {
            LOGGER.warn("Quality entry in '{}' is not an object, skipped", category.key());
            return null;
        }
        JsonObject o = element.getAsJsonObject();
        if (!o.has("id")) {
            LOGGER.warn("Quality entry in '{}' has no id, skipped", category.key());
            return null;
        }
        // A non-primitive id throws here, and parse's catch skips the entry.
        String id = o.get("id").getAsString().trim().toUpperCase(Locale.ROOT);
        if (!ID_PATTERN.matcher(id).matches()) {
            LOGGER.warn("Quality id '{}' in '{}' is invalid (use A-Z, 0-9 and _ only), skipped", id, category.key());
            return null;
        }

        // Without a name the definition gets null; QualityDefinition decides what to show then.
        String name = o.has("name") && o.get("name").isJsonPrimitive() ? o.get("name").getAsString() : null;

        // White (0xFFFFFF) is used when the color field is missing or invalid.
        TextColor color = TextColor.m_131266_(0xFFFFFF);
        if (o.has("color") && o.get("color").isJsonPrimitive()) {
            TextColor parsed = parseColor(o.get("color").getAsString());
            if (parsed != null) color = parsed;
            else
                LOGGER.warn("Quality '{}' ({}) has an unknown color '{}', using white", id, category.key(), o.get("color").getAsString());
        }

        double[] eff = new double[SLOTS];
        if (o.has("effects") && o.get("effects").isJsonObject()) {
            readEffects(category, id, o.getAsJsonObject("effects"), eff, strict);
        }

        // An explicit tier wins over the value derived from the effects; deriveTier only returns
        // -1..2 before clamping.
        int rawTier = o.has("tier") && o.get("tier").isJsonPrimitive() ? o.get("tier").getAsInt() : deriveTier(eff);
        int tier = clampInt(rawTier, tierMin, tierMax);
        if (tier != rawTier) {
            LOGGER.warn("Quality '{}' ({}): tier {} is outside tier_min/tier_max ({}..{}), using {}",
                    id, category.key(), rawTier, tierMin, tierMax, tier);
        }

        // forge_weight uses -1 as its default and lowest value, unlike weight, which stays at 0 or
        // above.
        int weight = o.has("weight") && o.get("weight").isJsonPrimitive() ? clampInt(o.get("weight").getAsInt(), 0, 10000) : 0;
        int forgeWeight = o.has("forge_weight") && o.get("forge_weight").isJsonPrimitive()
                ? clampInt(o.get("forge_weight").getAsInt(), -1, 10000) : -1;
        // Without a weight_group, the group follows the clamped tier, not the raw one.
        QualityDefinition.WeightGroup group = QualityDefinition.WeightGroup.parse(
                o.has("weight_group") && o.get("weight_group").isJsonPrimitive() ? o.get("weight_group").getAsString() : null,
                QualityDefinition.WeightGroup.fromTier(tier));
        int unlock = o.has("unlock_level") && o.get("unlock_level").isJsonPrimitive()
                ? clampInt(o.get("unlock_level").getAsInt(), 0, 100) : 0;

        return new QualityDefinition(category, id, name, color, tier, weight, forgeWeight, group, unlock,
                eff[DAMAGE], eff[SPEED], eff[DURABILITY], eff[MINING], eff[REACH], eff[ARMOR_BONUS],
                eff[MOVE_SPEED], eff[HOLD_MINING]);
    }

    /**
     * Vanilla chat colour names (case-insensitive) or a hex code like {@code "#FF8800"}; invalid → null.
     */
    private static TextColor parseColor(String text) {
        if (text == null) return null;
        String s = text.trim();
        if (s.isEmpty()) return null;
        // Hex input is passed through as written; names are lower-cased so "Gold" matches "gold".
        if (s.startsWith("#")) return TextColor.m_131268_(s);
        return TextColor.m_131268_(s.toLowerCase(Locale.ROOT));
    }

    /** JSON effect name → fixed slot, in display order, per category. */
    private static Map<String, Integer> keysFor(QualityCategory category) {
        Map<String, Integer> keys = new LinkedHashMap<>();
        switch (category) {
            case WEAPON -> {
                keys.put("damage", DAMAGE);
                keys.put("attack_speed", SPEED);
                keys.put("durability", DURABILITY);
                keys.put("reach", REACH);
            }
            case TOOL -> {
                keys.put("damage", DAMAGE);
                keys.put("attack_speed", SPEED);
                keys.put("durability", DURABILITY);
                keys.put("mining_speed", MINING);
                keys.put("reach", REACH);
            }
            case ARMOR -> {
                // Armor stores its "armor" percentage in the DAMAGE slot, so it is read through
                // getDamagePercent.
                keys.put("armor", DAMAGE);
                keys.put("durability", DURABILITY);
                keys.put("armor_bonus", ARMOR_BONUS);
            }
            case RANGED -> {
                keys.put("arrow_damage", DAMAGE);
                keys.put("draw_speed", SPEED);
                keys.put("durability", DURABILITY);
            }
            case SHIELD -> {
                keys.put("durability", DURABILITY);
                keys.put("armor_bonus", ARMOR_BONUS);
                keys.put("move_speed", MOVE_SPEED);
                keys.put("hold_mining", HOLD_MINING);
            }
        }
        return keys;
    }

    private static void readEffects(QualityCategory category, String id, JsonObject effects, double[] out, boolean strict) {
        Map<String, Integer> keys = keysFor(category);
        for (Map.Entry<String, JsonElement> entry : effects.entrySet()) {
            // Keys are matched case-insensitively; an effect repeated under another case
            // overwrites the earlier value.
            String key = entry.getKey().trim().toLowerCase(Locale.ROOT);
            Integer slot = keys.get(key);
            if (slot == null) {
                LOGGER.warn("Quality '{}' ({}): effect '{}' does not apply to this category and is ignored. Allowed: {}",
                        id, category.key(), entry.getKey(), keys.keySet());
                continue;
            }
            double value;
            try {
                value = entry.getValue().getAsDouble();
            } catch (Exception e) {
                LOGGER.warn("Quality '{}' ({}): effect '{}' is not a number, ignored", id, category.key(), key);
                continue;
            }
            // Slots that are not set keep 0.0 from the new array.
            out[slot] = clampEffect(slot, value, strict);
        }
    }

    /**
     * Clamps an effect value to the bounds of the current mode; NaN becomes 0. Reach and
     * armor_bonus are flat values with their own bounds; all percentages use the mode bounds:
     * - loose (default): -0.9 .. 5.0
     * - strict: ±0.2
     */
    private static double clampEffect(int slot, double value, boolean strict) {
        double min;
        double max;
        // Reach and armor_bonus are flat amounts, not fractions, so they get wider bounds.
        boolean flat = slot == REACH || slot == ARMOR_BONUS;
        if (strict) {
            // In strict mode reach is symmetric at ±0.5, while armor_bonus may go from -0.5 up to
            // 1.5.
            if (slot == REACH) {
                min = -0.5;
                max = 0.5;
            } else {
                min = flat ? -0.5 : -0.2;
                max = flat ? 1.5 : 0.2;
            }
        } else {
            min = flat ? -10.0 : -0.9;
            max = flat ? 10.0 : 5.0;
        }
        // Checked before clamping because Math.min and Math.max let NaN through.
        if (Double.isNaN(value)) return 0.0;
        return Math.max(min, Math.min(max, value));
    }

    /** Power score used for the stable sort (higher = stronger). */
    private static double strength(QualityDefinition d) {
        return d.getDamagePercent()
                + d.getSpeedPercent()
                + d.getDurabilityPercent()
                + d.getMiningPercent()
                + d.getMoveSpeedPercent()
                + d.getHoldMiningPercent()
                + d.getReach() * 0.1
                + d.getArmorBonus() * 0.1;
    }

    private static int compareStrength(QualityDefinition a, QualityDefinition b) {
        int c = Integer.compare(a.getTier(), b.getTier());
        if (c != 0) return c;
        c = Double.compare(strength(a), strength(b));
        return c != 0 ? c : a.name().compareTo(b.name());
    }

    /**
     * Tier guess for entries without an explicit "tier" -
     * zero total strength = 0, positive = 1/2, negative = -1.
     */
    private static int deriveTier(double[] eff) {
        double sum = eff[DAMAGE] + eff[SPEED] + eff[DURABILITY] + eff[MINING]
                + eff[MOVE_SPEED] + eff[HOLD_MINING] + eff[REACH] * 0.1 + eff[ARMOR_BONUS] * 0.1;
        // The tolerance treats rounding noise such as +0.1 and -0.1 as zero.
        if (Math.abs(sum) < 1.0E-9) return 0;
        if (sum < 0.0) return -1;
        return sum >= 0.25 ? 2 : 1;
    }

    /** Tier limit from the JSON, clamped to ±TIER_LIMIT; {@code def} when missing or not a number. */
    private static int readLimit(JsonObject root, String key, int def) {
        if (root.has(key) && root.get(key).isJsonPrimitive()) {
            try {
                // A non-numeric string throws and falls back to the default. Example: 80 becomes
                // 50.
                return clampInt(root.get(key).getAsInt(), -TIER_LIMIT, TIER_LIMIT);
            } catch (Exception ignored) {
            }
        }
        return def;
    }

    private static int clampInt(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }
}
