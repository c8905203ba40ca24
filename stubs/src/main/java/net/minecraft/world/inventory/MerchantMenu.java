// Stand-in for Minecraft's MerchantMenu (the game is not available here): only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffers;

/** A trade screen's menu; it holds the merchant's offers (the live list). */
public class MerchantMenu extends AbstractContainerMenu {
    private final MerchantOffers offers;

    public MerchantMenu(int containerId, Inventory inventory, MerchantOffers offers) {
        super(null, containerId);
        this.offers = offers;
    }

    public MerchantOffers getOffers() { return offers; }

    /**
     * Shift-click moves nothing here, unlike Minecraft.
     */
    @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }

    @Override public boolean m_6875_(Player player) { return true; }
}
