// Stand-in for Minecraft's Item (the game is not available here): only what the mod calls.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.UUID;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class Item {
    protected static final UUID BASE_ATTACK_DAMAGE_UUID = UUID.nameUUIDFromBytes("standin:base_attack_damage".getBytes());
    protected static final UUID BASE_ATTACK_SPEED_UUID = UUID.nameUUIDFromBytes("standin:base_attack_speed".getBytes());

    /** The main-hand attack damage and speed modifiers of a weapon or tool (additions to the player's base values). */
    protected static Multimap<Attribute, AttributeModifier> attackModifiers(String name, float attackDamage, float attackSpeed) {
        return ImmutableMultimap.of(
            Attributes.f_22281_, new AttributeModifier(BASE_ATTACK_DAMAGE_UUID, name, attackDamage, AttributeModifier.Operation.ADDITION),
            Attributes.f_22283_, new AttributeModifier(BASE_ATTACK_SPEED_UUID, name, attackSpeed, AttributeModifier.Operation.ADDITION));
    }

    private final int maxStackSize;
    private final int maxDamage;
    private final Item repairItem;

    public Item(Properties properties) {
        // Durability forces a stack of 1 whatever stacksTo set; Minecraft's stacksTo throws once
        // durability is set.
        this.maxStackSize = properties.maxDamage > 0 ? 1 : properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.repairItem = properties.repairItem;
    }

    public int getMaxStackSize() { return maxStackSize; }

    public int getMaxDamage() { return maxDamage; }

    public boolean canBeDepleted() { return maxDamage > 0; }

    public boolean isEnchantable(ItemStack stack) { return maxStackSize == 1 && canBeDepleted(); }

    /** How well the item takes enchantments at a table (0 = barely). */
    public int getEnchantmentValue() { return 0; }

    /** Default attribute modifiers of the item when held/worn in the given slot. */
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return ImmutableMultimap.of();
    }

    /** Whether repair can be used on an anvil to mend tool. */
    public boolean m_6832_(ItemStack tool, ItemStack repair) {
        return repairItem != null && repair.m_150930_(repairItem);
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return id == null ? super.toString() : id.toString();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Item repairItem;

        public Properties() {}

        public Properties stacksTo(int size) { this.maxStackSize = size; return this; }

        public Properties durability(int damage) { this.maxDamage = damage; return this; }

        public Properties repairWith(Item item) { this.repairItem = item; return this; }
    }
}
