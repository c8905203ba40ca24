package org.Jalrira.hardcore_region_difficulty.common.quality;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/**
 * One quality of a category, as set in {@code config/hardcore_region_difficulty-qualities.json}:
 * name, color, roll weight, tier and stat effects.
 *
 * <p>The tier of a quality is the sign of its effects (0 = nothing, negative = weaker,
 * positive = stronger). The "STANDARD" quality from {@link #neutral} is the tier 0 quality with no effect.
 */
public final class QualityDefinition implements QualityType {

    /**
     * Which share of the weight tables a quality belongs to.
     */
    public enum WeightGroup {
        NEGATIVE, NEUTRAL, POSITIVE, HIGH;

        /** Group by the tier: below 0 negative, 0 neutral, 1 positive, above 1 high. */
        public static WeightGroup fromTier(int tier) {
            if (tier < 0) return NEGATIVE;
            if (tier == 0) return NEUTRAL;
            return tier == 1 ? POSITIVE : HIGH;
        }

        /**
         * Unknown, blank-after-trim or null text gives the fallback instead of throwing; matching
         * ignores case.
         */
        public static WeightGroup parse(String s, WeightGroup fallback) {
            if (s == null) return fallback;
            try {
                return valueOf(s.trim().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                return fallback;
            }
        }
    }

    private final QualityCategory category;
    private final String id;
    /** Raw name from the JSON (may contain roman numerals / spaces), or null = translate by id. */
    private final String customName;
    private final TextColor color;
    private final int tier;
    private final int weight;
    /** The share of the weight tables (negative / neutral / positive / high) this quality belongs to. */
    private final WeightGroup group;
    /** Region difficulty level this quality is unlocked at. */
    private final int unlockLevel;
    /** This quality's own forge weight, or -1 if none was given. */
    private final int forgeWeight;

    private final double damage, speed, durability, mining, reach, armorBonus, moveSpeed, holdMining;

    /** Definition without an own forge weight (-1). */
    public QualityDefinition(QualityCategory category, String id, String customName, TextColor color, int tier,
                             int weight, WeightGroup group, int unlockLevel,
                             double damage, double speed, double durability, double mining,
                             double reach, double armorBonus, double moveSpeed, double holdMining) {
        // -1 marks "no own forge weight", the value getOwnForgeWeight reports.
        this(category, id, customName, color, tier, weight, -1, group, unlockLevel,
                damage, speed, durability, mining, reach, armorBonus, moveSpeed, holdMining);
    }

    public QualityDefinition(QualityCategory category, String id, String customName, TextColor color, int tier,
                             int weight, int forgeWeight, WeightGroup group, int unlockLevel,
                             double damage, double speed, double durability, double mining,
                             double reach, double armorBonus, double moveSpeed, double holdMining) {
        this.forgeWeight = forgeWeight;
        this.category = category;
        this.id = id;
        // A blank name counts as none, so the quality is then named through its translation key.
        this.customName = (customName == null || customName.isBlank()) ? null : customName;
        // A missing color falls back to white, so getStyle always has a color to apply.
        this.color = color == null ? TextColor.m_131266_(0xFFFFFF) : color;
        this.tier = tier;
        this.weight = weight;
        this.group = group;
        this.unlockLevel = unlockLevel;
        this.damage = damage;
        this.speed = speed;
        this.durability = durability;
        this.mining = mining;
        this.reach = reach;
        this.armorBonus = armorBonus;
        this.moveSpeed = moveSpeed;
        this.holdMining = holdMining;
    }

    /** The standard tier-0 quality: no effect, white, weight 0. */
    public static QualityDefinition neutral(QualityCategory category) {
        // Weight 0 and unlock level 0: this quality is never picked by weight alone, and the id
        // "STANDARD" is what both the key and the fallback name are built from.
        return new QualityDefinition(category, "STANDARD", null, TextColor.m_131266_(0xFFFFFF), 0, 0,
                WeightGroup.NEUTRAL, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    public QualityCategory getCategory() {
        return category;
    }

    /** Rolling pool weight. */
    public int getWeight() {
        return weight;
    }

    /** This quality's own forge weight, or -1 if it was not loaded with one. */
    @Deprecated
    public int getOwnForgeWeight() {
        return forgeWeight;
    }

    /** Which weight group this quality belongs to. */
    public WeightGroup getWeightGroup() {
        return group;
    }

    /** The region difficulty level this quality is unlocked at. */
    public int getUnlockLevel() {
        return unlockLevel;
    }

    /** Custom display name, or null meaning "translate the id". */
    public String getCustomName() {
        return customName;
    }

    @Override
    public String name() {
        return id;
    }

    @Override
    public int getTier() {
        return tier;
    }

    @Override
    public TextColor getTextColor() {
        return color;
    }

    @Override
    public Style getStyle() {
        return Style.f_131099_.m_131148_(color);
    }

    /** Localized name, e.g. "Mythic", or the custom name from the JSON if one was given. */
    @Override
    public Component getDisplayName() {
        // The key is built from the id exactly as loaded, so the id's case must match the language
        // file.
        String key = "hardcore_region_difficulty.quality." + id;
        if (customName != null) {
            // The custom name is its own key and fallback. Escape stray % so they cannot act as format placeholders.
            return Component.m_264568_(customName, customName.replace("%", "%%")).m_130948_(getStyle());
        }
        // The fallback text is also escaped, since it is passed as format text just like a custom
        // name.
        return Component.m_264568_(key, prettify(id).replace("%", "%%")).m_130948_(getStyle());
    }

    /** Fallback display name from the id alone: "AI_BOOSTED" -> "Ai Boosted". */
    private static String prettify(String id) {
        StringBuilder sb = new StringBuilder();
        // Empty parts from double or edge underscores are skipped, so "__A" gives "A" rather than
        // extra spaces.
        for (String part : id.split("_")) {
            if (part.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            // Only the rest of each part is lowercased; the first character keeps its case, so
            // "mYTHIC" becomes "mythic".
            sb.append(part.charAt(0)).append(part.substring(1).toLowerCase(Locale.ROOT));
        }
        // An id of only underscores gives no parts, so the raw id is returned rather than an empty
        // name.
        return sb.length() == 0 ? id : sb.toString();
    }

    @Override public double getDamagePercent() { return damage; }
    @Override public double getSpeedPercent() { return speed; }
    @Override public double getDurabilityPercent() { return durability; }
    @Override public double getMiningPercent() { return mining; }

    @Override public double getReach() { return reach; }
    @Override public double getArmorBonus() { return armorBonus; }
    @Override public double getMoveSpeedPercent() { return moveSpeed; }
    @Override public double getHoldMiningPercent() { return holdMining; }

    @Override
    public boolean isShieldQuality() {
        // Decided by category alone, not by tier or stats.
        return category == QualityCategory.SHIELD;
    }

    @Override
    public boolean isNegative() {
        // Tier 0 is neither negative nor positive, so the standard quality fails both checks.
        return tier < 0;
    }

    @Override
    public boolean isPositive() {
        return tier > 0;
    }
}
