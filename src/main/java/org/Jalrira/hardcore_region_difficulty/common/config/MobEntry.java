/*
 * Holds one mob-list entry: an entity pattern plus an optional level and stat bonuses, each null
 * when unset. fromJson builds an entry from a bare string or an object, and toJson writes it back,
 * as a bare string when hasDetails is false. Every path goes through the constructor, so the
 * pattern is always trimmed and non-null, and the level is null or at least 1.
 */
package org.Jalrira.hardcore_region_difficulty.common.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * One entry in a mob list. Either a bare entity pattern string or an
 * object carrying per-mob tuning:
 *
 * <pre>{"entity":"minecraft:zombie","level":20,
 *   "health_bonus_percent":150,"damage_bonus_percent":200,"armor_bonus_percent":50}</pre>
 *
 * {@code level} is kept only when it is at least 1. Unset fields are null.
 */
public final class MobEntry {
    private final String pattern;
    private final Integer level;
    private final Double health;
    private final Double damage;
    private final Double armor;
    private final Double armorFlat;
    private final Double speed;
    private final Double knockbackResistance;
    private final Double followRange;

    public MobEntry(String pattern, Integer level, Double health, Double damage, Double armor, Double armorFlat,
                    Double speed, Double knockbackResistance, Double followRange) {
        // A null pattern becomes "" and any other is trimmed, so " minecraft:zombie " is stored as
        // "minecraft:zombie".
        this.pattern = pattern == null ? "" : pattern.trim();
        // A level of 0 or below counts as unset, so {"level":0} gives the same entry as no level
        // at all, and toJson then omits it.
        this.level = level != null && level >= 1 ? level : null;
        this.health = health;
        this.damage = damage;
        this.armor = armor;
        this.armorFlat = armorFlat;
        this.speed = speed;
        this.knockbackResistance = knockbackResistance;
        this.followRange = followRange;
    }

    public static MobEntry plain(String pattern) {
        return new MobEntry(pattern, null, null, null, null, null, null, null, null);
    }

    /** Parses a string or object element; null when blank / malformed. */
    public static MobEntry fromJson(JsonElement e) {
        if (e == null) return null;
        // A primitive of any kind is read as its string form, so the number 5 becomes the pattern
        // "5"; only a string that is blank after trimming is rejected.
        if (e.isJsonPrimitive()) {
            String s = e.getAsString().trim();
            return s.isEmpty() ? null : plain(s);
        }
        if (!e.isJsonObject()) return null;
        JsonObject o = e.getAsJsonObject();
        String pattern = o.has("entity") && o.get("entity").isJsonPrimitive()
                ? o.get("entity").getAsString().trim() : "";
        // An object without a non-blank primitive entity is dropped entirely, whatever tuning it
        // carries.
        if (pattern.isEmpty()) return null;
        Integer level = null;
        // A level that getAsInt cannot read, such as a non-numeric string, leaves level null and
        // the rest of the entry is still kept.
        try {
            if (o.has("level") && o.get("level").isJsonPrimitive()) {
                level = o.get("level").getAsInt();
            }
        } catch (Exception ignored) { }
        return new MobEntry(pattern, level,
                dbl(o, "health_bonus_percent"),
                dbl(o, "damage_bonus_percent"),
                dbl(o, "armor_bonus_percent"),
                dbl(o, "armor_flat_bonus"),
                dbl(o, "speed_bonus_percent"),
                dbl(o, "knockback_resistance"),
                dbl(o, "follow_range_bonus_percent"));
    }

    /**
     * Null means unset: an absent key, an object or array value, or an unreadable number. An
     * explicit 0 stays distinct, and hasStatOverride counts it as an override.
     */
    private static Double dbl(JsonObject o, String key) {
        try { return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsDouble() : null; }
        catch (Exception ignored) { return null; }
    }

    /** Bare string when there are no details, otherwise the object form. */
    public JsonElement toJson() {
        // A blank pattern, written in either form, reads back through fromJson as null.
        if (!hasDetails()) return new JsonPrimitive(pattern);
        JsonObject o = new JsonObject();
        o.addProperty("entity", pattern);
        if (level != null) o.addProperty("level", level);
        if (health != null) o.addProperty("health_bonus_percent", health);
        if (damage != null) o.addProperty("damage_bonus_percent", damage);
        if (armor != null) o.addProperty("armor_bonus_percent", armor);
        if (armorFlat != null) o.addProperty("armor_flat_bonus", armorFlat);
        if (speed != null) o.addProperty("speed_bonus_percent", speed);
        if (knockbackResistance != null) o.addProperty("knockback_resistance", knockbackResistance);
        if (followRange != null) o.addProperty("follow_range_bonus_percent", followRange);
        return o;
    }

    public String getPattern() { return pattern; }
    public Integer getLevel() { return level; }
    public Double getHealthBonusPercent() { return health; }
    public Double getDamageBonusPercent() { return damage; }
    public Double getArmorBonusPercent() { return armor; }
    public Double getArmorFlatBonus() { return armorFlat; }
    public Double getSpeedBonusPercent() { return speed; }
    public Double getKnockbackResistance() { return knockbackResistance; }
    public Double getFollowRangeBonusPercent() { return followRange; }

    /** True when this entry overrides any base stat (health/damage/armor/speed/KB/range). */
    public boolean hasStatOverride() {
        return health != null || damage != null || armor != null || armorFlat != null
                || speed != null || knockbackResistance != null || followRange != null;
    }

    /** True when this entry carries any per-mob detail beyond the pattern. */
    public boolean hasDetails() {
        // A level alone is a detail but not a stat override, so an entry with only a level is
        // written as an object while hasStatOverride is false.
        return level != null || hasStatOverride();
    }
}
