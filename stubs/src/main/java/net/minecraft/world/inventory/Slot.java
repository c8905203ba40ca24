// Stand-in for Minecraft's Slot (the game is not available here): only what the mod calls or overrides.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    /** Index in the container. */
    public final int slot;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    /** Whether the stack may be put here. */
    public boolean m_5857_(ItemStack stack) { return true; }

    /** Whether the player may take from here. */
    public boolean m_8010_(Player player) { return true; }

    /** Called after the player took the stack out. */
    public void m_142406_(Player player, ItemStack stack) { m_6654_(); }

    /** Largest stack this slot holds. */
    public int m_6641_() { return container.getMaxStackSize(); }

    public int getMaxStackSize(ItemStack stack) { return Math.min(m_6641_(), stack.m_41741_()); }

    public ItemStack m_7993_() { return container.m_8020_(slot); }

    public boolean m_6657_() { return !m_7993_().m_41619_(); }

    public void set(ItemStack stack) {
        container.m_6836_(slot, stack);
        m_6654_();
    }

    /** Set by a player's action. */
    public void m_269060_(ItemStack stack) { set(stack); }

    public void m_6654_() { container.m_6596_(); }

    public ItemStack remove(int amount) { return container.removeItem(slot, amount); }
}
