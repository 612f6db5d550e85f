/*
 * Creates one Forge SimpleChannel for the mod and registers two messages on it: a server-to-client
 * packet carrying a CompoundTag built from FeudalSavedData, and a client-to-server packet carrying
 * tribute contract settings. register must run before any send, because it assigns each message
 * its id and codec. sync sends the saved-data tag to one player, while syncAll sends the same tag
 * to every connected player.
 */
package com.welrelix.vassalsuzerain.network;

import com.welrelix.vassalsuzerain.VassalSuzerainMod;
import com.welrelix.vassalsuzerain.data.FeudalSavedData;
import com.welrelix.vassalsuzerain.network.clientbound.SyncFeudalDataS2CPacket;
import com.welrelix.vassalsuzerain.network.serverbound.SaveTributeContractC2SPacket;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class FeudalNetwork {
    /**
     * This one string is both the advertised version and the accepted version on each side, so a
     * connection on this channel is accepted only when both report "1".
     */
    private static final String PROTOCOL = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath(VassalSuzerainMod.MOD_ID, "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    /**
     * Each registerMessage call takes the current value and then increments it, so the
     * registration order fixes the ids at 0 and 1.
     */
    private static int packetId;

    private FeudalNetwork() {
    }

    public static void register() {
        CHANNEL.registerMessage(
                packetId++,
                SyncFeudalDataS2CPacket.class,
                SyncFeudalDataS2CPacket::encode,
                SyncFeudalDataS2CPacket::decode,
                SyncFeudalDataS2CPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );

        CHANNEL.registerMessage(
                packetId++,
                SaveTributeContractC2SPacket.class,
                SaveTributeContractC2SPacket::encode,
                SaveTributeContractC2SPacket::decode,
                SaveTributeContractC2SPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );
    }

    public static void sync(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncFeudalDataS2CPacket(FeudalSavedData.get(level).createSyncTag()));
    }

    public static void syncAll(ServerLevel level) {
        // Every player receives the tag built from the given level's data, whichever level they
        // are in.
        CHANNEL.send(PacketDistributor.ALL.noArg(), new SyncFeudalDataS2CPacket(FeudalSavedData.get(level).createSyncTag()));
    }
}
