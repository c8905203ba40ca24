// Stand-in for Minecraft's Enchantment (the game is not available here): only what the mod calls or overrides.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;

public abstract class Enchantment {
    public enum Rarity {
        COMMON(10), UNCOMMON(5), RARE(2), VERY_RARE(1);

        private final int weight;

        Rarity(int weight) {
            this.weight = weight;
        }

        public int getWeight() { return weight; }
    }

    public final EnchantmentCategory category;
    private final Rarity rarity;

    protected Enchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        // The slots are dropped, unlike Minecraft, which keeps them.
        this.rarity = rarity;
        this.category = category;
    }

    public Rarity m_44699_() { return rarity; }

    public int m_44702_() { return 1; }

    public int m_6586_() { return 1; }

    /** Lowest enchanting power at which this level can be rolled. */
    public int m_6183_(int level) { return 1 + level * 10; }

    /** Highest enchanting power at which this level can be rolled. */
    public int m_6175_(int level) { return m_6183_(level) + 5; }

    /** Damage reduction points against the source (summed over worn items, see EnchantmentHelper). */
    public int m_7205_(int level, DamageSource source) { return 0; }

    /** Extra melee damage against the given creature kind. */
    public float m_7335_(int level, MobType mobType) { return 0.0F; }

    /** Whether this and other may sit on the same item (both sides must agree). */
    public final boolean m_44695_(Enchantment other) {
        return m_5975_(other) && other.m_5975_(this);
    }

    protected boolean m_5975_(Enchantment other) { return this != other; }

    /** The translation key, e.g. "enchantment.minecraft.sharpness". */
    public String m_44704_() {
        ResourceLocation id = EnchantmentHelper.idOf(this);
        // Unregistered gives "enchantment.unregistered"; Minecraft's gives
        // "enchantment.unregistered_sadface".
        return id == null ? "enchantment.unregistered" : "enchantment." + id.m_135827_() + "." + id.m_135815_();
    }

    /** Whether the enchantment fits the stack (anvil, commands, loot). */
    public boolean m_6081_(ItemStack stack) { return category.canEnchant(stack.m_41720_()); }

    /** Forge: whether the enchantment may be rolled for the stack at an enchanting table. */
    public boolean canApplyAtEnchantingTable(ItemStack stack) { return category.canEnchant(stack.m_41720_()); }

    /** Called after the wielder hits target. */
    public void m_7677_(LivingEntity attacker, Entity target, int level) {}

    /** Called after the wearer is hurt by attacker. */
    public void m_7675_(LivingEntity user, Entity attacker, int level) {}

    public boolean m_6591_() { return false; }

    /** Whether villagers may offer it. */
    public boolean m_6594_() { return true; }

    /** Whether it may be rolled at an enchanting table or by random enchanting. */
    public boolean m_6592_() { return true; }

    @Override
    public String toString() {
        ResourceLocation id = EnchantmentHelper.idOf(this);
        return id == null ? getClass().getSimpleName() : id.toString();
    }
}
