/*
 * Carries a tribute contract request from the client to the server: a vassal faction id, an item
 * id, an amount and an interval in minutes. encode and decode write and read the fields in the
 * same order, so the two must be changed together. On the server, the handler runs on the main
 * thread, passes the values to FeudalTributeService.configureContract and sends the result back to
 * the sender.
 */
package com.welrelix.vassalsuzerain.network.serverbound;

import com.welrelix.vassalsuzerain.logic.FeudalTributeService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SaveTributeContractC2SPacket {
    private final String vassalFactionId;
    private final String itemId;
    private final int amount;
    private final int intervalMinutes;

    public SaveTributeContractC2SPacket(String vassalFactionId, String itemId, int amount, int intervalMinutes) {
        this.vassalFactionId = vassalFactionId;
        this.itemId = itemId;
        this.amount = amount;
        this.intervalMinutes = intervalMinutes;
    }

    public static void encode(SaveTributeContractC2SPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.vassalFactionId);
        buffer.m_130070_(packet.itemId);
        buffer.writeInt(packet.amount);
        buffer.writeInt(packet.intervalMinutes);
    }

    /**
     * Java evaluates arguments left to right, so the reads match encode's order: the two strings
     * first, then the two ints.
     */
    public static SaveTributeContractC2SPacket decode(FriendlyByteBuf buffer) {
        return new SaveTributeContractC2SPacket(
                buffer.m_130277_(),
                buffer.m_130277_(),
                buffer.readInt(),
                buffer.readInt()
        );
    }

    public static void handle(SaveTributeContractC2SPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Without a sending player there is no one to configure the contract for or to reply
            // to, so the packet is dropped.
            if (player == null) {
                return;
            }
            // Report the result of the contract change back to the sender
            player.m_213846_(FeudalTributeService.configureContract(
                    player,
                    packet.vassalFactionId,
                    packet.itemId,
                    packet.amount,
                    packet.intervalMinutes
            ));
        });
        context.setPacketHandled(true);
    }
}
