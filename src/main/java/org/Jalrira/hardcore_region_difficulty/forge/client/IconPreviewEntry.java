package org.Jalrira.hardcore_region_difficulty.forge.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyIcons;

/** Cloth entry that shows a live 24×24 preview of the given icon id next to its label. When the
 *  icon id is valid but has no texture of its own, the fallback icon is shown and tagged as default. */
public final class IconPreviewEntry extends AbstractConfigListEntry<Object> {
    private static final int SIZE = 24;
    private final Supplier<String> iconSupplier;
    private final Supplier<String> fallbackSupplier;
    private final Component label;

    public IconPreviewEntry(Component label, Supplier<String> iconSupplier, Supplier<String> fallbackSupplier) {
        super(label, false);
        this.label = label;
        this.iconSupplier = iconSupplier;
        this.fallbackSupplier = fallbackSupplier;
    }

    @Override
    public void render(GuiGraphics g, int index, int y, int x, int entryWidth, int entryHeight,
                       int mouseX, int mouseY, boolean isHovered, float delta) {
        // Base entry render first; the label and preview are painted on top.
        super.render(g, index, y, x, entryWidth, entryHeight, mouseX, mouseY, isHovered, delta);

        Minecraft mc = Minecraft.m_91087_();

        g.m_280614_(mc.f_91062_, label, x, y + (entryHeight - mc.f_91062_.f_92718_) / 2, 0xFFFFFF, true);

        // A valid id whose texture can't be resolved falls back to the fallback icon and is
        // marked as default; otherwise no mark is drawn.
        String iconStr = iconSupplier.get();
        // Only a valid id is resolved to a texture; an invalid one goes straight to the fallback
        // without the default tag.
        boolean validId = DifficultyIcons.isValid(iconStr);
        ResourceLocation tex = validId ? DifficultyIcons.texture(iconStr) : null;
        // The default tag is shown only when the id is valid but has no texture; an invalid id
        // still shows the fallback, just untagged.
        boolean defaultFallback = (tex == null) && validId;
        if (tex == null) tex = DifficultyIcons.texture(fallbackSupplier.get());
        int iconX = x + entryWidth - SIZE - 4;
        int iconY = y + (entryHeight - SIZE) / 2;
        // The dark backing square extends 2 px past the icon on every side, so it stays visible
        // even when the icon fails to load.
        g.m_280509_(iconX - 2, iconY - 2, iconX + SIZE + 2, iconY + SIZE + 2, 0x66000000);
        if (IconFolder.ensure(tex)) {
            // Blending is enabled only for this blit so transparent PNG pixels show through, and
            // it is turned off again so later drawing is unaffected.
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            g.m_280411_(tex, iconX, iconY, SIZE, SIZE, 0f, 0f, 1, 1, 1, 1);
            RenderSystem.disableBlend();
        } else {
            // A red "?" marks an icon that cannot be loaded, whether it is the chosen one or the
            // fallback.
            g.m_280137_(mc.f_91062_, "?", iconX + SIZE / 2, iconY + (SIZE - mc.f_91062_.f_92718_) / 2, 0xFF5555);
        }

        if (defaultFallback) {
            Component defaulted = Component.m_237115_("hardcore_region_difficulty.config.region_editor.icon_default");
            // The tag is right-aligned 6 px to the left of the icon by measuring its width.
            int tagX = iconX - 6 - mc.f_91062_.m_92852_(defaulted);
            g.m_280614_(mc.f_91062_, defaulted, tagX, y + (entryHeight - mc.f_91062_.f_92718_) / 2, 0xAAAAAA, true);
        }
    }

    @Override public int getItemHeight() { return 32; }
    /**
     * The entry only displays a preview; it holds no value, so save and isEdited do nothing.
     */
    @Override public Object getValue() { return null; }
    @Override public Optional<Object> getDefaultValue() { return Optional.empty(); }
    @Override public void save() {}
    @Override public boolean isEdited() { return false; }
    @Override public List<? extends GuiEventListener> m_6702_() { return Collections.emptyList(); }
    @Override public List<? extends NarratableEntry> narratables() { return Collections.emptyList(); }
}
