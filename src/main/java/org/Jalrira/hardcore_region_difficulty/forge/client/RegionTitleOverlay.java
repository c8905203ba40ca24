/*
 * Draws a fading region title on the client HUD: register adds render as an overlay above all
 * others, and on each call render reads the entry from TitleDisplayHandler.current(), works out an
 * opacity from its fade timings and the elapsed wall-clock time, then draws a scaled name line
 * with an icon and subtitle row below it. Once the whole fade cycle has passed, render calls
 * TitleDisplayHandler.clear(), so later frames find nothing to draw.
 */
package org.Jalrira.hardcore_region_difficulty.forge.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.Jalrira.hardcore_region_difficulty.common.client.TitleDisplayHandler;
import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyIcons;

/**
 * Subscribed on the mod event bus and only on the client, so register runs once during overlay
 * registration.
 */
@Mod.EventBusSubscriber(modid = "hardcore_region_difficulty", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class RegionTitleOverlay {

    private static final int SKULL_SIZE = 16;
    private static final int SKULL_GAP = 3;

    private RegionTitleOverlay() {
    }

    @SubscribeEvent
    public static void register(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("region_title", RegionTitleOverlay::render);
    }

    private static void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int width, int height) {
        TitleDisplayHandler.Active active = TitleDisplayHandler.current();
        Minecraft minecraft = Minecraft.m_91087_();
        if (active == null || minecraft.f_91066_.f_92062_) return;

        // Tick durations converted to milliseconds (50 ms per tick)
        float fadeIn = Math.max(1, active.fadeInTicks()) * 50.0F;
        float stay = active.stayTicks() * 50.0F;
        // Fade lengths are floored at one tick so the divisions below never divide by zero; stay
        // may be zero.
        float fadeOut = Math.max(1, active.fadeOutTicks()) * 50.0F;
        float age = System.currentTimeMillis() - active.startMillis();
        // Past the full cycle the entry is cleared rather than drawn at zero opacity.
        if (age >= fadeIn + stay + fadeOut) {
            TitleDisplayHandler.clear();
            return;
        }

        float alpha;
        // Example: fade-in 10 ticks (500 ms), stay 40 (2000 ms), fade-out 20 (1000 ms); at age
        // 2750 ms alpha is 1 - 250/1000 = 0.75, so alphaByte is 191.
        if (age < fadeIn) {
            alpha = age / fadeIn;
        } else if (age < fadeIn + stay) {
            alpha = 1.0F;
        } else {
            alpha = 1.0F - (age - fadeIn - stay) / fadeOut;
        }
        int alphaByte = (int) (alpha * 255.0F);
        // Nearly transparent frames are skipped entirely.
        if (alphaByte < 8) return;

        Font font = minecraft.f_91062_;
        PoseStack pose = graphics.m_280168_();
        float size = (float) active.scale();
        float nameScale = size * 1.25F;
        float subScale = size * 0.9F;
        float centerX = width / 2.0F;
        float y = active.yOffset();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        pose.m_85836_();
        pose.m_252880_(centerX, y, 0.0F);
        pose.m_85841_(nameScale, nameScale, 1.0F);
        graphics.m_280056_(font, active.name(), -font.m_92895_(active.name()) / 2, 0, (alphaByte << 24) | 0xFFFFFF, true);
        pose.m_85849_();

        // The second row starts one scaled line height plus two pixels below the name.
        y += (font.f_92710_ * nameScale) + 2.0F;

        pose.m_85836_();
        pose.m_252880_(centerX, y, 0.0F);
        pose.m_85841_(subScale, subScale, 1.0F);
        int textWidth = font.m_92895_(active.subtitle());
        int totalWidth = SKULL_SIZE + SKULL_GAP + textWidth;
        // Icon and subtitle are centred as one unit; with a 60-pixel subtitle the total is 79 and
        // x is -39.
        int x = -totalWidth / 2;
        // The icon has no colour argument, so its fade comes from the shader colour, which is
        // reset before the text because the text carries its own alpha in the top byte.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alpha);
        ResourceLocation custom = DifficultyIcons.texture(active.icon());
        // The custom icon is used only when it resolves and IconFolder.ensure accepts it;
        // otherwise the skull icon is drawn.
        ResourceLocation icon = custom != null && IconFolder.ensure(custom)
                ? custom : DifficultyIcons.texture(active.skullIcon());
        graphics.m_280411_(icon, x, -SKULL_GAP, SKULL_SIZE, SKULL_SIZE, 0.0F, 0.0F, 1, 1, 1, 1);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        // A negative colour falls back to grey 0xBBBBBB.
        graphics.m_280056_(font, active.subtitle(), x + SKULL_SIZE + SKULL_GAP, 1,
                (alphaByte << 24) | (active.color() >= 0 ? active.color() : 0xBBBBBB), true);
        pose.m_85849_();

        RenderSystem.disableBlend();
    }
}
