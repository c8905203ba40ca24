// Stand-in for Minecraft's GuiGraphics (the game is not available here): records what is drawn, no pixels.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public enum Kind { TEXT, BLIT, FILL, ITEM }

    /**
     * One draw call in screen space (the pose applied): text with its colour (ARGB) and shadow, a texture
     * blit, or a filled rectangle; scale is the pose's x scale, shader the RenderSystem colour at the time.
     */
    public record Drawn(Kind kind, String text, ResourceLocation texture, float x, float y, float width, float height,
                        int color, boolean shadow, float scale, float[] shader) {
        @Override public String toString() {
            return kind + (text != null ? " \"" + text + "\"" : "") + (texture != null ? " " + texture : "")
                    + " @" + x + "," + y + " color=" + Integer.toHexString(color);
        }
    }

    private final PoseStack pose = new PoseStack();
    private final List<Drawn> drawn = new ArrayList<>();

    public List<Drawn> getDrawn() { return drawn; }

    /** The texts drawn so far, in order. */
    public List<String> getTexts() {
        List<String> out = new ArrayList<>();
        for (Drawn d : drawn) if (d.kind() == Kind.TEXT) out.add(d.text());
        return out;
    }

    // pose
    public PoseStack m_280168_() { return pose; }

    private void record(Kind kind, String text, ResourceLocation texture, float x, float y, float w, float h,
                        int color, boolean shadow) {
        PoseStack.Pose p = pose.last();
        drawn.add(new Drawn(kind, text, texture, p.x(x), p.y(y), w * p.sx(), h * p.sy(), color, shadow, p.sx(),
                RenderSystem.getShaderColor()));
    }

    // drawString(Font, String, x, y, color, shadow): returns the x after the text
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        int w = font.m_92895_(text);
        record(Kind.TEXT, text, null, x, y, w, font.f_92710_, color, shadow);
        return x + w + (shadow ? 1 : 0);
    }

    // drawString(Font, Component, x, y, color, shadow)
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    // drawCenteredString(Font, String, centerX, y, color), with shadow
    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, color, true);
    }

    // blit(texture, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight)
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        // u, v, region and texture size are ignored and only place and size are recorded; the game
        // draws just that region of the texture.
        record(Kind.BLIT, null, texture, x, y, width, height, 0xFFFFFFFF, false);
    }

    // blit(texture, x, y, u, v, width, height) from a 256x256 texture
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        record(Kind.BLIT, null, texture, x, y, width, height, 0xFFFFFFFF, false);
    }

    /** An item icon (recorded as the stack's name and count). */
    public void renderItem(net.minecraft.world.item.ItemStack stack, int x, int y) {
        if (stack.m_41619_()) return;
        record(Kind.ITEM, stack.m_41786_().getString() + " x" + stack.m_41613_(), null, x, y, 16, 16, 0xFFFFFFFF, false);
    }

    // fill(x1, y1, x2, y2, color)
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        record(Kind.FILL, null, null, Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1),
                color, false);
    }
}
