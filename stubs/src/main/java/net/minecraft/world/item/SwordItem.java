// Stand-in for Minecraft's SwordItem (the game is not available here): a melee weapon with attack modifiers.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class SwordItem extends Item {
    private final Multimap<Attribute, AttributeModifier> mainHand;

    /** attackDamage and attackSpeed are the additions to the player's base values (e.g. 6.0F, -2.4F). */
    public SwordItem(float attackDamage, float attackSpeed, Properties properties) {
        super(properties);
        this.mainHand = ImmutableMultimap.of(
            Attributes.f_22281_, new AttributeModifier(BASE_ATTACK_DAMAGE_UUID, "Weapon modifier", attackDamage, AttributeModifier.Operation.ADDITION),
            Attributes.f_22283_, new AttributeModifier(BASE_ATTACK_SPEED_UUID, "Weapon modifier", attackSpeed, AttributeModifier.Operation.ADDITION));
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? mainHand : super.m_7167_(slot);
    }

    @Override
    public int getEnchantmentValue() { return 10; }
}
