/*
 * Carries a CompoundTag from the server to the client, writing it to the buffer and reading it
 * back, then hands it to FeudalClientState.apply on the client.
 */
package com.welrelix.vassalsuzerain.network.clientbound;

import com.welrelix.vassalsuzerain.client.FeudalClientState;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncFeudalDataS2CPacket {
    private final CompoundTag tag;

    public SyncFeudalDataS2CPacket(CompoundTag tag) {
        this.tag = tag;
    }

    public static void encode(SyncFeudalDataS2CPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130079_(packet.tag);
    }

    public static SyncFeudalDataS2CPacket decode(FriendlyByteBuf buffer) {
        CompoundTag tag = buffer.m_130260_();
        // A null tag read from the buffer becomes an empty CompoundTag, so apply never receives
        // null.
        return new SyncFeudalDataS2CPacket(tag == null ? new CompoundTag() : tag);
    }

    public static void handle(SyncFeudalDataS2CPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // enqueueWork runs the state update on the main thread rather than the network thread.
        context.enqueueWork(() -> FeudalClientState.apply(packet.tag));
        context.setPacketHandled(true);
    }
}
