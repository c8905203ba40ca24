// Stand-in for Minecraft's ClickType (the game is not available here): how a slot was clicked.
package net.minecraft.world.inventory;

/**
 * Only two of Minecraft's seven click types.
 */
public enum ClickType {
    /** Plain click: button 0 takes/places all, button 1 half/one. */
    PICKUP,
    /** Shift-click. */
    QUICK_MOVE
}
