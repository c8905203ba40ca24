/*
 * Defines tool qualities, each with a tier, a color and five modifiers passed in constructor
 * order: damage, attack speed, durability, mining speed and reach. The getters return those stored
 * values, while the armor bonus, movement speed and held-mining getters return 0.0. isNegative and
 * isPositive check only the sign of the tier, so a constant's modifiers never affect how it is
 * classed.
 */
package org.Jalrira.hardcore_region_difficulty.common.quality;

import net.minecraft.ChatFormatting;

/**
 * Tool quality - speed, mining efficiency, and durability modifiers
 * Tiers:
 * - Tier 0 (STANDARD): No modifiers
 * - Negative tiers (-1, -2)
 * - Positive tiers (1-4)
 */
public enum QualityTypeTool implements QualityType {
    /**
     * CRACKED maps as damage -0.17, speed -0.14, durability -0.18, mining -0.18 and reach -0.5.
     * The five doubles are positional, so a swapped pair compiles without error but changes their
     * meaning.
     */
    CRACKED(
        -2,
        ChatFormatting.DARK_GRAY,
        -0.17, -0.14, -0.18, -0.18, -0.5
    ),
    CRUMBLING(
        -1,
        ChatFormatting.DARK_RED,
        -0.12, 0.03, -0.15, -0.06, -0.3
    ),
    /**
     * WORN keeps a reach of 0.0 and a positive speed of 0.03 while still counting as negative,
     * since isNegative looks only at its tier of -1.
     */
    WORN(
        -1,
        ChatFormatting.GRAY,
        -0.07, 0.03, -0.1, -0.06, 0.0
    ),
    RUSTED(
        -2,
        ChatFormatting.DARK_RED,
        -0.14, -0.1, -0.16, -0.15, -0.4
    ),
    /**
     * WEATHERED likewise has positive durability (0.04) and reach (0.2) despite tier -1.
     */
    WEATHERED(
        -1,
        ChatFormatting.GRAY,
        -0.08, -0.06, 0.04, -0.1, 0.2
    ),
    STANDARD(
        0,
        ChatFormatting.WHITE,
        0.0, 0.0, 0.0, 0.0, 0.0
    ),
    POLISHED(
        1,
        ChatFormatting.AQUA,
        0.04, 0.06, -0.04, 0.04, 0.2
    ),
    REFINED(
        1,
        ChatFormatting.BLUE,
        0.06, -0.02, 0.06, 0.05, 0.4
    ),
    SUPERIOR(
        2,
        ChatFormatting.GREEN,
        0.09, 0.07, -0.06, 0.08, 0.6
    ),
    MASTERWORK(
        2,
        ChatFormatting.DARK_GREEN,
        0.11, 0.09, 0.11, 0.1, 0.8
    ),
    LEGENDARY(
        3,
        ChatFormatting.GOLD,
        0.14, 0.11, 0.13, 0.12, 1.0
    ),
    /**
     * ANCIENT (tier 4) is declared before PRISTINE (tier 3), and RUSTED (tier -2) follows tier -1
     * constants, so values() and ordinal() do not follow tier order.
     */
    ANCIENT(
        4,
        ChatFormatting.DARK_AQUA,
        0.17, 0.17, 0.18, 0.17, 1.3
    ),
    PRISTINE(
        3,
        ChatFormatting.GREEN,
        0.15, 0.14, 0.16, 0.14, 1.1
    ),
    FLAWLESS(
        4,
        ChatFormatting.AQUA,
        0.2, 0.18, 0.2, 0.2, 1.5
    );
    
    private final int tier;
    private final ChatFormatting color;
    private final double damagePercent;      // Attack damage change
    private final double speedPercent;       // Attack speed change
    private final double durabilityPercent;  // Durability change
    private final double miningPercent;      // Mining speed change
    /**
     * Unlike the percent fields, these values run from -0.5 (CRACKED) up to 1.5 (FLAWLESS).
     */
    private final double reach;              // Attack range modifier
    
    QualityTypeTool(int tier, ChatFormatting color, double damagePercent, double speedPercent, double durabilityPercent, double miningPercent, double reach) {
        this.tier = tier;
        this.color = color;
        this.damagePercent = damagePercent;
        this.speedPercent = speedPercent;
        this.durabilityPercent = durabilityPercent;
        this.miningPercent = miningPercent;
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
        return miningPercent;
    }
    
    @Override
    public double getReach() {
        return reach;
    }
    
    @Override
    public double getArmorBonus() {
        return 0.0;  // Not used for tools
    }
    
    @Override
    public double getMoveSpeedPercent() {
        return 0.0;  // Not used for tools
    }
    
    @Override
    public double getHoldMiningPercent() {
        return 0.0;  // Not used for tools
    }
    
    @Override
    public boolean isShieldQuality() {
        return false;
    }
    
    /**
     * STANDARD is the only tier-0 constant, so it alone returns false from both isNegative and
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
