// Stand-in for Minecraft's MerchantOffer (the game is not available here): only what the mod calls.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack baseCostA;
    private final ItemStack costB;
    private final ItemStack result;
    /**
     * Uses stay fixed at construction here; the game's offer counts them up with each trade and
     * can run out of stock.
     */
    private final int uses;
    private final int maxUses;
    private final int xp;
    private final float priceMultiplier;
    private int specialPriceDiff;
    private int demand;

    public MerchantOffer(ItemStack costA, ItemStack costB, ItemStack result, int uses, int maxUses, int xp, float priceMultiplier) {
        this.baseCostA = costA;
        this.costB = costB;
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
    }

    public MerchantOffer(ItemStack costA, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this(costA, ItemStack.f_41583_, result, 0, maxUses, xp, priceMultiplier);
    }

    /** First cost before demand and special price. */
    public ItemStack m_45352_() { return baseCostA; }

    /** The first cost as charged: base + demand part + special price, held within 1..max stack size. */
    public ItemStack getCostA() {
        ItemStack cost = baseCostA.m_41777_();
        if (cost.m_41619_()) return cost;
        int base = baseCostA.m_41613_();
        int demandPart = Math.max(0, (int) Math.floor(base * demand * priceMultiplier));
        cost.m_41764_(Math.max(1, Math.min(cost.m_41741_(), base + demandPart + specialPriceDiff)));
        return cost;
    }

    public ItemStack m_45364_() { return costB; }

    public ItemStack m_45368_() { return result; }

    public int m_45375_() { return demand; }

    public void setDemand(int demand) { this.demand = demand; }

    public int m_45377_() { return specialPriceDiff; }

    public void m_45359_(int diff) { this.specialPriceDiff = diff; }

    public float m_45378_() { return priceMultiplier; }

    public int m_45379_() { return xp; }

    @Override
    public String toString() {
        return getCostA() + (costB.m_41619_() ? "" : " + " + costB) + " -> " + result + " (" + uses + "/" + maxUses + ")";
    }
}
