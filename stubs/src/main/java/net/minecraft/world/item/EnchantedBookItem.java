// Stand-in for Minecraft's EnchantedBookItem (the game is not available here): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class EnchantedBookItem extends Item {
    public static final String TAG_STORED_ENCHANTMENTS = "StoredEnchantments";

    public EnchantedBookItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean isEnchantable(ItemStack stack) { return false; }

    /** The book's stored enchantments (a list of {id, lvl} compounds; empty if none). */
    public static ListTag m_41163_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null ? tag.m_128437_(TAG_STORED_ENCHANTMENTS, Tag.TAG_COMPOUND) : new ListTag();
    }

    /** Stores the enchantment on the book; an existing entry for it is raised to the higher level. */
    public static void m_41153_(ItemStack stack, EnchantmentInstance instance) {
        String id = EnchantmentHelper.idOf(instance.enchantment).toString();
        ListTag list = m_41163_(stack);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            if (id.equals(entry.m_128461_("id"))) {
                if (entry.m_128451_("lvl") < instance.level) entry.putShort("lvl", (short) instance.level);
                return;
            }
        }
        list.add(EnchantmentHelper.storeEnchantment(id, instance.level));
        stack.m_41784_().m_128365_(TAG_STORED_ENCHANTMENTS, list);
    }
}
