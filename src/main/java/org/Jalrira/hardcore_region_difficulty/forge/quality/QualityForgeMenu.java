/*
 * Runs the server side of a forge screen: an eligible item plus enough accepted material produce a
 * preview copy in the result slot, and taking it writes a seeded random quality onto the item and
 * spends material and experience. Any edit to the two input slots reaches slotsChanged, which
 * rebuilds the preview through createResult. The pendingQuality field carries the rolled outcome
 * from that preview to the take handler or the shift-click path. The roll seed lives in the
 * player's persistent data and advances only on a take, so the same inputs keep showing the same
 * roll.
 */
package org.Jalrira.hardcore_region_difficulty.forge.quality;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.Jalrira.hardcore_region_difficulty.common.quality.ForgeMaterials;
import org.Jalrira.hardcore_region_difficulty.common.quality.ItemQuality;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityConfig;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityType;

public class QualityForgeMenu extends AbstractContainerMenu {

   private static final String SEED_TAG = "HrdForgeSeed"; // persists per-player attempt seed

   private static final int ITEM_SLOT = 0;
   private static final int MATERIAL_SLOT = 1;
   private static final int RESULT_SLOT = 2;
   private static final int INV_START = 3;
   /**
    * Exclusive end: menu slots 3 to 29 are the 27 main inventory slots and 30 to 38 are the
    * hotbar, matching the order slots are added in the constructor.
    */
   private static final int INV_END = INV_START + 36;

   /**
    * Overriding the change notification makes every edit to the item or material slot re-run the
    * preview logic.
    */
   private final Container input = new SimpleContainer(2) {
      @Override
      public void m_6596_() {
         super.m_6596_();
         QualityForgeMenu.this.m_6199_(this);
      }
   };
   private final ResultContainer result = new ResultContainer();
   private final ContainerLevelAccess access;
   private final Player player;

   private final DataSlot costData = DataSlot.m_39401_();
   private final DataSlot xpCostData = DataSlot.m_39401_(); // client mirror of the XP cost, synced to the screen
   private QualityType pendingQuality = null; // the quality that will be written on take

   public QualityForgeMenu(final int id, final Inventory inventory, final ContainerLevelAccess access) {
      super(QualityForgeRegistry.QUALITY_FORGE_MENU.get(), id);
      this.access = access;
      this.player = inventory.f_35978_;
      // Costs are read from the config once, when the menu opens, and then reach the client screen
      // through the data slots.
      this.costData.m_6422_(QualityConfig.MATERIAL_COST.get());
      m_38895_(this.costData);
      this.xpCostData.m_6422_(QualityConfig.XP_COST.get());
      m_38895_(this.xpCostData);

      // --- Item slot (eligible items only) ---
      m_38897_(new Slot(this.input, ITEM_SLOT, 8, 48) {
         @Override
         public boolean m_5857_(final ItemStack stack) {
            return ItemQuality.isEligible(stack);
         }

         @Override
         public int m_6641_() {
            // Only one item can sit here, so the forge works on a single item and a take clears
            // the slot outright.
            return 1;
         }
      });

      // --- Material slot ---
      m_38897_(new Slot(this.input, MATERIAL_SLOT, 26, 48));

      // --- Result slot (output only) ---
      m_38897_(new Slot(this.result, 0, 98, 48) {
         @Override
         public boolean m_5857_(final ItemStack stack) {
            return false;
         }

         @Override
         public boolean m_8010_(final Player player) {
            // Creative players can always take; others need an experience level at or above the XP
            // cost, so a cost of 0 lets anyone take.
            return player.m_150110_().f_35937_ || player.f_36078_ >= QualityForgeMenu.this.xpCostData.m_6501_();
         }

         @Override
         public void m_142406_(final Player taker, final ItemStack stack) {
            // Runs after the stack leaves the slot: plays the sound, stamps the quality, clears
            // the item, spends material and XP, advances the seed, then rebuilds the preview.
            access.m_39292_((level, pos) -> level.m_5594_(null, pos, SoundEvents.f_12471_, SoundSource.BLOCKS, 1.0F, 1.0F));
            // Write the rolled quality onto the taken result
            if (!stack.m_41619_()) {
               ItemQuality.set(stack, QualityForgeMenu.this.pendingQuality);
            }
            QualityForgeMenu.this.input.m_6836_(ITEM_SLOT, ItemStack.f_41583_);
            // Shrinking by the cost relies on createResult having offered a result only when the
            // material count was at least that cost.
            QualityForgeMenu.this.input.m_8020_(MATERIAL_SLOT).m_41774_(QualityForgeMenu.this.costData.m_6501_());
            // XP cost — only consumed when creative is not active
            if (!taker.m_150110_().f_35937_ && QualityForgeMenu.this.xpCostData.m_6501_() > 0)
               taker.m_6749_(-QualityForgeMenu.this.xpCostData.m_6501_());
            // Advance seed for next attempt
            taker.getPersistentData().m_128356_(SEED_TAG, taker.m_217043_().m_188505_());
            // The item slot is now empty, so this rebuild clears the preview and pendingQuality.
            QualityForgeMenu.this.createResult();
         }
      });

      // --- Player inventory ---
      for (int row = 0; row < 3; row++)
         for (int col = 0; col < 9; col++)
            m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
      for (int col = 0; col < 9; col++)
         m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
   }

   public int getXpCost() { return this.xpCostData.m_6501_(); }

   public int getMaterialCost() { return this.costData.m_6501_(); }

   @Override
   public void m_6199_(final Container container) {
      super.m_6199_(container);
      // Only changes to the input container rebuild the preview.
      if (container == this.input) this.createResult();
   }

   private void createResult() {
      // Rolls and results are computed only on the server; the client sees the result slot through
      // normal menu sync.
      if (this.player.m_9236_().f_46443_) return;

      final ItemStack item = this.input.m_8020_(ITEM_SLOT);
      final ItemStack material = this.input.m_8020_(MATERIAL_SLOT);

      // Clearing first means every path below that offers nothing leaves an empty result and no
      // pending quality.
      this.result.m_6836_(0, ItemStack.f_41583_);
      this.pendingQuality = null;

      // A switched-off quality system locks the forge: no result is offered.
      if (QualityConfig.isEnabled() && !item.m_41619_() && !material.m_41619_()
            && material.m_41613_() >= this.costData.m_6501_()
            && ForgeMaterials.accepts(item, material, this.player.m_9236_())) {

         // The same stored seed and the same item give the same seed here, so a re-placed item
         // rolls the same quality.
         final long seed = rollSeed(item);
         this.pendingQuality = ItemQuality.rollForge(
               RandomSource.m_216335_(seed), item, this.player.m_36336_());

         // null = no quality rolled → no result
         if (this.pendingQuality == null) {
            this.m_38946_();
            return;
         }

         // The preview is a copy with any existing quality tag removed, and a tag left empty is
         // dropped entirely.
         final ItemStack out = item.m_41777_();
         if (out.m_41783_() != null) {
            out.m_41783_().m_128473_(ItemQuality.TAG);
            if (out.m_41783_().m_128456_()) out.m_41751_(null);
         }
         this.result.m_6836_(0, out);
      }
      // NOTE: the seed is NOT advanced here (only on a successful take),
      // so re-placing the same inputs yields the same roll.
      this.m_38946_();
   }

   /** Derives a seed from the player's persisted forge seed + the item. */
   private long rollSeed(final ItemStack item) {
      // The first forge use seeds the player's persistent data from the player's random source.
      if (!this.player.getPersistentData().m_128441_(SEED_TAG))
         this.player.getPersistentData().m_128356_(SEED_TAG, this.player.m_217043_().m_188505_());
      long seed = this.player.getPersistentData().m_128454_(SEED_TAG);
      // Mixing in the item type and its tag gives different items different rolls under one stored
      // seed; for example, a stored seed of 5 and an item hash of 2 give 5 ^ 62 = 59 before the
      // tag is mixed in.
      seed ^= item.m_41720_().hashCode() * 31L;
      if (item.m_41783_() != null)
         seed ^= item.m_41783_().hashCode();
      return seed;
   }

   @Override
   public ItemStack m_7648_(final Player player, final int index) {
      // Result goes to the inventory from its end, input slots go to the inventory, and inventory
      // stacks go to the two input slots, whose placement rules decide which one accepts them.
      Slot slot = this.f_38839_.get(index);
      if (slot == null || !slot.m_6657_()) return ItemStack.f_41583_;

      ItemStack stack = slot.m_7993_();
      ItemStack original = stack.m_41777_();

      if (index == RESULT_SLOT) {
         if (!slot.m_8010_(player)) return ItemStack.f_41583_;
         // The result slot holds the preview, which carries no quality, so the pending quality is
         // written onto the copy before it is merged into the inventory.
         final ItemStack moving = stack.m_41777_();
         ItemQuality.set(moving, this.pendingQuality);
         // The whole result must fit into the inventory, or nothing is reported as moved.
         if (!this.m_38903_(moving, INV_START, INV_END, true) || !moving.m_41619_())
            return ItemStack.f_41583_;
         slot.m_269060_(ItemStack.f_41583_);
         // Passing an empty stack skips the quality write in onTake, since the moved copy already
         // has it, but still spends material and XP and advances the seed.
         slot.m_142406_(player, ItemStack.f_41583_);
         return original;
      }

      if (index < RESULT_SLOT) {
         if (!this.m_38903_(stack, INV_START, INV_END, false)) return ItemStack.f_41583_;
      } else if (!this.m_38903_(stack, ITEM_SLOT, RESULT_SLOT, false)) return ItemStack.f_41583_;

      if (stack.m_41619_()) slot.m_269060_(ItemStack.f_41583_);
      else slot.m_6654_();

      // An unchanged count means nothing moved, and returning empty stops the shift-click loop.
      if (stack.m_41613_() == original.m_41613_()) return ItemStack.f_41583_;
      slot.m_142406_(player, stack);
      return original;
   }

   @Override
   public boolean m_6875_(final Player player) {
      return m_38889_(this.access, player, QualityForgeRegistry.QUALITY_FORGE.get());
   }

   @Override
   public void m_6877_(final Player player) {
      super.m_6877_(player);
      // Closing hands the item and material back to the player; the result slot only holds a copy
      // and is not returned.
      this.access.m_39292_((level, pos) -> this.m_150411_(player, this.input));
   }
}
