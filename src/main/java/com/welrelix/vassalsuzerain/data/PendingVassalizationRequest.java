/*
 * An immutable record that holds a request id, the suzerain and vassal faction ids, the proposing
 * player and a creation time, and is kept by FeudalSavedData. toTag and fromTag use the same five
 * keys, so any change to one must be matched in the other.
 */
package com.welrelix.vassalsuzerain.data;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public record PendingVassalizationRequest(
        UUID requestId,
        String suzerainFactionId,
        String vassalFactionId,
        UUID proposerPlayerId,
        long createdAt) {

    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("RequestId", requestId);
        tag.m_128359_("SuzerainFactionId", suzerainFactionId);
        tag.m_128359_("VassalFactionId", vassalFactionId);
        tag.m_128362_("ProposerPlayerId", proposerPlayerId);
        tag.m_128356_("CreatedAt", createdAt);
        return tag;
    }

    public static PendingVassalizationRequest fromTag(CompoundTag tag) {
        return new PendingVassalizationRequest(
                tag.m_128342_("RequestId"),
                tag.m_128461_("SuzerainFactionId"),
                tag.m_128461_("VassalFactionId"),
                tag.m_128342_("ProposerPlayerId"),
                tag.m_128454_("CreatedAt"));
    }
}
