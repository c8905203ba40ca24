// Stand-in for Minecraft's AbstractContainerScreen (the game is not available here): only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    // imageWidth, imageHeight
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    // titleLabelX/Y, inventoryLabelX/Y
    protected int f_97728_ = 8;
    protected int f_97729_ = 6;
    protected int f_97730_ = 8;
    protected int f_97731_ = 166 - 94;
    // leftPos, topPos
    protected int f_97735_;
    protected int f_97736_;
    // menu
    protected final T f_97732_;
    // playerInventoryTitle
    protected final Component f_169604_;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = Component.translatableWithFallback("container.inventory", "Inventory");
    }

    @Override protected void m_7856_() {
        f_97735_ = (width - f_97726_) / 2;
        f_97736_ = (height - f_97727_) / 2;
    }

    // renderBg
    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    // renderLabels: title and inventory caption, relative to the panel
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0x404040, false);
        graphics.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0x404040, false);
    }

    // render: background, then the slots' items and the labels in panel space
    @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        // This draws items only, while the game also highlights the hovered slot.
        for (Slot slot : f_97732_.f_38839_) graphics.renderItem(slot.m_7993_(), slot.x, slot.y);
        m_280003_(graphics, mouseX, mouseY);
        graphics.m_280168_().m_85849_();
    }

    // renderTooltip: the name of the item under the mouse
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        for (Slot slot : f_97732_.f_38839_) {
            int x = f_97735_ + slot.x, y = f_97736_ + slot.y;
            // This draws the name as plain shadowed text even while an item is carried, whereas
            // the game shows no tooltip then.
            if (slot.m_6657_() && mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
                graphics.m_280614_(f_96547_, slot.m_7993_().m_41786_(), mouseX + 12, mouseY - 12, 0xFFFFFFFF, true);
                return;
            }
        }
    }
}
