// Stand-in for Minecraft's EnchantmentHelper (the game is not available here): only what the mod calls.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EnchantmentHelper {
    private static final String TAG_ENCHANTMENTS = "Enchantments";

    private EnchantmentHelper() {}

    public static ResourceLocation idOf(Enchantment enchantment) {
        return BuiltInRegistries.ENCHANTMENT.m_7981_(enchantment);
    }

    /** One {id:"ns:path", lvl:short} entry as stored in an item's tag. */
    public static CompoundTag storeEnchantment(String id, int level) {
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", id);
        // Clamps the level to 0..255; Minecraft stores the short unclamped.
        entry.putShort("lvl", (short) Math.max(0, Math.min(255, level)));
        return entry;
    }

    private static Map<Enchantment, Integer> read(ListTag list) {
        Map<Enchantment, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            ResourceLocation id = ResourceLocation.m_135820_(entry.m_128461_("id"));
            Enchantment e = BuiltInRegistries.ENCHANTMENT.m_7745_(id);
            // Levels are kept unclamped here; Minecraft clamps them to 0..255.
            if (e != null) map.put(e, entry.m_128451_("lvl"));
        }
        return map;
    }

    private static ListTag itemEnchantments(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? new ListTag() : tag.m_128437_(TAG_ENCHANTMENTS, Tag.TAG_COMPOUND);
    }

    /** Enchantments on the stack (stored ones for an enchanted book), in stored order. */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        return read(stack.m_150930_(Items.f_42690_) ? EnchantedBookItem.m_41163_(stack) : itemEnchantments(stack));
    }

    /** Level of the enchantment applied to the item itself (0 if absent; a book's stored ones do not count). */
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        if (stack.m_41619_()) return 0;
        ResourceLocation id = idOf(enchantment);
        ListTag list = itemEnchantments(stack);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            if (id != null && id.equals(ResourceLocation.m_135820_(entry.m_128461_("id")))) {
                return Math.max(0, Math.min(255, entry.m_128451_("lvl")));
            }
        }
        return 0;
    }

    /** Replaces the stack's enchantments (stored ones for an enchanted book); an empty map removes them. */
    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        enchantments.forEach((e, level) -> {
            ResourceLocation id = idOf(e);
            if (e != null && id != null) list.add(storeEnchantment(id.toString(), level));
        });
        // For an enchanted book this replaces the stored list. Minecraft only merges into it, and
        // its empty map clears Enchantments instead.
        String key = stack.m_150930_(Items.f_42690_) ? EnchantedBookItem.TAG_STORED_ENCHANTMENTS : TAG_ENCHANTMENTS;
        if (!list.isEmpty()) {
            stack.m_41784_().m_128365_(key, list);
        } else if (stack.m_41783_() != null) {
            stack.m_41783_().m_128473_(key);
        }
    }

    /** Total protection points of the given worn items against the damage source. */
    public static int m_44856_(Iterable<ItemStack> stacks, DamageSource source) {
        int total = 0;
        for (ItemStack stack : stacks) {
            for (Map.Entry<Enchantment, Integer> e : m_44831_(stack).entrySet()) {
                total += e.getKey().m_7205_(e.getValue(), source);
            }
        }
        return total;
    }

    /**
     * Enchants the stack as an enchanting table at the given power would (a book becomes an
     * enchanted book); returns the stack (or the new book).
     */
    public static ItemStack m_220292_(RandomSource random, ItemStack stack, int power, boolean treasure) {
        boolean book = stack.m_150930_(Items.BOOK);
        List<EnchantmentInstance> picked = selectEnchantment(random, stack, power, treasure);
        ItemStack out = book ? new ItemStack(Items.f_42690_) : stack;
        // The book's tag is copied onto the new book; Minecraft's enchanted book starts without
        // it.
        if (book && stack.m_41783_() != null) out.m_41751_(stack.m_41783_().copy());
        for (EnchantmentInstance inst : picked) {
            if (book) EnchantedBookItem.m_41153_(out, inst);
            else out.m_41663_(inst.enchantment, inst.level);
        }
        return out;
    }

    /** Weighted pick of compatible enchantments for the power; each extra one is less likely. */
    public static List<EnchantmentInstance> selectEnchantment(RandomSource random, ItemStack stack, int power, boolean treasure) {
        List<EnchantmentInstance> result = new ArrayList<>();
        int value = stack.m_41720_().getEnchantmentValue();
        if (value <= 0 && !stack.m_150930_(Items.BOOK)) return result;
        value = Math.max(value, 1);
        // The item's enchantability nudges the power up, then it is jittered by up to 15% either way.
        power += 1 + random.m_188503_(value / 4 + 1) + random.m_188503_(value / 4 + 1);
        float jitter = (random.m_188501_() + random.m_188501_() - 1.0F) * 0.15F;
        power = Math.max(1, Math.round(power + power * jitter));
        List<EnchantmentInstance> available = availableFor(power, stack, treasure);
        while (!available.isEmpty()) {
            EnchantmentInstance chosen = weightedPick(random, available);
            result.add(chosen);
            available.removeIf(inst -> !inst.enchantment.m_44695_(chosen.enchantment));
            if (random.m_188503_(50) > power) break;
            power /= 2;
        }
        return result;
    }

    private static List<EnchantmentInstance> availableFor(int power, ItemStack stack, boolean treasure) {
        List<EnchantmentInstance> list = new ArrayList<>();
        boolean book = stack.m_150930_(Items.BOOK);
        for (Enchantment e : BuiltInRegistries.ENCHANTMENT) {
            if (e.m_6591_() && !treasure || !e.m_6592_() || !(book || e.canApplyAtEnchantingTable(stack))) continue;
            for (int level = e.m_6586_(); level >= e.m_44702_(); level--) {
                if (power >= e.m_6183_(level) && power <= e.m_6175_(level)) {
                    list.add(new EnchantmentInstance(e, level));
                    break;
                }
            }
        }
        return list;
    }

    private static EnchantmentInstance weightedPick(RandomSource random, List<EnchantmentInstance> list) {
        int total = 0;
        for (EnchantmentInstance inst : list) total += inst.enchantment.m_44699_().getWeight();
        int r = random.m_188503_(total);
        for (EnchantmentInstance inst : list) {
            r -= inst.enchantment.m_44699_().getWeight();
            if (r < 0) return inst;
        }
        return list.get(list.size() - 1);
    }
}
