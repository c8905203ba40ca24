// Stand-in for Minecraft's ArmorItem (the game is not available here): only what the mod calls.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.UUID;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class ArmorItem extends Item {
    private final EquipmentSlot slot;
    private final int defense;
    private final float toughness;
    private final Multimap<Attribute, AttributeModifier> modifiers;

    public ArmorItem(EquipmentSlot slot, int defense, float toughness, Properties properties) {
        super(properties);
        this.slot = slot;
        this.defense = defense;
        this.toughness = toughness;
        UUID id = UUID.nameUUIDFromBytes(("standin:armor:" + slot.name()).getBytes());
        ImmutableMultimap.Builder<Attribute, AttributeModifier> b = ImmutableMultimap.builder();
        b.put(Attributes.f_22284_, new AttributeModifier(id, "Armor modifier", defense, AttributeModifier.Operation.ADDITION));
        // Unlike the real class, no knockback-resistance modifier is ever added.
        if (toughness != 0) {
            b.put(Attributes.f_22285_, new AttributeModifier(id, "Armor toughness", toughness, AttributeModifier.Operation.ADDITION));
        }
        this.modifiers = b.build();
    }

    /** The slot the armor is worn in. */
    public EquipmentSlot m_40402_() { return slot; }

    /** Armor points. */
    public int m_40404_() { return defense; }

    /** Armor toughness. */
    public float m_40405_() { return toughness; }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == this.slot ? modifiers : super.m_7167_(slot);
    }

    /**
     * Fixed at 10 here; the real ArmorItem returns its armor material's enchantment value.
     */
    @Override
    public int getEnchantmentValue() { return 10; }
}
