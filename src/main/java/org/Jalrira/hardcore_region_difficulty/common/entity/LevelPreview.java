package org.Jalrira.hardcore_region_difficulty.common.entity;

import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

import org.Jalrira.hardcore_region_difficulty.common.config.ScalingSettings;

public final class LevelPreview {

    /** Base stats and scaled stats per attribute; -1 for health or damage = does not apply. */
    public record Stats(double baseHealth, double health, double baseDamage, double damage,
                        double baseArmor, double armor, double speedBonus) {}

    private LevelPreview() {}

    public static EntityType<? extends LivingEntity> typeOf(String entityId) {
        // A null id is read as an empty string; an id that does not parse gives a null location,
        // so the result is null rather than an exception.
        ResourceLocation rl = ResourceLocation.m_135820_(entityId == null ? "" : entityId.trim());
        if (rl == null || !BuiltInRegistries.f_256780_.m_7804_(rl)) return null;
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(rl);
        try {
            // Only types registered with default attributes are treated as living; any failure
            // while checking also yields null, so callers need to handle only null.
            return DefaultAttributes.m_22301_(type) ? (EntityType<? extends LivingEntity>) type : null;
        } catch (Exception e) { return null; }
    }

    /** Stats at a given level, optionally as a (mini) boss; null if the entity has no attributes. */
    public static Stats compute(String entityId, int level, BossLevel boss, ScalingSettings s) {
        EntityType<? extends LivingEntity> type = typeOf(entityId);
        if (type == null) return null;
        AttributeSupplier attributes = DefaultAttributes.m_22297_(type);
        // Health and damage fall back to -1 so the preview can show them as not applying, while
        // missing armor counts as 0 and still takes flat armor.
        double baseHp = has(attributes, Attributes.f_22276_) ? attributes.m_22253_(Attributes.f_22276_) : -1;
        double baseDmg = has(attributes, Attributes.f_22281_) ? attributes.m_22253_(Attributes.f_22281_) : -1;
        double baseArm = has(attributes, Attributes.f_22284_) ? attributes.m_22253_(Attributes.f_22284_) : 0;

        // Levels below 1 are treated as level 1, so zero or negative input still previews the
        // first level.
        int lv = Math.max(1, level);
        double hpBonus = s.healthAmount(lv);
        double armorBonus = s.armorMultiplyAmount(lv);
        double armorFlat = s.armorFlatAmount(lv);
        double dmgBonus = s.damageAmount(lv);
        double speedBonus = s.speedAmount(lv);

        // Boss levels: percent bonuses added on top, then multiplied.
        if (boss == BossLevel.BOSS) {
            // Boss percents are added to the level bonus before the multiplier, so the multiplier
            // scales both; flat armor is added to the base, so the armor multiplier scales it too.
            hpBonus += s.getBossHealthPercent() / 100.0;
            armorBonus += s.getBossArmorPercent() / 100.0;
            dmgBonus += s.getBossDamagePercent() / 100.0;
            hpBonus = ScalingSettings.multiplyBonus(hpBonus, s.getBossHealthMultiplier());
            armorBonus = ScalingSettings.multiplyBonus(armorBonus, s.getBossArmorMultiplier());
            dmgBonus = ScalingSettings.multiplyBonus(dmgBonus, s.getBossDamageMultiplier());
        } else if (boss == BossLevel.MINI_BOSS) {
            hpBonus += s.getMiniBossHealthPercent() / 100.0;
            armorBonus += s.getMiniBossArmorPercent() / 100.0;
            dmgBonus += s.getMiniBossDamagePercent() / 100.0;
            hpBonus = ScalingSettings.multiplyBonus(hpBonus, s.getMiniBossHealthMultiplier());
            armorBonus = ScalingSettings.multiplyBonus(armorBonus, s.getMiniBossArmorMultiplier());
            dmgBonus = ScalingSettings.multiplyBonus(dmgBonus, s.getMiniBossDamageMultiplier());
        }

        // Bonuses are fractions on top of the base: base health 20 with hpBonus 0.5 gives 30, and
        // -1 bases stay -1. Flat armor joins the base before the percent, as on the spawned mob.
        return new Stats(baseHp, baseHp < 0 ? -1 : baseHp * (1 + hpBonus),
                baseDmg, baseDmg < 0 ? -1 : baseDmg * (1 + dmgBonus),
                baseArm, (baseArm + armorFlat) * (1 + armorBonus), speedBonus);
    }

    private static boolean has(AttributeSupplier attributes, Attribute attr) {
        return attributes.m_22258_(attr);
    }

    /** One line: base > scaled (multiplier) for HP, DMG and ARM, plus the speed bonus in percent. */
    public static String line(String entityId, Stats s) {
        // Drops the "minecraft:" namespace (10 characters) so vanilla ids read short; other
        // namespaces stay in full.
        StringBuilder sb = new StringBuilder(entityId.startsWith("minecraft:") ? entityId.substring(10) : entityId).append(": ");
        sb.append("HP ").append(pair(s.baseHealth(), s.health())).append(" | ");
        sb.append("DMG ").append(pair(s.baseDamage(), s.damage())).append(" | ");
        sb.append("ARM ").append(pair(s.baseArmor(), s.armor())).append(" | ");
        // Rounds the speed fraction to a tenth of a percent: 0.1234 becomes 12.3%.
        sb.append("SPD +").append(Math.round(s.speedBonus() * 1000) / 10.0).append('%');
        return sb.toString();
    }

    private static String pair(double base, double now) {
        if (base < 0) return "-";
        // A base of 0 (typical for armor) shows a multiplier of 1 to avoid dividing by zero.
        return fmt(base) + " > " + fmt(now) + " (x" + fmt(base <= 0 ? 1 : now / base) + ")";
    }

    /** Short number: no decimals when whole, one decimal place otherwise. */
    private static String fmt(double v) {
        // Values within 0.05 of a whole number print without decimals, so 19.97 shows as 20.
        return Math.abs(v - Math.rint(v)) < 0.05 ? String.valueOf((long) Math.rint(v)) : String.format(Locale.ROOT, "%.1f", v);
    }
}
