// Stand-in for Minecraft's ResultContainer (the game is not available here): the one-slot output of a crafting-like menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class ResultContainer implements Container {
    private ItemStack item = ItemStack.f_41583_;

    public ResultContainer() {}

    @Override public int getContainerSize() { return 1; }

    @Override public ItemStack m_8020_(int slot) { return slot == 0 ? item : ItemStack.f_41583_; }

    @Override public void m_6836_(int slot, ItemStack stack) { if (slot == 0) item = stack; }

    /** Taking from the result always takes the whole stack. */
    @Override
    public ItemStack removeItem(int slot, int amount) {
        if (slot != 0 || item.m_41619_()) return ItemStack.f_41583_;
        ItemStack taken = item;
        item = ItemStack.f_41583_;
        return taken;
    }
}
