// Stand-in for Minecraft's Container (the game is not available here): only what the mod calls.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    /** The stack in the slot (the live stack, not a copy). */
    ItemStack m_8020_(int slot);

    /** Puts the stack in the slot. */
    void m_6836_(int slot, ItemStack stack);

    /** Marks the contents changed. */
    default void m_6596_() {}

    default int getMaxStackSize() { return 64; }

    /** Takes up to amount from the slot and returns it. */
    default ItemStack removeItem(int slot, int amount) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.split(amount);
        if (stack.m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        else m_6596_();
        return taken;
    }
}
