// Stand-in for Minecraft's ProtectionEnchantment (the game is not available here): armor damage reduction by kind.
package net.minecraft.world.item.enchantment;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;

public class ProtectionEnchantment extends Enchantment {
    public enum Type {
        /**
         * Only two kinds exist here; the game's enum also has fire, explosion and projectile
         * protection.
         */
        ALL(1, 11), FALL(5, 6);

        final int minCost, levelCost;

        Type(int minCost, int levelCost) {
            this.minCost = minCost;
            this.levelCost = levelCost;
        }
    }

    public final Type type;

    public ProtectionEnchantment(Rarity rarity, Type type, EquipmentSlot... slots) {
        super(rarity, type == Type.FALL ? EnchantmentCategory.ARMOR_FEET : EnchantmentCategory.ARMOR, slots);
        this.type = type;
    }

    @Override public int m_6586_() { return 4; }

    @Override public int m_6183_(int level) { return type.minCost + (level - 1) * type.levelCost; }

    @Override public int m_6175_(int level) { return m_6183_(level) + type.levelCost; }

    @Override
    public int m_7205_(int level, DamageSource source) {
        if (source.m_269533_(DamageTypeTags.f_268738_)) return 0;
        if (type == Type.ALL) return level;
        return source.m_269533_(DamageTypeTags.f_268549_) ? level * 3 : 0;
    }

    @Override
    protected boolean m_5975_(Enchantment other) {
        if (other instanceof ProtectionEnchantment p) return type != p.type && (type == Type.FALL || p.type == Type.FALL);
        return super.m_5975_(other);
    }
}
