package org.Jalrira.hardcore_region_difficulty.forge.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.Jalrira.hardcore_region_difficulty.common.quality.QualityDefinition;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityRegistry;

/** Client-side sync handler: stores the definition list received from the server into
 *  {@link QualityRegistry}'s remote override and clears it on logout. */
@Mod.EventBusSubscriber(modid = "hardcore_region_difficulty", value = Dist.CLIENT)
public final class QualityClientSync {
    private QualityClientSync() {}

    public static void apply(List<QualityDefinition> definitions) {
        // With an integrated server running, the local definitions are used and the sync is ignored.
        if (Minecraft.m_91087_()
                .m_91092_() != null) return;
        // The remote list stays in effect until logout clears it, so definitions from one server
        // never carry over to the next.
        QualityRegistry.setRemote(definitions);
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        QualityRegistry.clearRemote();
    }
}
