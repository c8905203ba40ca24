/*
 * Tests a resource id against a list of config patterns. Each trimmed entry may be "*", "#tag",
 * "~regex" or an exact id, and a leading "!" turns it into an exclusion. Any excluded hit rejects
 * the id; otherwise at least one positive entry must hit, unless every entry is negated. Compiled
 * regexes are kept in a concurrent cache shared by all calls.
 */
package org.Jalrira.hardcore_region_difficulty.common.difficulty;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.minecraft.resources.ResourceLocation;

import org.Jalrira.hardcore_region_difficulty.common.HardcoreRegionDifficulty;

public final class PatternMatcher {

    /**
     * "(?!)" is an empty negative lookahead that fails at every position, so find() on it is
     * always false.
     */
    private static final Pattern NEVER = Pattern.compile("(?!)");
    private static final Map<String, Pattern> REGEX_CACHE = new ConcurrentHashMap<>();

    private PatternMatcher() {
    }

    /**
     * ["*", "!minecraft:plains"] matches everything except plains, and ["!minecraft:plains"] alone
     * matches every other id because no positive entry exists. A list of only blank or null
     * entries matches nothing.
     */
    public static boolean matches(List<String> patterns, ResourceLocation id,
            Predicate<ResourceLocation> tagTest) {
        if (patterns == null || patterns.isEmpty() || id == null) return false;
        boolean anyPattern = false, anyPositive = false, positiveHit = false;
        for (String raw : patterns) {
            if (raw == null) continue;
            String p = raw.trim();
            if (p.isEmpty()) continue;
            anyPattern = true;
            boolean negated = p.startsWith("!");
            if (negated) p = p.substring(1).trim();
            boolean hit = single(p, id, tagTest);
            if (negated) {
                // An exclusion hit returns at once, even after an earlier positive hit.
                if (hit) return false;
            } else {
                anyPositive = true;
                if (hit) positiveHit = true;
            }
        }
        if (!anyPattern) return false;
        return !anyPositive || positiveHit;
    }

    /**
     * Checks one entry only, and a negated pattern returns false instead of being inverted.
     */
    public static boolean matchesSingle(String pattern, ResourceLocation id,
            Predicate<ResourceLocation> tagTest) {
        if (pattern == null || id == null) return false;
        String p = pattern.trim();
        if (p.isEmpty() || p.startsWith("!")) return false;
        return single(p, id, tagTest);
    }

    // "*" matches everything, "#ns:tag" tests a tag, "~regex" searches the id, anything else is an exact id
    private static boolean single(String p, ResourceLocation id, Predicate<ResourceLocation> tagTest) {
        if (p.equals("*")) {
            return true;
        }
        if (p.startsWith("#")) {
            ResourceLocation tag = ResourceLocation.m_135820_(p.substring(1));
            // Without a tag test, as in dimension matching, tag patterns never match.
            return tag != null && tagTest != null && tagTest.test(tag);
        }
        if (p.startsWith("~")) {

            // Uses find rather than matches, so "~tower" hits "mod:dark_tower_big" as a substring;
            // anchors are needed to match a whole id.
            return regex(p.substring(1)).matcher(id.toString()).find();
        }
        return p.equals(id.toString());
    }

    private static Pattern regex(String regex) {
        // NEVER is cached in place of an invalid pattern, so each bad regex is logged once and
        // then fails silently.
        return REGEX_CACHE.computeIfAbsent(regex, r -> {
            try {
                return Pattern.compile(r);
            } catch (PatternSyntaxException e) {
                HardcoreRegionDifficulty.LOGGER.warn("Invalid regex '{}' in config: {}", r, e.getDescription());
                return NEVER;
            }
        });
    }
}
