// Stand-in for Minecraft's ItemStack (the game is not available here): only what the mod calls.
package net.minecraft.world.item;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import java.util.Objects;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ItemAttributeModifierEvent;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private static final String TAG_DAMAGE = "Damage";
    private static final String TAG_REPAIR_COST = "RepairCost";
    private static final String TAG_DISPLAY = "display";
    private static final String TAG_NAME = "Name";
    private static final String TAG_ENCHANTMENTS = "Enchantments";

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item == Items.AIR ? null : item;
        this.count = count;
    }

    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    public boolean isEmpty() { return m_41619_(); }

    public Item m_41720_() {
        return m_41619_() ? Items.AIR : item;
    }

    public int m_41613_() { return m_41619_() ? 0 : count; }

    public void m_41764_(int count) { this.count = count; }

    public void grow(int amount) { this.count += amount; }

    public void m_41774_(int amount) { this.count -= amount; }

    /** Removes up to amount from this stack and returns them as a new stack. */
    public ItemStack split(int amount) {
        int n = Math.min(amount, m_41613_());
        ItemStack part = m_41777_();
        part.m_41764_(n);
        m_41774_(n);
        return part;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.copy();
        return copy;
    }

    public CompoundTag m_41783_() { return tag; }

    public CompoundTag m_41784_() {
        if (this == f_41583_) return new CompoundTag(); // the shared empty stack never keeps a tag
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void m_41751_(CompoundTag tag) {
        if (this != f_41583_) this.tag = tag;
    }

    public int m_41741_() { return m_41720_().getMaxStackSize(); }

    public boolean m_150930_(Item item) { return m_41720_() == item; }

    public boolean m_204117_(TagKey<Item> tagKey) {
        return BuiltInRegistries.f_257033_.m_263177_(m_41720_()).m_203656_(tagKey);
    }

    /** Forge: the item's modifiers for the slot, after ItemAttributeModifierEvent listeners changed them. */
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot) {
        if (m_41619_()) return HashMultimap.create();
        // The stack's own AttributeModifiers tag is ignored here; the real ItemStack uses it in
        // place of the item's defaults when it is present.
        ItemAttributeModifierEvent event = new ItemAttributeModifierEvent(this, slot, m_41720_().m_7167_(slot));
        MinecraftForge.EVENT_BUS.post(event);
        return event.getModifiers();
    }

    // --- durability ---

    public int m_41776_() { return m_41720_().getMaxDamage(); }

    public boolean m_41763_() {
        return !m_41619_() && m_41720_().canBeDepleted() && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    public int m_41773_() { return tag == null ? 0 : tag.m_128451_(TAG_DAMAGE); }

    public void m_41721_(int damage) { m_41784_().m_128405_(TAG_DAMAGE, Math.max(0, damage)); }

    // --- enchanting and anvil ---

    public boolean m_41792_() { return m_41720_().isEnchantable(this) && !m_41793_(); }

    public boolean m_41793_() {
        return tag != null && !tag.m_128437_(TAG_ENCHANTMENTS, Tag.TAG_COMPOUND).isEmpty();
    }

    /** Adds the enchantment to the item's own enchantment list. */
    public void m_41663_(Enchantment enchantment, int level) {
        CompoundTag t = m_41784_();
        var list = t.m_128437_(TAG_ENCHANTMENTS, Tag.TAG_COMPOUND);
        list.add(EnchantmentHelper.storeEnchantment(EnchantmentHelper.idOf(enchantment).toString(), level));
        t.m_128365_(TAG_ENCHANTMENTS, list);
    }

    /** Forge: whether the given enchanted book may be applied to this item on an anvil. */
    public boolean isBookEnchantable(ItemStack book) { return !m_41619_(); }

    public int m_41610_() {
        return tag != null && tag.m_128425_(TAG_REPAIR_COST, Tag.TAG_INT) ? tag.m_128451_(TAG_REPAIR_COST) : 0;
    }

    public void m_41742_(int cost) {
        if (cost > 0) m_41784_().m_128405_(TAG_REPAIR_COST, cost);
        else if (tag != null) tag.m_128473_(TAG_REPAIR_COST);
    }

    // --- names ---

    public boolean m_41788_() {
        return tag != null && tag.getCompound(TAG_DISPLAY).m_128425_(TAG_NAME, Tag.TAG_STRING);
    }

    /** The custom name if set, else the item's translated name. */
    public Component m_41786_() {
        if (m_41788_()) return Component.m_237113_(tag.getCompound(TAG_DISPLAY).m_128461_(TAG_NAME));
        return Component.m_237115_(m_41720_().getDescriptionId());
    }

    /** Sets (or with null clears) the custom name; kept as the name's plain text. */
    public ItemStack m_41714_(Component name) {
        if (name == null) {
            m_41787_();
            return this;
        }
        CompoundTag t = m_41784_();
        CompoundTag display = t.getCompound(TAG_DISPLAY);
        // The real ItemStack stores the name as JSON and parses it back, so styling survives; here
        // only the plain text is kept and read back as a literal.
        display.m_128359_(TAG_NAME, name.getString());
        t.m_128365_(TAG_DISPLAY, display);
        return this;
    }

    public void m_41787_() {
        if (tag == null || !tag.m_128441_(TAG_DISPLAY)) return;
        CompoundTag display = tag.getCompound(TAG_DISPLAY);
        display.m_128473_(TAG_NAME);
        if (display.m_128456_()) tag.m_128473_(TAG_DISPLAY);
        if (tag.m_128456_()) tag = null;
    }

    // --- comparisons used by containers ---

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_();
    }

    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        // Forge's real version also requires compatible capabilities; this stub compares only the
        // item and the tag.
        return isSameItem(a, b) && (a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag));
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.m_41613_() == b.m_41613_() && isSameItemSameTags(a, b);
    }

    @Override
    public String toString() {
        // The real toString gives only the count and the item; this stub also appends the tag.
        return m_41613_() + " " + m_41720_() + (tag != null && !m_41619_() ? tag.toString() : "");
    }
}
