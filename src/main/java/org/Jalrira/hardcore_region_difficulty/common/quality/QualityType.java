package org.Jalrira.hardcore_region_difficulty.common.quality;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/**
 * Common surface of a quality as far as this mod's item logic needs it.
 */
public interface QualityType {
    /**
     * Within a category, lists from QualityRegistry are sorted by this value first.
     */
    int getTier();

    TextColor getTextColor();

    Style getStyle();

    Component getDisplayName();

    double getDamagePercent();

    double getSpeedPercent();

    double getDurabilityPercent();

    double getMiningPercent();

    double getReach();

    double getArmorBonus();

    double getMoveSpeedPercent();

    double getHoldMiningPercent();

    /**
     * Tells whether this quality belongs to shields.
     */
    boolean isShieldQuality();

    boolean isNegative();

    boolean isPositive();

    String name();
}
