// Stand-in for Forge's simple channel: every message is encoded to bytes and decoded on the receiving side.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Integer> indexes = new HashMap<>();
    private final Map<Integer, Message<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
        // The direction argument is ignored here; Forge checks a received message's direction
        // against it.
        indexes.put(type, index);
        messages.put(index, new Message<>(encoder, decoder, handler));
    }

    /** Each online target's connection receives the message; the host's client reads its player's connection. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players()) {
            if (player.isOnline()) {
                player.getConnection().add(() -> deliver(message, NetworkDirection.PLAY_TO_CLIENT, null));
                if (Minecraft.m_91087_() != null && Minecraft.m_91087_().f_91074_ == player) {
                    player.readConnection();
                }
            }
        }
    }

    /** Reaches the server with the client's player as sender. */
    public <M> void sendToServer(M message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER, (ServerPlayer) Minecraft.m_91087_().f_91074_);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, @Nullable ServerPlayer sender) {
        Integer index = indexes.get(message.getClass());
        if (index == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        buffer.writeInt(index);
        ((Message<M>) messages.get(index)).encoder().accept(message, buffer);
        Message<Object> received = (Message<Object>) messages.get(buffer.readInt());
        Object decoded = received.decoder().apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        // The handler runs on the sending thread before send returns; Forge runs it on the
        // receiving side's network thread.
        received.handler().accept(decoded, () -> context);
        context.runQueuedWork();
    }
}
