/*
 * Draws the quality forge container screen: a fixed background texture, light shadowed titles and,
 * while the menu reports an experience cost and slot 2 holds an item, a cost line coloured by
 * whether the player can pay it. Slots and items come from AbstractContainerScreen.
 */
package org.Jalrira.hardcore_region_difficulty.forge.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import org.Jalrira.hardcore_region_difficulty.forge.quality.QualityForgeMenu;

/**
 * Экран «Кузницы качеств».
 * <p>
 * Фон — текстура {@code quality_forge.png}; слоты и предметы рисует базовый экран.
 */
public class QualityForgeScreen extends AbstractContainerScreen<QualityForgeMenu> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("hardcore_region_difficulty",
            "textures/gui/quality_forge.png");

    public QualityForgeScreen(QualityForgeMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // 176 by 166 is also the width and height of the region the background draws from the
        // texture's top-left corner.
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        this.f_97728_ = 44;
        this.f_97729_ = 15;
        // подпись инвентаря — на стандартном месте над его слотами
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        guiGraphics.m_280218_(TEXTURE, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_);
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // светлые подписи с тенью
        guiGraphics.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, 0xF0E6D2, true);
        guiGraphics.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, 0xB8B8C6, true);

        // Цена в уровнях опыта, пока в слоте 2 есть предмет; красная, если уровней не хватает.
        int xpCost = this.f_97732_.getXpCost();
        // Every condition must hold: a positive cost, a non-empty slot 2, and a non-null client
        // and player, because the next line reads the player.
        if (xpCost > 0 && this.f_97732_.m_38853_(2).m_6657_() && this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            // Either check suffices, so when the m_150110_ flag is set the cost counts as payable
            // whatever f_36078_ holds.
            boolean enough = this.f_96541_.f_91074_.m_150110_().f_35937_ || this.f_96541_.f_91074_.f_36078_ >= xpCost;
            // 120, 53 is relative to the screen's own origin, like the title positions.
            guiGraphics.m_280614_(this.f_96547_,
                    Component.m_237110_("hardcore_region_difficulty.forge.xp_cost", xpCost),
                    120, 53, enough ? 0x80FF20 : 0xFF6060, true);
        }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The first call draws before the container and the last one after it, so its output lands
        // on top of slots and labels.
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        this.m_280072_(guiGraphics, mouseX, mouseY);
    }
}
