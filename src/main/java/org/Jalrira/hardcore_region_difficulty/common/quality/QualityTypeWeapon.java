/*
 * Defines weapon qualities, each with a tier, a color and four modifiers passed in constructor
 * order: damage, attack speed, durability and reach. The getters return those values. The mining,
 * armor, movement and held-mining getters return 0.0. The sign of the tier alone decides
 * isNegative and isPositive, whatever the modifiers say.
 */
package org.Jalrira.hardcore_region_difficulty.common.quality;

import net.minecraft.ChatFormatting;

/**
 * Weapon quality - damage, speed, durability and reach modifiers
 * Tiers:
 * - Tier 0 (STANDARD): No modifiers
 * - Negative tiers (-1, -2)
 * - Positive tiers (1-4)
 */
public enum QualityTypeWeapon implements QualityType {
    /**
     * CRACKED maps as damage -0.17, speed -0.14, durability -0.18 and reach -0.4. Reordering the
     * constructor parameters would still compile but remap these numbers.
     */
    CRACKED(
        -2,
        ChatFormatting.DARK_GRAY,
        -0.17, -0.14, -0.18, -0.4
    ),
    /**
     * CHIPPED is tier -1 yet raises damage by 0.05, and WORN raises speed by 0.03. Both still
     * report isNegative true because only the tier is checked.
     */
    CHIPPED(
        -1,
        ChatFormatting.RED,
        0.05, -0.12, -0.15, 0.0
    ),
    WORN(
        -1,
        ChatFormatting.GRAY,
        -0.08, 0.03, -0.1, 0.0
    ),
    /**
     * RUSTED (tier -2) is declared after two tier -1 constants, so declaration order, which
     * values() and ordinal() use, is not tier order.
     */
    RUSTED(
        -2,
        ChatFormatting.DARK_RED,
        -0.14, -0.1, -0.16, -0.3
    ),
    DAMAGED(
        -2,
        ChatFormatting.DARK_GRAY,
        -0.2, -0.2, -0.2, -0.5
    ),
    STANDARD(
        0,
        ChatFormatting.WHITE,
        0.0, 0.0, 0.0, 0.0
    ),
    POLISHED(
        1,
        ChatFormatting.AQUA,
        0.04, 0.06, -0.04, 0.2
    ),
    REFINED(
        1,
        ChatFormatting.BLUE,
        0.06, -0.02, 0.06, 0.4
    ),
    SUPERIOR(
        2,
        ChatFormatting.GREEN,
        0.09, 0.07, -0.06, 0.6
    ),
    MASTERWORK(
        2,
        ChatFormatting.DARK_GREEN,
        0.11, 0.09, 0.11, 0.8
    ),
    LEGENDARY(
        3,
        ChatFormatting.GOLD,
        0.14, 0.11, 0.13, 1.0
    ),
    EPIC(
        3,
        ChatFormatting.LIGHT_PURPLE,
        0.16, 0.13, 0.15, 1.1
    ),
    /**
     * MYTHIC, DIVINE and FLAWLESS all share tier 4, so tier alone does not single out one
     * constant; their reach rises 1.2, 1.35, 1.5.
     */
    MYTHIC(
        4,
        ChatFormatting.DARK_PURPLE,
        0.17, 0.15, 0.16, 1.2
    ),
    DIVINE(
        4,
        ChatFormatting.YELLOW,
        0.19, 0.16, 0.18, 1.35
    ),
    FLAWLESS(
        4,
        ChatFormatting.AQUA,
        0.2, 0.18, 0.2, 1.5
    );
    
    private final int tier;
    private final ChatFormatting color;
    private final double damagePercent;      // Damage change
    private final double speedPercent;       // Attack speed change
    private final double durabilityPercent;  // Durability change
    /**
     * Reach is 0.0 for CHIPPED, WORN and STANDARD and ranges from -0.5 (DAMAGED) to 1.5
     * (FLAWLESS).
     */
    private final double reach;              // Attack range modifier
    
    QualityTypeWeapon(int tier, ChatFormatting color, double damagePercent, double speedPercent, double durabilityPercent, double reach) {
        this.tier = tier;
        this.color = color;
        this.damagePercent = damagePercent;
        this.speedPercent = speedPercent;
        this.durabilityPercent = durabilityPercent;
        this.reach = reach;
    }
    
    @Override
    public int getTier() {
        return tier;
    }
    
    @Override
    public ChatFormatting getColor() {
        return color;
    }
    
    @Override
    public double getDamagePercent() {
        return damagePercent;
    }
    
    @Override
    public double getSpeedPercent() {
        return speedPercent;
    }
    
    @Override
    public double getDurabilityPercent() {
        return durabilityPercent;
    }
    
    @Override
    public double getMiningPercent() {
        return 0.0;  // Not used for weapons
    }
    
    @Override
    public double getReach() {
        return reach;
    }
    
    @Override
    public double getArmorBonus() {
        return 0.0;  // Not used for weapons
    }
    
    @Override
    public double getMoveSpeedPercent() {
        return 0.0;  // Not used for weapons
    }
    
    @Override
    public double getHoldMiningPercent() {
        return 0.0;  // Not used for weapons
    }
    
    @Override
    public boolean isShieldQuality() {
        return false;
    }
    
    /**
     * STANDARD, the only tier-0 constant with every modifier at 0.0, returns false here and from
     * isPositive.
     */
    @Override
    public boolean isNegative() {
        return tier < 0;
    }
    
    @Override
    public boolean isPositive() {
        return tier > 0;
    }
}
