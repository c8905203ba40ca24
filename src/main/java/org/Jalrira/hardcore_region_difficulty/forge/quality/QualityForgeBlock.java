package org.Jalrira.hardcore_region_difficulty.forge.quality;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Quality Forge block: using it on the server opens {@link QualityForgeMenu}, bound to this
 * block's level and position so the menu's take sound and the return of items on close work.
 */
public class QualityForgeBlock extends Block {

   public QualityForgeBlock() {
      super(Properties.of());
   }

   @Override
   public InteractionResult use(final BlockState state, final Level level, final BlockPos pos, final Player player,
                                final InteractionHand hand, final BlockHitResult hit) {
      // Only the server opens the menu. The client reaches the return below without opening
      // anything, so no second menu appears.
      if (!level.isClientSide) {
         player.openMenu(new SimpleMenuProvider(
               (id, inventory, p) -> new QualityForgeMenu(id, inventory, ContainerLevelAccess.create(level, pos)),
               getName()));
      }
      // This gives SUCCESS on the client, which swings the hand, and CONSUME on the server.
      return InteractionResult.sidedSuccess(level.isClientSide);
   }
}
