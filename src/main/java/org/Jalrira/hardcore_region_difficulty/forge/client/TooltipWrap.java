/*
 * Splits each tooltip component into several line components via the client word wrap, returning
 * the input unchanged when wrapping cannot run.
 */
package org.Jalrira.hardcore_region_difficulty.forge.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/**
 * Runs tooltip text through Minecraft's standard word wrap, so every tooltip
 * becomes a block of short lines.
 */
public final class TooltipWrap {

    private static final int WIDTH = 230;

    private TooltipWrap() {}

    public static Component[] wrap(Component... parts) {
        Minecraft mc = Minecraft.m_91087_();
        // With no client instance or a null f_91062_, the caller's parts come back as they were.
        if (mc == null || mc.f_91062_ == null) {
            return parts;
        }
        List<Component> out = new ArrayList<>();
        for (Component part : parts) {
            Style style = part.m_7383_();
            for (FormattedText line : mc.f_91062_.m_92865_().m_92414_(part, WIDTH, style)) {
                // Each wrapped line becomes a literal carrying the part's own style, so inner
                // sibling styling collapses into that one style.
                out.add(Component.m_237113_(line.getString()).m_130948_(style));
            }
        }
        return out.toArray(new Component[0]);
    }
}
