// Stand-in for Minecraft's Inventory (the game is not available here): only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** Slots 0-8 hotbar, 9-35 main, 36-39 armor (feet to head), 40 off hand. */
public class Inventory implements Container {
    /** items: hotbar and main inventory. */
    public final List<ItemStack> f_35974_ = filled(36);
    /** armor: feet, legs, chest, head. */
    public final List<ItemStack> f_35975_ = filled(4);
    public final List<ItemStack> offhand = filled(1);
    /** The owner. */
    public final Player f_35978_;
    /** selected: the hotbar slot held in the main hand. */
    public int f_35977_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    private static List<ItemStack> filled(int size) {
        ItemStack[] stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
        return Arrays.asList(stacks);
    }

    private List<ItemStack> listFor(int index) {
        if (index < 36) return f_35974_;
        if (index < 40) return f_35975_;
        return offhand;
    }

    private static int offsetIn(int index) {
        return index < 36 ? index : index < 40 ? index - 36 : index - 40;
    }

    public ItemStack getSelected() {
        return f_35974_.get(f_35977_);
    }

    /** The stack in an equipment slot. */
    public ItemStack getBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> getSelected();
            case OFFHAND -> offhand.get(0);
            default -> f_35975_.get(slot.getIndex());
        };
    }

    public void setBySlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> f_35974_.set(f_35977_, stack);
            case OFFHAND -> offhand.set(0, stack);
            default -> f_35975_.set(slot.getIndex(), stack);
        }
    }

    @Override
    public int getContainerSize() {
        return 41;
    }

    @Override
    public ItemStack m_8020_(int index) {
        return index < 0 || index >= getContainerSize() ? ItemStack.f_41583_ : listFor(index).get(offsetIn(index));
    }

    @Override
    public void m_6836_(int index, ItemStack stack) {
        // An index past 40 throws here, while Minecraft's ignores it.
        listFor(index).set(offsetIn(index), stack);
    }

    /**
     * Puts a stack into the hotbar/main inventory: onto equal stacks first, then into empty
     * slots. Whatever did not fit stays in the given stack; true when all of it went in.
     */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            ItemStack slot = f_35974_.get(i);
            if (!slot.m_41619_() && ItemStack.isSameItemSameTags(slot, stack)) {
                int moved = Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_());
                if (moved > 0) {
                    slot.grow(moved);
                    stack.m_41774_(moved);
                }
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                f_35974_.set(i, stack.split(stack.m_41613_()));
            }
        }
        return stack.m_41619_();
    }

    /** Gives a stack back to the player; what does not fit is dropped at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack)) {
            f_35978_.drop(stack.m_41777_());
            stack.m_41764_(0);
        }
    }
}
