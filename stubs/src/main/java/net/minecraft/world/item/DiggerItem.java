// Stand-in for Minecraft's DiggerItem (the game is not available here): only what the mod calls.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** A mining tool (pickaxe, axe, shovel, hoe) with its main-hand attack damage and speed. */
public class DiggerItem extends Item {
    private final Multimap<Attribute, AttributeModifier> mainHand;

    /** attackDamage and attackSpeed are the additions to the player's base values (e.g. 3.0F, -2.8F). */
    public DiggerItem(float attackDamage, float attackSpeed, Properties properties) {
        super(properties);
        this.mainHand = attackModifiers("Tool modifier", attackDamage, attackSpeed);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? mainHand : super.m_7167_(slot);
    }

    /**
     * Fixed at 10; Minecraft takes it from the tool's tier.
     */
    @Override
    public int getEnchantmentValue() { return 10; }
}
