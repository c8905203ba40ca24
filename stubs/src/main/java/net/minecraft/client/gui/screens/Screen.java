// Stand-in for Minecraft's Screen (the game is not available here): only what the mod calls, plus init for the host.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public class Screen implements GuiEventListener {
    // title
    protected final Component f_96539_;
    // minecraft
    protected Minecraft f_96541_;
    // font
    protected Font f_96547_;
    public int width;
    public int height;

    protected Screen(Component title) { this.f_96539_ = title; }

    /** Host (the game does this when the screen opens): attach to the client at a GUI size, then lay out. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.width = width;
        this.height = height;
        // This only lays out. The game's init also triggers narration at this point.
        m_7856_();
    }

    // init: lay out after the size is known
    protected void m_7856_() {}

    // render
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

    // renderBackground: the dark shade behind a screen
    public void m_280273_(GuiGraphics graphics) { graphics.m_280509_(0, 0, width, height, 0xC0101010); }
}
