/*
 * Defines the ranged-weapon qualities: each has a tier, a chat color and damage, speed and
 * durability modifiers, given to the constructor in that order. The getters return the stored
 * values, and the mining, reach, armor, movement and held-mining getters return 0.0. The sign of
 * the tier alone drives isNegative and isPositive.
 */
package org.Jalrira.hardcore_region_difficulty.common.quality;

import net.minecraft.ChatFormatting;

/**
 * Ranged weapon quality - damage, speed and durability modifiers
 * Tiers:
 * - Tier 0 (STANDARD): No modifiers
 * - Negative tiers (-1, -2)
 * - Positive tiers (1-4)
 */
public enum QualityTypeRanged implements QualityType {
    /**
     * CRUMBLING shows the mapping: damagePercent -0.12, speedPercent 0.03, durabilityPercent
     * -0.15. Unlike the armor enum, the third number here is speed, not durability.
     */
    CRUMBLING(
        -1,
        ChatFormatting.DARK_RED,
        -0.12, 0.03, -0.15
    ),
    WORN(
        -1,
        ChatFormatting.GRAY,
        -0.07, 0.03, -0.1
    ),
    /**
     * DAMAGED (tier -2) is declared after two tier -1 constants, so values() and ordinal() do not
     * run in tier order. Code that needs rising tiers must sort by getTier.
     */
    DAMAGED(
        -2,
        ChatFormatting.DARK_GRAY,
        -0.2, -0.18, -0.2
    ),
    /**
     * WEATHERED has durability 0.04 but is tier -1, so isNegative still returns true; CRUMBLING
     * and WORN likewise raise speed by 0.03.
     */
    WEATHERED(
        -1,
        ChatFormatting.GRAY,
        -0.08, -0.06, 0.04
    ),
    STANDARD(
        0,
        ChatFormatting.WHITE,
        0.0, 0.0, 0.0
    ),
    POLISHED(
        1,
        ChatFormatting.AQUA,
        0.04, 0.06, -0.04
    ),
    REFINED(
        1,
        ChatFormatting.BLUE,
        0.06, -0.02, 0.06
    ),
    SUPERIOR(
        2,
        ChatFormatting.GREEN,
        0.09, 0.08, -0.06
    ),
    MASTERWORK(
        2,
        ChatFormatting.DARK_GREEN,
        0.11, 0.09, 0.11
    ),
    /**
     * LEGENDARY and EPIC share tier 3, and ANCIENT and FLAWLESS share tier 4, so a tier number
     * does not single out one constant.
     */
    LEGENDARY(
        3,
        ChatFormatting.GOLD,
        0.14, 0.11, 0.13
    ),
    EPIC(
        3,
        ChatFormatting.LIGHT_PURPLE,
        0.15, 0.13, 0.14
    ),
    ANCIENT(
        4,
        ChatFormatting.DARK_AQUA,
        0.17, 0.17, 0.16
    ),
    FLAWLESS(
        4,
        ChatFormatting.AQUA,
        0.2, 0.18, 0.2
    );
    
    private final int tier;
    private final ChatFormatting color;
    private final double damagePercent;      // Damage change
    /**
     * Speed change, 0.0 for STANDARD and ranging from -0.18 (DAMAGED) to 0.18 (FLAWLESS).
     */
    private final double speedPercent;
    private final double durabilityPercent;  // Durability change
    
    QualityTypeRanged(int tier, ChatFormatting color, double damagePercent, double speedPercent, double durabilityPercent) {
        this.tier = tier;
        this.color = color;
        this.damagePercent = damagePercent;
        this.speedPercent = speedPercent;
        this.durabilityPercent = durabilityPercent;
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
        return 0.0;  // Not used for ranged weapons
    }
    
    @Override
    public double getReach() {
        return 0.0;  // Not used for ranged weapons
    }
    
    @Override
    public double getArmorBonus() {
        return 0.0;  // Not used for ranged weapons
    }
    
    @Override
    public double getMoveSpeedPercent() {
        return 0.0;  // Not used for ranged weapons
    }
    
    @Override
    public double getHoldMiningPercent() {
        return 0.0;  // Not used for ranged weapons
    }
    
    @Override
    public boolean isShieldQuality() {
        return false;
    }
    
    /**
     * STANDARD, the only tier-0 constant here, is neither negative nor positive.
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
