// Stand-in for Forge's SimpleChannel (Forge is not available here): encodes messages to bytes and hands them to the receiving side.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final String protocolVersion;
    private final Predicate<String> clientAcceptedVersions;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();

    private record Message<M>(int index, Class<M> type, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {}

    public SimpleChannel(ResourceLocation name, String protocolVersion, Predicate<String> clientAcceptedVersions,
                         Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.protocolVersion = protocolVersion;
        this.clientAcceptedVersions = clientAcceptedVersions;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(type, index, direction);
    }

    public final class MessageBuilder<M> {
        private final Class<M> type;
        private final int index;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(Class<M> type, int index, NetworkDirection direction) {
            this.type = type;
            this.index = index;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            // The handler runs at once through the context's enqueueWork, and the packet is never
            // marked handled, while Forge queues the handler for the main thread and marks the
            // packet handled itself.
            this.consumer = (msg, ctx) -> ctx.get().enqueueWork(() -> consumer.accept(msg, ctx));
            return this;
        }

        public void add() {
            if (index < 0 || index > 255) throw new IllegalArgumentException("Discriminator out of range: " + index);
            if (encoder == null || decoder == null || consumer == null) {
                throw new IllegalStateException("Message " + type.getName() + " needs an encoder, a decoder and a consumer");
            }
            if (byIndex.containsKey(index)) throw new IllegalArgumentException("Discriminator " + index + " used twice on " + name);
            Message<M> message = new Message<>(index, type, direction, encoder, decoder, consumer);
            byIndex.put(index, message);
            byClass.put(type, message);
        }
    }

    // Server to client: each target player's client decodes its own copy of the bytes and runs the handler.
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // The client predicate is tested against this channel's own version on every send, while
        // Forge tests it once, at login, against the version the server announces.
        if (!clientAcceptedVersions.test(protocolVersion)) {
            throw new IllegalStateException("Clients refuse protocol version " + protocolVersion + " of channel " + name);
        }
        byte[] bytes = encode(message);
        for (ServerPlayer player : target.players()) {
            // Delivery stays in-process: each target's copy is decoded and handled inside send
            // instead of being written to the player's connection.
            receiveOnClient(player, bytes);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M message) {
        Message<M> spec = (Message<M>) byClass.get(message.getClass());
        if (spec == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(spec.index());
        spec.encoder().accept(message, buf);
        return buf.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private <M> void receiveOnClient(ServerPlayer player, byte[] bytes) {
        FriendlyByteBuf buf = new FriendlyByteBuf(bytes);
        int index = buf.readByte() & 0xFF;
        Message<M> spec = (Message<M>) byIndex.get(index);
        if (spec.direction() != NetworkDirection.PLAY_TO_CLIENT) {
            throw new IllegalStateException("Message " + spec.type().getName() + " may not be sent to a client");
        }
        M decoded = spec.decoder().apply(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Message " + spec.type().getName() + " left " + buf.readableBytes() + " bytes unread");
        }
        NetworkEvent.Context context = new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null);
        spec.consumer().accept(decoded, () -> context);
    }
}
