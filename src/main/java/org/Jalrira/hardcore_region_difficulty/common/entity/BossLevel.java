package org.Jalrira.hardcore_region_difficulty.common.entity;

import net.minecraft.ChatFormatting;

/**
 * Shared data for the two boss levels.
 *
 * <p>Detection radius of the two levels:</p>
 * <ul>
 *   <li>{@code MINI_BOSS} - 48 blocks</li>
 *   <li>{@code BOSS} - 64 blocks</li>
 * </ul>
 */
public enum BossLevel
{
    /** Mini-boss tier. */

    MINI_BOSS(99, 48, "mini_boss", "skull_miniboss", ChatFormatting.DARK_PURPLE),
    /** Boss tier. */

    BOSS(100, 64, "boss", "skull_boss", ChatFormatting.DARK_RED);

    /** Config-level number of this tier. */
    private final int configLevel;
    /** Detection radius (blocks) for the boss proximity warning. */
    private final int detectionRadius;
    /** Translation key of the boss name (lang file {@code hardcore_region_difficulty.boss.*}). */
    private final String titleKey;
    /** Skull icon identifier. */
    private final String skullIcon;
    /** Color of the skull prefix in chat. */
    private final ChatFormatting skullColor;
    /** Number of built-in levels - {@code level <= LAST_BUILT_IN_LEVEL} is built-in. */
    public static final int LAST_BUILT_IN_LEVEL = 5;
    /** Highest usable custom level; 99 and 100 are reserved for the boss tiers. */
    public static final int MAX_CUSTOM_LEVEL = 98;


    /**
     * The 99/100 values given to the two tiers sit above MAX_CUSTOM_LEVEL (98), so fromConfigLevel
     * cannot confuse a custom level with a tier.
     */
    BossLevel(int configLevel, int detectionRadius, String keyName,
            String skullIcon, ChatFormatting skullColor) {
        this.configLevel = configLevel;
        this.detectionRadius = detectionRadius;
        // The key name is prefixed with the lang namespace. For example, "boss" becomes
        // "hardcore_region_difficulty.boss.boss".
        this.titleKey = "hardcore_region_difficulty.boss." + keyName;
        this.skullIcon = skullIcon;
        this.skullColor = skullColor;
    }


    // ── Getters ───────────────────────────────────────────────────────────────

    /** Config level number (99 / 100). */
    public int configLevel()        { return configLevel; }
    /** Detection radius in blocks. */
    public int detectionRadius()    { return detectionRadius; }
    /** i18n key of the boss name. */
    public String titleKey()        { return titleKey; }

    /** Skull icon identifier. */
    public String skullIcon()       { return skullIcon; }
    /** Color of the skull prefix (e.g. {@link ChatFormatting#DARK_RED}). */
    public ChatFormatting skullColor() { return skullColor; }

    /** Lookup by config level number. {@code null} if unknown. */
    public static BossLevel fromConfigLevel(int level) {
        // A linear scan over the two constants. The first tier whose configLevel matches wins.
        for (BossLevel type : values()) {
            if (type.configLevel == level) return type;
        }
        // Any level other than 99 or 100 gives null, including built-in levels 1 to 5.
        return null;
    }

    /** Last built-in config level. */
    public static int lastConfigLevel() {
        // Returns the built-in limit (5), not a tier's configLevel.
        return LAST_BUILT_IN_LEVEL;
    }

    /** Largest detection radius - basis for the spatial lookup in the proximity warning. */
    public static int maxDetectionRadius() {
        // Starting at 0 means the result is never negative. With the current tiers it is 64.
        int max = 0;
        for (BossLevel type : values()) max = Math.max(max, type.detectionRadius);
        return max;
    }
}
