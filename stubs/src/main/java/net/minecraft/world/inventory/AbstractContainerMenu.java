// Stand-in for Minecraft's AbstractContainerMenu (the game is not available here): only what the mod calls or overrides.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    /** The menu's slots, by menu index. */
    public final List<Slot> f_38839_ = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;

    /**
     * Drops both arguments; Minecraft keeps the menu type and container id.
     */
    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
    }

    /** Adds a slot. */
    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    /** Adds an int to keep in step with the client. */
    protected DataSlot m_38895_(DataSlot data) {
        return data;
    }

    public Slot m_38853_(int index) { return f_38839_.get(index); }

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { this.carried = stack; }

    /** Called when a container of this menu changed. */
    public void m_6199_(Container container) {}

    /** Sends changed slots and data to the client; the stand-in has no client connection, so there is nothing to send. */
    public void m_38946_() {}

    /** Shift-click on the slot: moves its stack elsewhere in the menu and returns what was there (empty = stop). */
    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    /** The menu is closed: the stack on the cursor goes back to the player. */
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) {
            player.m_150109_().placeItemBackInInventory(carried);
            carried = ItemStack.f_41583_;
        }
    }

    /** Whether the player is still at the block the menu belongs to (within 8 blocks). */
    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.m_8055_(pos).m_60713_(block)
            && distanceToSqr(player, pos) <= 64.0, true);
    }

    private static double distanceToSqr(Player player, BlockPos pos) {
        double dx = player.m_20185_() - (pos.m_123341_() + 0.5);
        double dy = player.m_20186_() - (pos.m_123342_() + 0.5);
        double dz = player.m_20189_() - (pos.m_123343_() + 0.5);
        return dx * dx + dy * dy + dz * dz;
    }

    /** Gives every stack in the container back to the player and empties it. */
    protected void m_150411_(Player player, Container container) {
        // Always gives the stacks back; Minecraft drops them instead when the player is dead or
        // disconnected.
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (!stack.m_41619_()) {
                container.m_6836_(i, ItemStack.f_41583_);
                player.m_150109_().placeItemBackInInventory(stack);
            }
        }
    }

    /**
     * Moves the stack into slots [start, end) (from the end when reverse): first onto matching
     * stacks, then into empty slots that accept it. The stack shrinks by what moved; true if anything did.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41741_() > 1) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack there = slot.m_7993_();
                if (there.m_41619_() || !ItemStack.isSameItemSameTags(stack, there) || !slot.m_5857_(stack)) continue;
                int room = slot.getMaxStackSize(there) - there.m_41613_();
                if (room <= 0) continue;
                int n2 = Math.min(room, stack.m_41613_());
                there.grow(n2);
                stack.m_41774_(n2);
                slot.m_6654_();
                moved = true;
            }
        }
        // Fills every empty slot that fits; Minecraft stops after the first empty slot it fills.
        for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
            if (slot.m_6657_() || !slot.m_5857_(stack)) continue;
            slot.set(stack.split(slot.getMaxStackSize(stack)));
            moved = true;
        }
        return moved;
    }

    /**
     * Host: a click on a menu slot by the player, as the game's client would send it.
     * PICKUP with button 0 takes or places the whole stack, button 1 half / one item;
     * QUICK_MOVE repeats quickMoveStack while it keeps moving the same item.
     */
    public void clicked(int index, int button, ClickType type, Player player) {
        // Index -999, which Minecraft treats as a click outside the window that drops the carried
        // stack, throws here.
        Slot slot = f_38839_.get(index);
        if (type == ClickType.QUICK_MOVE) {
            ItemStack moved = m_7648_(player, index);
            while (!moved.m_41619_() && ItemStack.isSameItem(slot.m_7993_(), moved)) {
                moved = m_7648_(player, index);
            }
            return;
        }
        ItemStack there = slot.m_7993_();
        if (carried.m_41619_()) {
            if (there.m_41619_() || !slot.m_8010_(player)) return;
            ItemStack taken = slot.remove(button == 0 ? there.m_41613_() : (there.m_41613_() + 1) / 2);
            carried = taken;
            slot.m_142406_(player, taken);
        } else if (slot.m_5857_(carried)) {
            if (there.m_41619_() || ItemStack.isSameItemSameTags(there, carried)) {
                int room = slot.getMaxStackSize(carried) - there.m_41613_();
                int n = Math.min(room, button == 0 ? carried.m_41613_() : 1);
                if (n <= 0) return;
                if (there.m_41619_()) slot.set(carried.split(n));
                else {
                    there.grow(n);
                    carried.m_41774_(n);
                    slot.m_6654_();
                }
            } else if (slot.m_8010_(player) && carried.m_41613_() <= slot.getMaxStackSize(carried)) {
                ItemStack previous = there;
                slot.set(carried);
                carried = previous;
            }
        } else if (slot.m_8010_(player) && ItemStack.isSameItemSameTags(there, carried)
                && carried.m_41613_() + there.m_41613_() <= carried.m_41741_()) {
            ItemStack taken = slot.remove(there.m_41613_());
            carried.grow(taken.m_41613_());
            slot.m_142406_(player, taken);
        }
        if (carried.m_41619_()) carried = ItemStack.f_41583_;
    }
}
