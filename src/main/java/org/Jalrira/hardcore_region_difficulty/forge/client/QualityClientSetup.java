package org.Jalrira.hardcore_region_difficulty.forge.client;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.Jalrira.hardcore_region_difficulty.forge.quality.QualityForgeRegistry;

/** Client-only wiring: registers the {@link QualityForgeScreen} against
 *  {@link QualityForgeRegistry#QUALITY_FORGE_MENU}. Runs on {@link Dist#CLIENT} only so the dedicated
 *  server never touches {@link MenuScreens}. */
@Mod.EventBusSubscriber(modid = "hardcore_region_difficulty", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class QualityClientSetup {
    private QualityClientSetup() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Screen registration is queued with enqueueWork so it runs on the main thread and not on
        // a parallel setup thread.
        event.enqueueWork(() -> MenuScreens.m_96206_(QualityForgeRegistry.QUALITY_FORGE_MENU.get(), QualityForgeScreen::new));
    }
}
