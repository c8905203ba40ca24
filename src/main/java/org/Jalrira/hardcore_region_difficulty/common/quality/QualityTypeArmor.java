/*
 * Defines the fixed set of armor qualities: each constant carries a tier, a chat color and three
 * modifiers. The modifiers are damage, durability and armor bonus, passed to the constructor in
 * that order. The getters hand back the stored values, and the QualityType members armor has no
 * field for return 0.0. isNegative and isPositive look only at the sign of the tier. Every field
 * is final and set once in the constructor, so each constant keeps its values for the life of the
 * program.
 */
package org.Jalrira.hardcore_region_difficulty.common.quality;

import net.minecraft.ChatFormatting;

/**
 * Armor quality - damage, durability, and armor value modifiers
 * Tiers:
 * - Tier 0 (STANDARD): No modifiers
 * - Negative tiers (-1, -2)
 * - Positive tiers (1-4)
 */
public enum QualityTypeArmor implements QualityType {
    /**
     * Arguments map by position, so for CRACKED damagePercent is -0.17, durabilityPercent -0.18
     * and armorBonus -0.4; swapping two constructor parameters would still compile but remap every
     * constant.
     */
    CRACKED(
        -2,
        ChatFormatting.DARK_GRAY,
        -0.17, -0.18, -0.4
    ),
    CRUMBLING(
        -1,
        ChatFormatting.DARK_RED,
        -0.12, -0.15, -0.2
    ),
    RUSTED(
        -2,
        ChatFormatting.DARK_RED,
        -0.14, -0.16, -0.3
    ),
    DAMAGED(
        -2,
        ChatFormatting.DARK_GRAY,
        -0.2, -0.2, -0.5
    ),
    /**
     * WEATHERED is tier -1, so isNegative returns true for it even though its durability (0.04)
     * and armor bonus (0.1) are positive.
     */
    WEATHERED(
        -1,
        ChatFormatting.GRAY,
        -0.08, 0.04, 0.1
    ),
    STANDARD(
        0,
        ChatFormatting.WHITE,
        0.0, 0.0, 0.0
    ),
    POLISHED(
        1,
        ChatFormatting.AQUA,
        0.04, -0.04, 0.2
    ),
    REFINED(
        1,
        ChatFormatting.BLUE,
        0.06, 0.06, 0.3
    ),
    SUPERIOR(
        2,
        ChatFormatting.GREEN,
        0.09, -0.06, 0.4
    ),
    MASTERWORK(
        2,
        ChatFormatting.DARK_GREEN,
        0.11, 0.11, 0.6
    ),
    EPIC(
        3,
        ChatFormatting.LIGHT_PURPLE,
        0.15, 0.14, 0.8
    ),
    /**
     * MYTHIC, DIVINE, ANCIENT and FLAWLESS all share tier 4, and PRISTINE (tier 3) is declared
     * after ANCIENT, so values() and ordinal() follow declaration order rather than tier.
     */
    MYTHIC(
        4,
        ChatFormatting.DARK_PURPLE,
        0.17, 0.16, 1.0
    ),
    DIVINE(
        4,
        ChatFormatting.YELLOW,
        0.19, 0.18, 1.3
    ),
    ANCIENT(
        4,
        ChatFormatting.DARK_AQUA,
        0.16, 0.16, 1.1
    ),
    PRISTINE(
        3,
        ChatFormatting.GREEN,
        0.14, 0.15, 0.9
    ),
    FLAWLESS(
        4,
        ChatFormatting.AQUA,
        0.2, 0.2, 1.5
    );
    
    private final int tier;
    private final ChatFormatting color;
    private final double damagePercent;
    private final double durabilityPercent;  // Durability change
    private final double armorBonus;
    
    QualityTypeArmor(int tier, ChatFormatting color, double damagePercent, double durabilityPercent, double armorBonus) {
        this.tier = tier;
        this.color = color;
        this.damagePercent = damagePercent;
        this.durabilityPercent = durabilityPercent;
        this.armorBonus = armorBonus;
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
    public double getDurabilityPercent() {
        return durabilityPercent;
    }
    
    @Override
    public double getArmorBonus() {
        return armorBonus;
    }
    
    /**
     * Returning a neutral 0.0 lets callers read this getter on any QualityType without first
     * checking what kind of item it belongs to.
     */
    @Override
    public double getSpeedPercent() {
        return 0.0;  // Not used for armor
    }
    
    @Override
    public double getMiningPercent() {
        return 0.0;  // Not used for armor
    }
    
    @Override
    public double getReach() {
        return 0.0;  // Not used for armor
    }
    
    @Override
    public double getMoveSpeedPercent() {
        return 0.0;  // Not used for armor
    }
    
    @Override
    public double getHoldMiningPercent() {
        return 0.0;  // Not used for armor
    }
    
    @Override
    public boolean isShieldQuality() {
        return false;
    }
    
    /**
     * STANDARD is the only tier-0 constant here, and both isNegative and isPositive return false
     * for it.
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
