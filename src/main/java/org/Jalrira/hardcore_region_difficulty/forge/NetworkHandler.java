/*
 * Sets up one Forge network channel and carries three server-to-client messages on it: region
 * titles, boss titles and the quality definition list. register() must run before any send method,
 * because it binds each packet class to a fixed discriminator, its encoder, its decoding
 * constructor and a main-thread handler. The send methods reach either one player or, for quality
 * sync, every connected player. On receipt, each handler passes the decoded fields to client-side
 * code and then marks the packet handled.
 */
package org.Jalrira.hardcore_region_difficulty.forge;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.Jalrira.hardcore_region_difficulty.common.client.TitleDisplayHandler;
import org.Jalrira.hardcore_region_difficulty.common.network.BossTitlePacket;
import org.Jalrira.hardcore_region_difficulty.common.network.QualitySyncPacket;
import org.Jalrira.hardcore_region_difficulty.common.network.TitleDisplayPacket;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityRegistry;
import org.Jalrira.hardcore_region_difficulty.forge.client.QualityClientSync;

public class NetworkHandler {

    /**
     * Both acceptance predicates require an exact string match, so a client and a server that
     * carry different values here refuse each other's channel.
     */
    private static final String PROTOCOL_VERSION = "7";
    private static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("hardcore_region_difficulty", "main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version)
    );

    public static void register() {
        // Discriminators 0, 1 and 2 identify the packet class on the wire, so both sides must
        // register the same classes under the same numbers.
        INSTANCE.messageBuilder(TitleDisplayPacket.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TitleDisplayPacket::encode)
                .decoder(TitleDisplayPacket::new)
                .consumerMainThread(NetworkHandler::handleTitleDisplay)
                .add();

        INSTANCE.messageBuilder(BossTitlePacket.class, 1, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(BossTitlePacket::encode)
                .decoder(BossTitlePacket::new)
                .consumerMainThread(NetworkHandler::handleBossTitle)
                .add();

        INSTANCE.messageBuilder(QualitySyncPacket.class, 2, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(QualitySyncPacket::encode)
                .decoder(QualitySyncPacket::new)
                .consumerMainThread(NetworkHandler::handleQualitySync)
                .add();
    }

    /**
     * Builds a new QualitySyncPacket from QualityRegistry.allLocal() on each call, so the player
     * gets the registry as it stands when the call is made.
     */
    public static void sendQualitiesTo(ServerPlayer player) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                new QualitySyncPacket(QualityRegistry.allLocal()));
    }

    /**
     * PacketDistributor.ALL sends to every player on the server, for example after the quality
     * definitions change while players are online.
     */
    public static void sendQualitiesToAll() {
        INSTANCE.send(PacketDistributor.ALL.noArg(),
                new QualitySyncPacket(QualityRegistry.allLocal()));
    }

    private static void handleQualitySync(QualitySyncPacket packet, Supplier<NetworkEvent.Context> context) {
        // The nested supplier makes QualityClientSync load only on the client; on a dedicated
        // server nothing runs, but the packet is still marked handled.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                QualityClientSync.apply(packet.getDefinitions()));
        context.get().setPacketHandled(true);
    }

    /**
     * The two overloads differ only in packet type, and the channel uses that class to look up the
     * discriminator registered in register().
     */
    public static void sendToPlayer(ServerPlayer player, TitleDisplayPacket packet) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void sendToPlayer(ServerPlayer player, BossTitlePacket packet) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    private static void handleTitleDisplay(TitleDisplayPacket packet, Supplier<NetworkEvent.Context> context) {
        // Forwards all six decoded fields, in the order displayTitle takes them, and runs on the
        // main thread because the handler was registered with consumerMainThread.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            TitleDisplayHandler.displayTitle(packet.getRegionName(), packet.getDifficultyTitle(),
                    packet.getStructureName(), packet.getDifficultyLevel(),
                    packet.getIcon(), packet.getTitleColor());
        });
        context.get().setPacketHandled(true);
    }

    private static void handleBossTitle(BossTitlePacket packet, Supplier<NetworkEvent.Context> context) {
        // Same client-only pattern as the region title, with four fields for the boss title.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            TitleDisplayHandler.displayBossTitle(packet.getEntityName(), packet.getBossLevel(),
                    packet.getIcon(), packet.getTitleColor());
        });
        context.get().setPacketHandled(true);
    }
}
