/*
 * Rates a structure id as SAFE, DUNGEON or BOSS with a danger level, or as UNKNOWN when nothing
 * can be inferred. Known vanilla ids are looked up exactly in a fixed table. Any other path is
 * split into lower-case words, and each word, or its form without a trailing "s", is checked
 * against the danger and safe keyword tables. The highest danger level found wins, and the type
 * becomes BOSS if a boss word or the phrase "ancient city" appears; safe words count only when no
 * danger word matched. The static initializers fill every table once, and the tables are only read
 * after that.
 */
package org.Jalrira.hardcore_region_difficulty.common.danger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class StructureClassifier {

    /**
     * Pairs a category with a numeric level; the shared SAFE and UNKNOWN constants both carry
     * level 0.
     */
    public record Rating(StructureType type, int level) {
        public static final Rating SAFE = new Rating(StructureType.SAFE, 0);

        public static final Rating UNKNOWN = new Rating(StructureType.UNKNOWN, 0);

        /**
         * Only DUNGEON or BOSS ratings with a positive level count as dangerous, so SAFE and
         * UNKNOWN never do, while every DUNGEON entry in the vanilla table does.
         */
        public boolean isDangerous() {
            return level > 0 && (type == StructureType.DUNGEON || type == StructureType.BOSS);
        }

        /**
         * Derives the type from a bare level: 0 or below returns the shared SAFE constant, BOSS
         * (5) or more gives BOSS, and 1 to 4 gives DUNGEON. For example, ofLevel(4) is DUNGEON 4,
         * and ofLevel(7) is BOSS 7 with the level kept as given.
         */
        public static Rating ofLevel(int level) {
            if (level <= 0) {
                return SAFE;
            }
            return new Rating(level >= BOSS ? StructureType.BOSS : StructureType.DUNGEON, level);
        }
    }

    /**
     * Level scale used by both tables; BOSS is also the cut-off ofLevel uses to choose the BOSS
     * type.
     */
    private static final int BOSS = 5;
    private static final int MAJOR = 4;
    private static final int DUNGEON = 3;
    private static final int MINOR = 2;

    /**
     * Exact ratings keyed by "namespace:path". Here type and level are set independently, so end
     * city and bastion are DUNGEON type at BOSS level, unlike what ofLevel would produce.
     */
    private static final Map<String, Rating> VANILLA = new HashMap<>();
    static {
        VANILLA.put("minecraft:ancient_city", new Rating(StructureType.BOSS, BOSS));
        VANILLA.put("minecraft:end_city", new Rating(StructureType.DUNGEON, BOSS));
        VANILLA.put("minecraft:bastion_remnant", new Rating(StructureType.DUNGEON, BOSS));
        VANILLA.put("minecraft:fortress", new Rating(StructureType.DUNGEON, MAJOR));
        VANILLA.put("minecraft:stronghold", new Rating(StructureType.DUNGEON, DUNGEON));
        VANILLA.put("minecraft:monument", new Rating(StructureType.DUNGEON, MAJOR));
        VANILLA.put("minecraft:mansion", new Rating(StructureType.DUNGEON, MAJOR));
        VANILLA.put("minecraft:desert_pyramid", new Rating(StructureType.DUNGEON, DUNGEON));
        VANILLA.put("minecraft:jungle_pyramid", new Rating(StructureType.DUNGEON, DUNGEON));
        VANILLA.put("minecraft:pillager_outpost", new Rating(StructureType.DUNGEON, DUNGEON));
        VANILLA.put("minecraft:mineshaft", new Rating(StructureType.DUNGEON, DUNGEON));
        VANILLA.put("minecraft:mineshaft_mesa", new Rating(StructureType.DUNGEON, DUNGEON));
        // These vanilla ids are pinned to SAFE, and the exact match returns before keyword
        // scoring. So "ruined_portal_nether" is never scored on its words.
        for (String s : new String[] { "village_plains", "village_desert", "village_savanna", "village_snowy",
                "village_taiga", "ruined_portal", "ruined_portal_desert", "ruined_portal_jungle",
                "ruined_portal_swamp", "ruined_portal_mountain", "ruined_portal_ocean", "ruined_portal_nether",
                "shipwreck", "shipwreck_beached", "ocean_ruin_cold", "ocean_ruin_warm", "igloo", "swamp_hut",
                "buried_treasure", "nether_fossil", "trail_ruins" }) {
            VANILLA.put("minecraft:" + s, Rating.SAFE);
        }
    }

    /**
     * DANGER_WORDS maps each keyword to its level, and BOSS_WORDS marks the subset that also
     * switches the type to BOSS. A word listed in two loops keeps the later level, because put
     * overwrites.
     */
    private static final Map<String, Integer> DANGER_WORDS = new HashMap<>();
    private static final Set<String> BOSS_WORDS = new HashSet<>();
    private static final Set<String> SAFE_WORDS = new HashSet<>();
    static {
        for (String w : new String[] { "boss", "lair", "arena", "citadel", "palace" }) {
            DANGER_WORDS.put(w, BOSS);
            BOSS_WORDS.add(w);
        }
        for (String w : new String[] { "fortress", "castle", "stronghold", "mansion", "monument", "bastion" }) {
            DANGER_WORDS.put(w, MAJOR);
        }
        for (String w : new String[] { "dungeon", "crypt", "tomb", "catacomb", "labyrinth", "maze", "vault", "prison",
                "temple", "pyramid", "ziggurat", "mineshaft", "tower", "outpost", "ruin", "fort", "keep", "haunted",
                "nest", "hive", "spawner" }) {
            DANGER_WORDS.put(w, DUNGEON);
        }
        for (String w : new String[] { "skeleton", "zombie", "spider", "witch", "pillager", "illager", "necromancer",
                "bandit", "undead", "goblin", "orc", "ogre", "troll", "cultist" }) {
            DANGER_WORDS.put(w, MINOR);
        }
        // Safe words are consulted only for words that have no danger entry, so they can never
        // lower a danger level.
        for (String w : new String[] { "village", "house", "hut", "farm", "bridge", "road", "path", "well", "shack",
                "cottage", "barn", "stable", "library", "church", "market", "inn", "tavern", "windmill", "lighthouse",
                "fountain", "statue", "cabin", "portal", "fossil", "treasure", "shipwreck", "igloo" }) {
            SAFE_WORDS.add(w);
        }
    }

    private StructureClassifier() {
    }

    /**
     * A null id gives UNKNOWN instead of failing.
     */
    public static Rating rate(ResourceLocation id) {
        if (id == null) {
            return Rating.UNKNOWN;
        }
        return rate(id.m_135827_(), id.m_135815_());
    }

    public static Rating rate(String namespace, String path) {
        if (path == null || path.isEmpty()) {
            return Rating.UNKNOWN;
        }
        // A null namespace defaults to "minecraft", and both parts are lower-cased with the root
        // locale, so "Minecraft:Fortress" still hits the vanilla table.
        String ns = namespace == null ? "minecraft" : namespace.toLowerCase(Locale.ROOT);

        Rating exact = VANILLA.get(ns + ":" + path.toLowerCase(Locale.ROOT));
        if (exact != null) {
            return exact;
        }

        // The original path is passed, not the lower-cased one, so words() can still see
        // camel-case boundaries.
        List<String> words = words(path);
        // A path made only of separators, such as "__", yields no words.
        if (words.isEmpty()) {
            return Rating.UNKNOWN;
        }

        int best = 0;
        boolean boss = false;

        // Checked as an adjacent pair because neither "ancient" nor "city" is a keyword alone; a
        // modded "ancient_city_ruins" therefore rates BOSS 5.
        if (containsSequence(words, "ancient", "city")) {
            best = BOSS;
            boss = true;
        }

        boolean safe = false;
        // Trace for "skeleton_towers": "skeleton" gives 2, "towers" misses and then "tower" gives
        // 3, no boss word appears, so the result is DUNGEON 3.
        for (String w : words) {
            Integer level = lookup(DANGER_WORDS, w);
            if (level != null) {
                if (level > best) {
                    best = level;
                }
                if (hasWord(BOSS_WORDS, w)) {
                    boss = true;
                }
            } else if (hasWord(SAFE_WORDS, w)) {
                safe = true;
            }
        }

        // Any danger word outranks safe words, so "haunted_house" is DUNGEON 3, not SAFE.
        if (best > 0) {
            return new Rating(boss ? StructureType.BOSS : StructureType.DUNGEON, best);
        }
        // With no danger word, one safe word is enough for SAFE; otherwise, as for "my_structure",
        // the result is UNKNOWN.
        return safe ? Rating.SAFE : Rating.UNKNOWN;
    }

    public static StructureType classify(ResourceLocation structureId) {
        return rate(structureId).type();
    }

    /**
     * A null or empty string returns UNKNOWN before any parsing.
     */
    public static StructureType classify(String structureIdStr) {
        if (structureIdStr == null || structureIdStr.isEmpty()) {
            return StructureType.UNKNOWN;
        }
        ResourceLocation loc = ResourceLocation.m_135820_(structureIdStr);
        return loc == null ? StructureType.UNKNOWN : classify(loc);
    }

    /**
     * Inserts an underscore wherever a lower-case letter or digit is followed by a capital,
     * lower-cases the result, and splits on runs of non-alphanumerics. "DarkTower_2" becomes
     * "dark", "tower", "2", while a run of capitals stays joined, so "NPCHouse" becomes the single
     * word "npchouse".
     */
    static List<String> words(String path) {
        String spaced = path.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.ROOT);
        List<String> out = new ArrayList<>();
        // A leading separator makes split return an empty first element, which the isEmpty check
        // drops.
        for (String w : spaced.split("[^a-z0-9]+")) {
            if (!w.isEmpty()) {
                out.add(w);
            }
        }
        return out;
    }

    /**
     * True only for a followed directly by b; the i + 1 bound keeps the second index in range and
     * makes lists shorter than two words return false.
     */
    private static boolean containsSequence(List<String> words, String a, String b) {
        for (int i = 0; i + 1 < words.size(); i++) {
            if (words.get(i).equals(a) && words.get(i + 1).equals(b)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tries the exact word first, then, for words longer than three letters ending in "s", the
     * word without that "s". "crypts" finds "crypt" at level 3, but "ors" is too short to be
     * trimmed.
     */
    private static Integer lookup(Map<String, Integer> map, String word) {
        Integer v = map.get(word);
        if (v == null && word.length() > 3 && word.endsWith("s")) {
            v = map.get(word.substring(0, word.length() - 1));
        }
        return v;
    }

    /**
     * Same plural rule as lookup, applied to a set of words.
     */
    private static boolean hasWord(Set<String> set, String word) {
        return set.contains(word)
                || (word.length() > 3 && word.endsWith("s") && set.contains(word.substring(0, word.length() - 1)));
    }
}
