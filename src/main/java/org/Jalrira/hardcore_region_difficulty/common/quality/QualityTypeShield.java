/*
 * Defines shield qualities, each with a tier, a color and four modifiers passed in constructor
 * order: durability, armor bonus, movement speed and held mining speed. Here tier 0 (THICK) still
 * carries nonzero modifiers. isShieldQuality returns true, which among the quality enums shown
 * sets these constants apart. The damage, attack speed, mining and reach getters return 0.0.
 */
package org.Jalrira.hardcore_region_difficulty.common.quality;

import net.minecraft.ChatFormatting;

/**
 * Shield quality - durability, armor, movement speed and held-mining modifiers
 * Tiers:
 * - Negative tiers (-1, -2): BRITTLE, SLUGGISH, CUMBERSOME, HEAVY
 * - Tier 0 (THICK)
 * - Positive tiers (1-2): SOLID, FORTIFIED, REINFORCED
 */
public enum QualityTypeShield implements QualityType {
    /**
     * BRITTLE maps as durability -0.2, armor bonus -0.5, movement speed -0.03 and held mining
     * -0.05.
     */
    BRITTLE(
        -2,
        ChatFormatting.DARK_GRAY,
        -0.2, -0.5, -0.03, -0.05
    ),
    SLUGGISH(
        -1,
        ChatFormatting.GRAY,
        -0.06, 0.5, -0.12, -0.06
    ),
    /**
     * CUMBERSOME is tier -1 yet has positive durability (0.05) and armor bonus (0.3), and HEAVY
     * has a 0.9 armor bonus. Both still report isNegative true, because only the sign of the tier
     * is checked.
     */
    CUMBERSOME(
        -1,
        ChatFormatting.RED,
        0.05, 0.3, -0.03, -0.15
    ),
    HEAVY(
        -1,
        ChatFormatting.DARK_GRAY,
        -0.15, 0.9, -0.1, -0.08
    ),
    /**
     * THICK is the only tier-0 constant, so isNegative and isPositive are both false for it even
     * though its durability (0.08) and armor bonus (0.4) are positive.
     */
    THICK(
        0,
        ChatFormatting.BLUE,
        0.08, 0.4, -0.03, 0.0
    ),
    SOLID(
        1,
        ChatFormatting.GREEN,
        0.12, 0.7, 0.0, -0.03
    ),
    FORTIFIED(
        1,
        ChatFormatting.DARK_GREEN,
        0.16, 1.1, -0.02, 0.0
    ),
    /**
     * REINFORCED is the only constant above tier 1, so 2 is the highest tier in this enum.
     */
    REINFORCED(
        2,
        ChatFormatting.DARK_BLUE,
        0.2, 1.5, 0.03, 0.03
    );
    
    private final int tier;
    private final ChatFormatting color;
    private final double durabilityPercent;  // Durability change
    private final double armorBonus;
    private final double moveSpeedPercent;   // Movement speed change
    private final double holdMiningPercent;  // Mining speed while holding shield
    
    QualityTypeShield(int tier, ChatFormatting color, double durabilityPercent, double armorBonus, double moveSpeedPercent, double holdMiningPercent) {
        this.tier = tier;
        this.color = color;
        this.durabilityPercent = durabilityPercent;
        this.armorBonus = armorBonus;
        this.moveSpeedPercent = moveSpeedPercent;
        this.holdMiningPercent = holdMiningPercent;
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
        return 0.0;  // Not used for shields (no damage component)
    }
    
    @Override
    public double getSpeedPercent() {
        return 0.0;  // Not used for shields (no attack speed)
    }
    
    @Override
    public double getDurabilityPercent() {
        return durabilityPercent;
    }
    
    @Override
    public double getMiningPercent() {
        return 0.0;  // Not used for shields
    }
    
    @Override
    public double getReach() {
        return 0.0;  // Not used for shields
    }
    
    @Override
    public double getArmorBonus() {
        return armorBonus;
    }
    
    @Override
    public double getMoveSpeedPercent() {
        return moveSpeedPercent;
    }
    
    @Override
    public double getHoldMiningPercent() {
        return holdMiningPercent;
    }
    
    /**
     * Fixed at true for every constant, so any QualityTypeShield value reports itself as a shield
     * quality whatever its tier.
     */
    @Override
    public boolean isShieldQuality() {
        return true;
    }
    
    @Override
    public boolean isNegative() {
        return tier < 0;
    }
    
    @Override
    public boolean isPositive() {
        return tier > 0;
    }
}
