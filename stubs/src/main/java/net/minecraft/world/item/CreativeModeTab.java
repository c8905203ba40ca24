// Stand-in for Minecraft's CreativeModeTab (the game is not available here): a tab, known by its key in CreativeModeTabs.
package net.minecraft.world.item;

public final class CreativeModeTab {
    private CreativeModeTab() {}
}
