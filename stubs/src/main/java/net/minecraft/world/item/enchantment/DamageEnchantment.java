// Stand-in for Minecraft's DamageEnchantment (the game is not available here): sharpness-like extra melee damage.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;

/**
 * Bane of arthropods adds no slowness on hit here, unlike Minecraft.
 */
public class DamageEnchantment extends Enchantment {
    public static final int ALL = 0, UNDEAD = 1, ARTHROPODS = 2;

    public final int type;

    public DamageEnchantment(Rarity rarity, int type, EquipmentSlot... slots) {
        super(rarity, EnchantmentCategory.WEAPON, slots);
        this.type = type;
    }

    @Override public int m_6586_() { return 5; }

    @Override public int m_6183_(int level) { return (type == ALL ? 1 : 5) + (level - 1) * (type == ALL ? 11 : 8); }

    @Override public int m_6175_(int level) { return m_6183_(level) + 20; }

    @Override
    public float m_7335_(int level, MobType mobType) {
        if (type == ALL) return 1.0F + Math.max(0, level - 1) * 0.5F;
        if (type == UNDEAD && mobType == MobType.UNDEAD || type == ARTHROPODS && mobType == MobType.ARTHROPOD) return level * 2.5F;
        return 0.0F;
    }

    @Override
    protected boolean m_5975_(Enchantment other) { return !(other instanceof DamageEnchantment); }

    @Override
    public boolean m_6081_(ItemStack stack) { return stack.m_41720_() instanceof AxeItem || super.m_6081_(stack); }
}
