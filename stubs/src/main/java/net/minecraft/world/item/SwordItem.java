// Stand-in for Minecraft's SwordItem (the game is not available here): a melee weapon with attack modifiers.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class SwordItem extends Item {
    private final Multimap<Attribute, AttributeModifier> mainHand;

    /** attackDamage and attackSpeed are the additions to the player's base values (e.g. 6.0F, -2.4F). */
    public SwordItem(float attackDamage, float attackSpeed, Properties properties) {
        super(properties);
        this.mainHand = attackModifiers("Weapon modifier", attackDamage, attackSpeed);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? mainHand : super.m_7167_(slot);
    }

    /**
     * Always 10; Minecraft's follows the tier (iron 14).
     */
    @Override
    public int getEnchantmentValue() { return 10; }
}
