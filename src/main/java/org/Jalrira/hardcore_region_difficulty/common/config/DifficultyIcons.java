/*
 * Validates and resolves difficulty icon names and maps levels and colour text to display values.
 * An icon is either a built-in name, resolved to a texture under the mod's textures/gui folder, or
 * a text containing a colon that is handed to ResourceLocation.m_135820_ as is. It also chooses a
 * default icon per level and turns colour text into an RGB int.
 */
package org.Jalrira.hardcore_region_difficulty.common.config;

import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;

import org.Jalrira.hardcore_region_difficulty.common.entity.BossLevel;

public final class DifficultyIcons {

    /**
     * skull_6 and skull_7 are also accepted, as aliases mapped by normalize.
     */
    public static final List<String> BUILT_IN = List.of(
            "skull_1", "skull_2", "skull_3", "skull_4", "skull_5",
            "skull_miniboss", "skull_boss",
            "flame", "crown", "bolt", "star", "gem", "snowflake"
    );

    private DifficultyIcons() {}

    public static boolean isValid(String icon) {
        // Null or blank counts as valid because it means the default icon is used. Built-in names
        // match after trimming and lowercasing.
        if (icon == null || icon.isBlank()) {
            return true;
        }
        String s = icon.trim();
        if (s.contains(":")) {
            return ResourceLocation.m_135820_(s) != null;
        }
        return BUILT_IN.contains(normalize(s.toLowerCase(Locale.ROOT)));
    }

    public static ResourceLocation texture(String icon) {
        if (icon == null || icon.isBlank()) {
            return null;
        }
        String s = icon.trim();
        if (s.contains(":")) {
            return ResourceLocation.m_135820_(s);
        }
        String name = normalize(s.toLowerCase(Locale.ROOT));
        if (!BUILT_IN.contains(name)) {
            return null;
        }
        return ResourceLocation.fromNamespaceAndPath(
                "hardcore_region_difficulty", "textures/gui/" + name + ".png");
    }

    private static String normalize(String name) {
        return switch (name) {
            case "skull_6" -> "skull_miniboss";
            case "skull_7" -> "skull_boss";
            default -> name;
        };
    }

    public static String defaultIconForLevel(int level) {
        BossLevel boss = BossLevel.fromConfigLevel(level);
        if (boss != null) {
            return boss.skullIcon();
        }
        // Levels with no boss mapping are clamped to skull_1 through skull_5, e.g. 0 gives skull_1
        // and 9 gives skull_5.
        return "skull_" + Math.max(1, Math.min(5, level));
    }

    public static int parseColorRgb(String text) {
        // Returns -1 for empty or unrecognised text. Text starting with # is passed through
        // unchanged, while other text is lowercased first. The mask keeps only the low 24 RGB
        // bits.
        if (text == null || text.isBlank()) {
            return -1;
        }
        String s = text.trim();
        TextColor color = s.startsWith("#")
                ? TextColor.m_131268_(s)
                : TextColor.m_131268_(s.toLowerCase(Locale.ROOT));
        return color == null ? -1 : color.m_131265_() & 0xFFFFFF;
    }
}
