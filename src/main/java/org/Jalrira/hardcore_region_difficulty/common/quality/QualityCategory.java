/*
 * Names the five item groups that qualities apply to, and maps item stacks and typed command text
 * to them. Definitions, activity and lookups all go through the registry for the category in
 * question, so a category with no registered definitions is treated as inactive.
 */
package org.Jalrira.hardcore_region_difficulty.common.quality;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.world.item.ItemStack;

public enum QualityCategory {
    WEAPON,
    TOOL,
    ARMOR,
    RANGED,
    SHIELD;

    /**
     * Lists the lowercase form of each constant in declaration order; parse accepts these names
     * and also extra aliases.
     */
    public static final List<String> COMMAND_NAMES = List.of("weapon", "tool", "armor", "ranged", "shield");

    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Returns a new list, so callers may change it without touching the registry's list.
     */
    public List<QualityType> getAllowed() {
        return new ArrayList<>(QualityRegistry.all(this));
    }

    public QualityDefinition find(String id) {
        return QualityRegistry.find(this, id);
    }

    public boolean isActive() {
        return !QualityRegistry.all(this).isEmpty();
    }

    /**
     * Only definitions count; any other kind of quality type is refused.
     */
    public boolean allows(QualityType type) {
        return type instanceof QualityDefinition d && d.getCategory() == this;
    }

    public static QualityCategory parse(String input) {
        if (input == null) {
            return null;
        }
        return switch (input.toLowerCase(Locale.ROOT)) {
            case "weapon", "weapons" -> WEAPON;
            case "tool", "tools" -> TOOL;
            case "armor", "armour" -> ARMOR;
            case "ranged", "bow", "crossbow" -> RANGED;
            case "shield", "shields" -> SHIELD;
            default -> null;
        };
    }

    /**
     * The order of the checks decides overlaps: the first match wins. An axe is a digger item, so
     * it is classed as TOOL before the weapon check is reached, and an item that matches none of
     * the checks gets null.
     */
    public static QualityCategory of(ItemStack stack) {
        if (ItemQuality.isShield(stack)) {
            return SHIELD;
        }
        if (ItemQuality.isArmor(stack)) {
            return ARMOR;
        }
        if (ItemQuality.isRanged(stack)) {
            return RANGED;
        }
        if (ItemQuality.isTool(stack)) {
            return TOOL;
        }
        if (ItemQuality.isWeapon(stack)) {
            return WEAPON;
        }
        return null;
    }
}
