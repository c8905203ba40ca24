// Stand-in for Forge's ForgeGui (Forge is not available here): the in-game HUD that overlays are drawn on.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
