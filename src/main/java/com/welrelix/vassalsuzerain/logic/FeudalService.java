/*
 * Manages vassal–suzerain links between Recruits factions stored in FeudalSavedData. It checks
 * whether a pairing is allowed, turns proposals into pending requests with clickable accept and
 * reject actions, records or releases links, and keeps each linked pair's Recruits diplomacy
 * relations in step with that state. Each change to a link goes through setSuzerain or
 * clearSuzerain and then FeudalNetwork.syncAll. enforceDiplomacy walks every recorded link and
 * runs a small rebellion state machine for each pair. pruneMissingFactions drops links, titles and
 * requests that name factions RecruitsCompat no longer returns.
 */
package com.welrelix.vassalsuzerain.logic;

import com.welrelix.vassalsuzerain.compat.RecruitsCompat;
import com.welrelix.vassalsuzerain.config.FeudalServerConfig;
import com.welrelix.vassalsuzerain.data.FeudalSavedData;
import com.welrelix.vassalsuzerain.data.FeudalTitle;
import com.welrelix.vassalsuzerain.data.PendingVassalizationRequest;
import com.welrelix.vassalsuzerain.network.FeudalNetwork;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsDiplomacyManager;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public final class FeudalService {

    private FeudalService() {
    }

    /**
     * Returns null when the pairing is allowed, otherwise the first failing reason as chat text.
     * Checks run in order: null and self ids, faction lookup, an existing suzerain on the vassal,
     * title rules, then the loop walk. So a faction that already has a liege is refused before its
     * title is consulted.
     */
    @Nullable
    public static Component validateRelationship(ServerLevel level, FeudalSavedData data, String suzerainId, String vassalId) {
        if (suzerainId == null || vassalId == null) {
            return Component.m_237113_("Both factions must exist.");
        }

        if (suzerainId.equals(vassalId)) {
            return Component.m_237113_("A faction cannot be its own suzerain.");
        }

        RecruitsFaction suzerain = RecruitsCompat.getFaction(level, suzerainId);
        RecruitsFaction vassal = RecruitsCompat.getFaction(level, vassalId);
        if (suzerain == null || vassal == null) {
            return Component.m_237113_("One of the factions no longer exists.");
        }

        // A vassal may have only one direct suzerain, so any existing entry refuses the request
        // whoever that suzerain is.
        if (data.getSuzerain(vassalId) != null) {
            return Component.m_237113_(vassal.getTeamDisplayName() + " already has a suzerain.");
        }

        if (suzerainId.equals(data.getSuzerain(vassalId))) {
            return Component.m_237113_("That relationship already exists.");
        }

        FeudalTitle suzerainTitle = data.getTitle(suzerainId);
        FeudalTitle vassalTitle = data.getTitle(vassalId);

        if (!vassalTitle.canAcceptSuzerain()) {
            return Component.m_237113_(vassal.getTeamDisplayName() + " is a KING and cannot become a vassal.");
        }

        // The message shows both title values, so the player sees which ranks blocked the pairing.
        if (!suzerainTitle.canRuleOver(vassalTitle)) {
            return Component.m_237113_(suzerain.getTeamDisplayName() + " (" + suzerainTitle + ") cannot vassalize " + vassal.getTeamDisplayName() + " (" + vassalTitle + ").");
        }

        if (wouldCreateLoop(data, suzerainId, vassalId)) {
            return Component.m_237113_("That relationship would create a circular hierarchy.");
        }
        return null;
    }

    /**
     * Walks upward from the proposed suzerain through its lieges; if the proposed vassal turns up
     * on that path, linking them would close a cycle. Example: with A already a vassal of B,
     * proposing A as suzerain of B visits A, then getSuzerain(A) = B, which equals the vassal id,
     * so true is returned.
     */
    public static boolean wouldCreateLoop(FeudalSavedData data, String suzerainId, String vassalId) {
        String current = suzerainId;
        int safety = 0;
        // The counter caps the walk at 64 steps so a chain that is already cyclic cannot spin
        // forever; a chain longer than that is reported as no loop.
        while (current != null && safety++ < 64) {
            if (current.equals(vassalId)) return true;
            current = data.getSuzerain(current);
        }
        return false;
    }

    /**
     * Each request gets a fresh random UUID, which later identifies it in the accept and reject
     * commands; the timestamp is wall-clock milliseconds.
     */
    public static PendingVassalizationRequest createRequest(ServerPlayer proposer, String suzerainId, String vassalId) {
        return new PendingVassalizationRequest(UUID.randomUUID(), suzerainId, vassalId, proposer.m_20148_(), System.currentTimeMillis());
    }

    public static void sendRequestPrompt(ServerLevel level, PendingVassalizationRequest request) {
        ServerPlayer targetLeader = RecruitsCompat.getFactionLeader(level, request.vassalFactionId());
        // Nothing is sent when the vassal faction's leader cannot be resolved; this method neither
        // stores nor drops the request.
        if (targetLeader == null) {
            return;
        }

        String suzerainName = RecruitsCompat.getDisplayName(level, request.suzerainFactionId());
        targetLeader.m_213846_(Component.m_237113_(suzerainName + " wants your faction to become its vassal."));
        targetLeader.m_213846_(buildRequestActions(request));
    }

    /**
     * Only a player who leads their faction gets anything: first a count line, then one prompt per
     * request naming their faction as the vassal.
     */
    public static void sendPendingRequestsToLeader(ServerPlayer leader, FeudalSavedData data) {
        String factionId = RecruitsCompat.getFactionId(leader);
        if (factionId == null || !RecruitsCompat.isFactionLeader(leader, factionId)) {
            return;
        }

        List<PendingVassalizationRequest> incoming = getIncomingRequests(data, factionId);
        if (incoming.isEmpty()) {
            return;
        }

        leader.m_213846_(Component.m_237113_("You have " + incoming.size() + " pending feudal request(s). Use /feudal requests."));
        for (PendingVassalizationRequest request : incoming) {
            sendRequestPrompt(leader.m_284548_(), request);
        }
    }

    /**
     * Keeps requests whose vassal side matches factionId, in the order getPendingRequests yields
     * them, and returns an empty list when none match. factionId must not be null because equals
     * is called on it.
     */
    public static List<PendingVassalizationRequest> getIncomingRequests(FeudalSavedData data, String factionId) {
        List<PendingVassalizationRequest> requests = new ArrayList<>();
        for (PendingVassalizationRequest request : data.getPendingRequests()) {
            if (factionId.equals(request.vassalFactionId())) {
                requests.add(request);
            }
        }
        return requests;
    }

    /**
     * Builds a line such as "North -> South [Accept] [Reject]", suzerain first, with the same
     * clickable actions as the prompt.
     */
    public static Component buildRequestSummaryLine(ServerLevel level, PendingVassalizationRequest request) {
        return Component.m_237113_(RecruitsCompat.getDisplayName(level, request.suzerainFactionId())
                + " -> " + RecruitsCompat.getDisplayName(level, request.vassalFactionId()) + " ")
                .m_7220_(buildRequestActions(request));
    }

    /**
     * Each button runs "/feudal respond accept <requestId>" or the reject variant when clicked, so
     * the command handler can find the request by its UUID.
     */
    public static Component buildRequestActions(PendingVassalizationRequest request) {
        MutableComponent accept = Component.m_237113_("[Accept]").m_130948_(Style.f_131099_
                .m_131140_(ChatFormatting.GREEN)
                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/feudal respond accept " + request.requestId())));
        MutableComponent reject = Component.m_237113_("[Reject]").m_130948_(Style.f_131099_
                .m_131140_(ChatFormatting.RED)
                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/feudal respond reject " + request.requestId())));

        return Component.m_237119_().m_7220_(accept).m_7220_(Component.m_237113_(" ")).m_7220_(reject);
    }

    /**
     * Records the vassal's suzerain, sets diplomacy in both directions to ALLY and syncs clients;
     * it runs none of the checks in validateRelationship.
     */
    public static void establishRelationship(ServerLevel level, FeudalSavedData data, String suzerainId, String vassalId) {
        data.setSuzerain(vassalId, suzerainId);
        ensureDiplomacy(level, suzerainId, vassalId, RecruitsDiplomacyManager.DiplomacyStatus.ALLY);
        ensureDiplomacy(level, vassalId, suzerainId, RecruitsDiplomacyManager.DiplomacyStatus.ALLY);
        FeudalNetwork.syncAll(level);
    }

    /**
     * Works whichever argument is the liege: the first branch handles A ruling B, the second B
     * ruling A. Either way the link is cleared, factionA's relation toward factionB is set to
     * NEUTRAL and clients are synced. Returns false with no change when either id is null or the
     * two are not directly linked.
     */
    public static boolean releaseRelationship(ServerLevel level, FeudalSavedData data, String factionA, String factionB) {
        if (factionA == null || factionB == null) {
            return false;
        }

        if (factionA.equals(data.getSuzerain(factionB))) {
            data.clearSuzerain(factionB);
            ensureDiplomacy(level, factionA, factionB, RecruitsDiplomacyManager.DiplomacyStatus.NEUTRAL);
            FeudalNetwork.syncAll(level);
            return true;
        }

        if (factionB.equals(data.getSuzerain(factionA))) {
            data.clearSuzerain(factionA);
            ensureDiplomacy(level, factionA, factionB, RecruitsDiplomacyManager.DiplomacyStatus.NEUTRAL);
            FeudalNetwork.syncAll(level);
            return true;
        }

        return false;
    }

    public static boolean areDirectLiegeAndVassal(FeudalSavedData data, String factionA, String factionB) {
        return factionA != null && factionB != null
                && (factionA.equals(data.getSuzerain(factionB)) || factionB.equals(data.getSuzerain(factionA)));
    }

    /**
     * True only for a direct pair whose vassal is not currently rebelling; an active rebellion
     * lifts the block.
     */
    public static boolean areDirectLiegeAndVassalBlocked(FeudalSavedData data, String factionA, String factionB) {
        if (!areDirectLiegeAndVassal(data, factionA, factionB)) {
            return false;
        }

        // If B is A's suzerain the vassal is A; otherwise the direct-pair check above means A
        // rules B, so the vassal is B.
        String vassalId = (factionA != null && factionB != null && factionB.equals(data.getSuzerain(factionA))) ? factionA : factionB;
        return !data.isRebellionActive(vassalId);
    }

    /**
     * Prepends each name while walking up the chain, so the top ruler comes first: a county under
     * a duchy under a kingdom gives "Kingdom > Duchy > County". The walk stops after 16 names.
     */
    public static String getHierarchyLine(ServerLevel level, FeudalSavedData data, String factionId) {
        List<String> chain = new ArrayList<>();
        String current = factionId;
        int safety = 0;
        while (current != null && safety++ < 16) {
            chain.add(0, RecruitsCompat.getDisplayName(level, current));
            current = data.getSuzerain(current);
        }
        return String.join(" > ", chain);
    }

    /**
     * Ids to drop are gathered into lists first and removed afterwards, so the views are not
     * changed while they are being iterated.
     */
    public static void pruneMissingFactions(ServerLevel level, FeudalSavedData data) {
        Set<String> liveFactions = new HashSet<>();
        for (RecruitsFaction faction : RecruitsCompat.getFactions()) {
            liveFactions.add(faction.getStringID());
        }

        List<String> stale = new ArrayList<>();
        for (String factionId : data.getSuzerainsView().keySet()) {
            // A link is stale if either the vassal or its suzerain is gone; a null suzerain is
            // never in the set, so that entry is cleared too.
            if (!liveFactions.contains(factionId) || !liveFactions.contains(data.getSuzerain(factionId))) {
                stale.add(factionId);
            }
        }
        for (String factionId : stale) {
            data.clearSuzerain(factionId);
        }

        List<String> staleTitles = new ArrayList<>();
        for (String factionId : data.getTitlesView().keySet()) {
            if (!liveFactions.contains(factionId)) {
                staleTitles.add(factionId);
            }
        }
        for (String factionId : staleTitles) {
            data.clearFaction(factionId);
        }

        List<UUID> staleRequests = new ArrayList<>();
        for (PendingVassalizationRequest request : data.getPendingRequests()) {
            if (!liveFactions.contains(request.suzerainFactionId()) || !liveFactions.contains(request.vassalFactionId())) {
                staleRequests.add(request.requestId());
            }
        }
        for (UUID staleRequest : staleRequests) {
            data.removePendingRequest(staleRequest);
        }
    }

    /**
     * Keys are vassal ids and values their suzerain ids, matching setSuzerain(vassalId,
     * suzerainId), so the arguments are passed in reversed order.
     */
    public static void enforceDiplomacy(ServerLevel level, FeudalSavedData data) {
        for (Map.Entry<String, String> entry : data.getSuzerainsView().entrySet()) {
            enforceDirectPairDiplomacy(level, data, entry.getValue(), entry.getKey());
        }
    }

    /**
     * While a rebellion is active, it ends as soon as the vassal stops marking the suzerain ENEMY;
     * otherwise the suzerain is kept hostile too. Without a rebellion, a vassal declaring ENEMY
     * starts one, unless its cooldown has not expired, in which case both sides are reset to ALLY.
     * Any other mismatch is restored to mutual ALLY.
     */
    private static void enforceDirectPairDiplomacy(ServerLevel level, FeudalSavedData data, String suzerainId, String vassalId) {
        // Without a diplomacy manager there are no relations to read, so the pair is left
        // untouched.
        if (FactionEvents.recruitsDiplomacyManager == null) {
            return;
        }

        RecruitsDiplomacyManager.DiplomacyStatus vassalToSuzerain = FactionEvents.recruitsDiplomacyManager.getRelation(vassalId, suzerainId);
        RecruitsDiplomacyManager.DiplomacyStatus suzerainToVassal = FactionEvents.recruitsDiplomacyManager.getRelation(suzerainId, vassalId);
        long now = System.currentTimeMillis();

        if (data.isRebellionActive(vassalId)) {
            if (vassalToSuzerain != RecruitsDiplomacyManager.DiplomacyStatus.ENEMY) {
                data.setRebellionActive(vassalId, false);
                // The cooldown is stored as an absolute time in milliseconds. For example, a
                // config value of 3 days gives now + 3 × 86,400,000 = now + 259,200,000 ms.
                data.setRebellionCooldown(vassalId, now + FeudalServerConfig.REBELLION_COOLDOWN_DAYS.get() * 24L * 60L * 60L * 1000L);
                ensureDiplomacy(level, vassalId, suzerainId, RecruitsDiplomacyManager.DiplomacyStatus.ALLY);
                ensureDiplomacy(level, suzerainId, vassalId, RecruitsDiplomacyManager.DiplomacyStatus.ALLY);
                FeudalNetwork.syncAll(level);
                notifyLeader(level, vassalId, "Rebellion ended. Relation reset to ally.");
                notifyLeader(level, suzerainId, RecruitsCompat.getDisplayName(level, vassalId) + " ended its rebellion.");
                return;
            }

            if (suzerainToVassal != RecruitsDiplomacyManager.DiplomacyStatus.ENEMY) {
                ensureDiplomacy(level, suzerainId, vassalId, RecruitsDiplomacyManager.DiplomacyStatus.ENEMY);
            }
            return;
        }

        if (vassalToSuzerain == RecruitsDiplomacyManager.DiplomacyStatus.ENEMY) {
            long cooldownUntil = data.getRebellionCooldown(vassalId);
            // Compared against the same millisecond clock used when the cooldown was set; a vassal
            // still inside its window has its declaration reversed at once.
            if (now < cooldownUntil) {
                ensureDiplomacy(level, vassalId, suzerainId, RecruitsDiplomacyManager.DiplomacyStatus.ALLY);
                ensureDiplomacy(level, suzerainId, vassalId, RecruitsDiplomacyManager.DiplomacyStatus.ALLY);
                notifyLeader(level, vassalId, "You cannot rebel again yet.");
            } else {
                data.setRebellionActive(vassalId, true);
                ensureDiplomacy(level, suzerainId, vassalId, RecruitsDiplomacyManager.DiplomacyStatus.ENEMY);
                FeudalNetwork.syncAll(level);
                notifyLeader(level, vassalId, "Rebellion started against " + RecruitsCompat.getDisplayName(level, suzerainId) + ".");
                notifyLeader(level, suzerainId, RecruitsCompat.getDisplayName(level, vassalId) + " has rebelled.");
            }
            return;
        }

        // Reached only when no rebellion is active and the vassal does not call the suzerain
        // ENEMY, so any other status on either side is pushed back to ALLY.
        if (suzerainToVassal != RecruitsDiplomacyManager.DiplomacyStatus.ALLY
                || vassalToSuzerain != RecruitsDiplomacyManager.DiplomacyStatus.ALLY) {
            ensureDiplomacy(level, vassalId, suzerainId, RecruitsDiplomacyManager.DiplomacyStatus.ALLY);
            ensureDiplomacy(level, suzerainId, vassalId, RecruitsDiplomacyManager.DiplomacyStatus.ALLY);
        }
    }

    /**
     * Sets the relation of the first faction toward the second.
     */
    private static void ensureDiplomacy(ServerLevel level, String fromFactionId, String toFactionId, RecruitsDiplomacyManager.DiplomacyStatus status) {
        // Does nothing when the diplomacy manager is absent, so callers can invoke it without
        // checking first.
        if (FactionEvents.recruitsDiplomacyManager != null) {
            FactionEvents.recruitsDiplomacyManager.setRelation(fromFactionId, toFactionId, status, level);
        }
    }

    private static void notifyLeader(ServerLevel level, String factionId, String message) {
        ServerPlayer leader = RecruitsCompat.getFactionLeader(level, factionId);
        if (leader != null) {
            leader.m_213846_(Component.m_237113_(message));
        }
    }
}
