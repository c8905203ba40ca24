/*
 * Registers the forge block, its block item and its menu type under the mod namespace, each named
 * quality_forge, through three deferred registers. The menu type's factory builds QualityForgeMenu
 * for the client side of an opened screen, and addToCreativeTab adds the item to one creative tab.
 */
package org.Jalrira.hardcore_region_difficulty.forge.quality;

import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Forge-side registration for the Quality Forge block, item and menu, using its own
 * DeferredRegisters.
 */
public final class QualityForgeRegistry {

   public static final DeferredRegister<Block> BLOCKS =
         DeferredRegister.create(ForgeRegistries.BLOCKS, "hardcore_region_difficulty");
   public static final DeferredRegister<Item> ITEMS =
         DeferredRegister.create(ForgeRegistries.ITEMS, "hardcore_region_difficulty");
   public static final DeferredRegister<MenuType<?>> MENUS =
         DeferredRegister.create(ForgeRegistries.MENU_TYPES, "hardcore_region_difficulty");

   public static final RegistryObject<Block> QUALITY_FORGE =
         BLOCKS.register("quality_forge", QualityForgeBlock::new);

   public static final RegistryObject<Item> QUALITY_FORGE_ITEM =
         ITEMS.register("quality_forge", () -> new BlockItem(QUALITY_FORGE.get(), new Item.Properties()));

   public static final RegistryObject<MenuType<QualityForgeMenu>> QUALITY_FORGE_MENU =
         MENUS.register("quality_forge", () ->
               IForgeMenuType.create((id, inventory, buf) -> new QualityForgeMenu(id, inventory, ContainerLevelAccess.f_39287_)));

   private QualityForgeRegistry() {}

   public static void addToCreativeTab(final BuildCreativeModeTabContentsEvent event) {
      // The item is added only when the event is for this one tab; other tabs skip it.
      if (event.getTabKey() == CreativeModeTabs.f_256791_)
         event.accept(QUALITY_FORGE_ITEM);
   }
}
