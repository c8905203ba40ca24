/*
 * Holds one difficulty level's display text and optional stat bonuses, built from a JSON object by
 * fromJson, which requires a numeric level of 1 or more and reads the other keys through the str
 * and dbl helpers. Text fields never hold null: a missing or non-primitive key becomes an empty
 * string. Bonus fields stay null when a key is absent or unreadable, so callers can tell an unset
 * bonus from an explicit zero.
 */
package org.Jalrira.hardcore_region_difficulty.common.config;

import com.google.gson.JsonObject;

public final class DifficultyLevelDef {
    private final int level;
    private final String title;
    private final String icon;
    private final String titleColor;

    /**
     * Boxed so that null can mean the bonus was not given; the four-argument constructor leaves
     * all seven null.
     */
    private final Double healthBonus;
    private final Double damageBonus;
    private final Double armorBonus;
    private final Double speedBonus;
    private final Double armorFlatBonus;
    private final Double qualityBonus;
    private final Double highQualityBonus;

    public DifficultyLevelDef(int level, String title, String icon, String titleColor) {
        this(level, title, icon, titleColor, null, null, null, null, null, null, null);
    }

    public DifficultyLevelDef(int level, String title, String icon, String titleColor,
                              Double healthBonus, Double damageBonus, Double armorBonus,
                              Double speedBonus, Double armorFlatBonus) {
        this(level, title, icon, titleColor, healthBonus, damageBonus, armorBonus, speedBonus, armorFlatBonus, null, null);
    }

    public DifficultyLevelDef(int level, String title, String icon, String titleColor,
                              Double healthBonus, Double damageBonus, Double armorBonus,
                              Double speedBonus, Double armorFlatBonus,
                              Double qualityBonus, Double highQualityBonus) {
        this.level = level;
        // Null text becomes empty so the getters never return null.
        this.title = title == null ? "" : title;
        this.icon = icon == null ? "" : icon;
        this.titleColor = titleColor == null ? "" : titleColor;
        this.healthBonus = healthBonus;
        this.damageBonus = damageBonus;
        this.armorBonus = armorBonus;
        this.speedBonus = speedBonus;
        this.armorFlatBonus = armorFlatBonus;
        this.qualityBonus = qualityBonus;
        this.highQualityBonus = highQualityBonus;
    }

    public static DifficultyLevelDef fromJson(JsonObject obj) {
        // A missing key, a JSON null, an object or an array fails here; a primitive that is not a
        // number passes this check and then makes getAsInt throw on the next line.
        if (!obj.has("level") || !obj.get("level").isJsonPrimitive()) {
            throw new IllegalArgumentException("difficulty level without \"level\"");
        }
        int level = obj.get("level").getAsInt();
        // Zero and negative levels are rejected, so every parsed definition has a level of 1 or
        // higher.
        if (level < 1) throw new IllegalArgumentException("difficulty level must be 1 or more");
        return new DifficultyLevelDef(
                level,
                str(obj, "title"),
                str(obj, "icon"),
                str(obj, "title_color"),
                dbl(obj, "health_bonus_percent"),
                dbl(obj, "damage_bonus_percent"),
                dbl(obj, "armor_bonus_percent"),
                dbl(obj, "speed_bonus_percent"),
                dbl(obj, "armor_flat_bonus"),
                dbl(obj, "quality_bonus_percent"),
                dbl(obj, "high_quality_bonus_percent"));
    }

    private static Double dbl(JsonObject obj, String key) {
        try {
            // A numeric string such as "12.5" is read as 12.5; a non-numeric string or a boolean
            // makes getAsDouble throw, and the catch turns that into null, the same result as a
            // missing key.
            return obj.has(key) && obj.get(key).isJsonPrimitive() ? obj.get(key).getAsDouble() : null;
        } catch (Exception ignored) {
            return null;
        }
    }

    private static String str(JsonObject obj, String key) {
        // No catch is needed because getAsString succeeds on any primitive, so a number or boolean
        // comes back as its text, e.g. 5 becomes "5".
        return obj.has(key) && obj.get(key).isJsonPrimitive() ? obj.get(key).getAsString() : "";
    }

    public int getLevel() { return level; }
    public String getTitle() { return title; }
    public String getIcon() { return icon; }
    public String getTitleColor() { return titleColor; }

    public Double getHealthBonusPercent() { return healthBonus; }
    public Double getDamageBonusPercent() { return damageBonus; }
    public Double getArmorBonusPercent() { return armorBonus; }
    public Double getSpeedBonusPercent() { return speedBonus; }
    public Double getArmorFlatBonus() { return armorFlatBonus; }
    public Double getQualityBonusPercent() { return qualityBonus; }
    public Double getHighQualityBonusPercent() { return highQualityBonus; }

    /**
     * Only the health, damage, armor, speed and flat armor bonuses count, so a level that sets
     * only the two quality bonuses returns false.
     */
    public boolean hasStatOverride() {
        return healthBonus != null || damageBonus != null || armorBonus != null
                || speedBonus != null || armorFlatBonus != null;
    }
}
