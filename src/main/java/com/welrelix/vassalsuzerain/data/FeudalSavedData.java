/*
 * Holds the feudal state that all dimensions share: suzerain links, titles, tribute rates,
 * protection flags, interaction permissions, rebellion cooldowns and active rebellions, all keyed
 * by faction id, plus tribute contracts keyed by vassal id and pending requests keyed by request
 * UUID. Each mutator changes its collection and then calls m_77762_. m_7176_ writes every
 * collection into one CompoundTag that load reads back, so each tag key written there must match
 * the key read in load. The helpers at the bottom store each map entry as a compound with Key and
 * Value, and createSyncTag reuses the same writer.
 */
package com.welrelix.vassalsuzerain.data;

import com.welrelix.vassalsuzerain.config.FeudalServerConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class FeudalSavedData extends SavedData {
    /**
     * The storage finds this data under this id, so changing it loses access to data saved under
     * the old id.
     */
    public static final String FILE_ID = "vassalsuzerain_feudal_data";

    /**
     * Maps a vassal faction id to its suzerain id; a vassal has at most one suzerain, while a
     * suzerain may appear as the value of many entries.
     */
    private final Map<String, String> suzerains = new HashMap<>();
    /**
     * Holds enum names as strings; a faction with no entry reads as KING through
     * FeudalTitle.fromString(null).
     */
    private final Map<String, String> titles = new HashMap<>();
    private final Map<String, Integer> tributeRates = new HashMap<>();
    private final Map<String, Boolean> protectionContracts = new HashMap<>();
    private final Map<String, Boolean> suzerainInteractionPermissions = new HashMap<>();
    private final Map<String, Long> rebellionCooldowns = new HashMap<>();
    /**
     * A list rather than a set, so setRebellionActive has to check for duplicates itself.
     */
    private final List<String> activeRebellions = new ArrayList<>();
    private final Map<UUID, PendingVassalizationRequest> pendingRequests = new HashMap<>();
    private final Map<String, TributeContract> tributeContracts = new HashMap<>();

    public static FeudalSavedData get(ServerLevel level) {
        // Stored on the overworld so every dimension shares the same data.
        ServerLevel overworld = level.m_7654_().m_129783_();
        DimensionDataStorage storage = overworld.m_8895_();
        // The loader and the no-argument constructor are passed together with FILE_ID, so the
        // storage can either read saved data or start empty.
        return storage.m_164861_(FeudalSavedData::load, FeudalSavedData::new, FILE_ID);
    }

    public static FeudalSavedData load(CompoundTag tag) {
        FeudalSavedData data = new FeudalSavedData();
        // Each map is refilled by its matching load helper; if a key appears twice, the entry read
        // last wins.
        loadStringMap(tag.m_128437_("Suzerains", 10), data.suzerains);
        loadStringMap(tag.m_128437_("Titles", 10), data.titles);
        loadIntMap(tag.m_128437_("TributeRates", 10), data.tributeRates);
        loadBooleanMap(tag.m_128437_("ProtectionContracts", 10), data.protectionContracts);
        loadBooleanMap(tag.m_128437_("SuzerainInteractionPermissions", 10), data.suzerainInteractionPermissions);
        loadLongMap(tag.m_128437_("RebellionCooldowns", 10), data.rebellionCooldowns);

        ListTag activeRebellionsTag = tag.m_128437_("ActiveRebellions", 8);
        for (int i = 0; i < activeRebellionsTag.size(); i++) {
            data.activeRebellions.add(activeRebellionsTag.m_128778_(i));
        }

        ListTag tributeContractsTag = tag.m_128437_("TributeContracts", 10);
        for (int i = 0; i < tributeContractsTag.size(); i++) {
            TributeContract contract = TributeContract.fromTag(tributeContractsTag.m_128728_(i));
            // Contracts are keyed again by their vassal id, so two saved contracts for one vassal
            // leave only the later one.
            data.tributeContracts.put(contract.getVassalFactionId(), contract);
        }

        ListTag requestsTag = tag.m_128437_("PendingRequests", 10);
        for (int i = 0; i < requestsTag.size(); i++) {
            PendingVassalizationRequest request = PendingVassalizationRequest.fromTag(requestsTag.m_128728_(i));
            // Requests are keyed again by requestId; a duplicated id keeps the last one read.
            data.pendingRequests.put(request.requestId(), request);
        }

        return data;
    }

    /**
     * Writes into the tag it receives and returns that same tag; contracts and requests are saved
     * as bare values, and load rebuilds their keys from the fields of each value.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128365_("Suzerains", saveStringMap(suzerains));
        tag.m_128365_("Titles", saveStringMap(titles));
        tag.m_128365_("TributeRates", saveIntMap(tributeRates));
        tag.m_128365_("ProtectionContracts", saveBooleanMap(protectionContracts));
        tag.m_128365_("SuzerainInteractionPermissions", saveBooleanMap(suzerainInteractionPermissions));
        tag.m_128365_("RebellionCooldowns", saveLongMap(rebellionCooldowns));

        ListTag activeRebellionsTag = new ListTag();
        for (String factionId : activeRebellions) {
            activeRebellionsTag.add(StringTag.m_129297_(factionId));
        }
        tag.m_128365_("ActiveRebellions", activeRebellionsTag);

        ListTag tributeContractsTag = new ListTag();
        for (TributeContract contract : tributeContracts.values()) {
            tributeContractsTag.add(contract.toTag());
        }
        tag.m_128365_("TributeContracts", tributeContractsTag);

        ListTag requestsTag = new ListTag();
        for (PendingVassalizationRequest request : pendingRequests.values()) {
            requestsTag.add(request.toTag());
        }
        tag.m_128365_("PendingRequests", requestsTag);
        return tag;
    }

    public Map<String, String> getSuzerainsView() {
        // A read-only wrapper over the live map, so later changes show through but callers cannot
        // write.
        return Collections.unmodifiableMap(suzerains);
    }

    public Map<String, FeudalTitle> getTitlesView() {
        // Unlike the other views, this builds a new HashMap of parsed titles, so edits to it never
        // reach the stored data and every call parses each entry; an unknown stored name throws
        // from FeudalTitle.fromString.
        Map<String, FeudalTitle> result = new HashMap<>();
        for (Map.Entry<String, String> entry : titles.entrySet()) {
            result.put(entry.getKey(), FeudalTitle.fromString(entry.getValue()));
        }
        return result;
    }

    public Map<String, Integer> getTributeRatesView() {
        return Collections.unmodifiableMap(tributeRates);
    }

    public Map<String, Boolean> getProtectionContractsView() {
        return Collections.unmodifiableMap(protectionContracts);
    }

    public Map<String, Boolean> getSuzerainInteractionPermissionsView() {
        return Collections.unmodifiableMap(suzerainInteractionPermissions);
    }

    public Map<String, Long> getRebellionCooldownsView() {
        return Collections.unmodifiableMap(rebellionCooldowns);
    }

    public Collection<PendingVassalizationRequest> getPendingRequests() {
        return Collections.unmodifiableCollection(pendingRequests.values());
    }

    public Collection<TributeContract> getTributeContracts() {
        return Collections.unmodifiableCollection(tributeContracts.values());
    }

    public String getSuzerain(String factionId) {
        return suzerains.get(factionId);
    }

    public void setSuzerain(String vassalFactionId, String suzerainFactionId) {
        suzerains.put(vassalFactionId, suzerainFactionId);
        // putIfAbsent keeps a vassal's earlier rate and protection flag when it moves to a new
        // suzerain: a vassal at rate 25 stays at 25, while a first-time vassal gets the configured
        // default, 10 unless changed.
        tributeRates.putIfAbsent(vassalFactionId, FeudalServerConfig.DEFAULT_TRIBUTE_RATE.get());
        protectionContracts.putIfAbsent(vassalFactionId, FeudalServerConfig.DEFAULT_PROTECTION_CONTRACT.get());
        m_77762_();
    }

    public void clearSuzerain(String vassalFactionId) {
        // Drops every per-vassal record tied to the link but keeps the faction's title and
        // rebellion cooldown.
        suzerains.remove(vassalFactionId);
        tributeRates.remove(vassalFactionId);
        protectionContracts.remove(vassalFactionId);
        suzerainInteractionPermissions.remove(vassalFactionId);
        tributeContracts.remove(vassalFactionId);
        m_77762_();
    }

    public FeudalTitle getTitle(String factionId) {
        // A missing entry becomes KING because fromString treats null as KING.
        return FeudalTitle.fromString(titles.get(factionId));
    }

    public void setTitle(String factionId, FeudalTitle title) {
        titles.put(factionId, title.name());
        m_77762_();
    }

    /**
     * Scans every suzerain link on each call and goes only one level deep; returns a new list,
     * which is empty when the faction has no vassals.
     */
    public List<String> getDirectVassals(String factionId) {
        List<String> vassals = new ArrayList<>();
        for (Map.Entry<String, String> entry : suzerains.entrySet()) {
            if (Objects.equals(entry.getValue(), factionId)) {
                vassals.add(entry.getKey());
            }
        }
        return vassals;
    }

    public PendingVassalizationRequest getPendingRequest(UUID requestId) {
        return pendingRequests.get(requestId);
    }

    public PendingVassalizationRequest getPendingRequest(String suzerainFactionId, String vassalFactionId) {
        // Returns the first match in HashMap iteration order, or null; if several requests exist
        // for one pair, which of them comes back is not fixed.
        for (PendingVassalizationRequest request : pendingRequests.values()) {
            if (request.suzerainFactionId().equals(suzerainFactionId)
                    && request.vassalFactionId().equals(vassalFactionId)) {
                return request;
            }
        }
        return null;
    }

    public void addPendingRequest(PendingVassalizationRequest request) {
        pendingRequests.put(request.requestId(), request);
        m_77762_();
    }

    /**
     * Calls m_77762_ only when an entry was removed; an unknown id returns null.
     */
    public PendingVassalizationRequest removePendingRequest(UUID requestId) {
        PendingVassalizationRequest removed = pendingRequests.remove(requestId);
        if (removed != null) {
            m_77762_();
        }
        return removed;
    }

    public void removePendingRequestsForFaction(String factionId) {
        // Matches the faction on either side of a request; m_77762_ runs even when nothing
        // matched.
        pendingRequests.values().removeIf(request ->
                factionId.equals(request.suzerainFactionId()) || factionId.equals(request.vassalFactionId()));
        m_77762_();
    }

    public void setRebellionCooldown(String factionId, long nextAllowedEpochMillis) {
        rebellionCooldowns.put(factionId, nextAllowedEpochMillis);
        m_77762_();
    }

    public boolean isSuzerainInteractionAllowed(String vassalFactionId) {
        // Defaults to false, so interaction stays off for a vassal until it is set.
        return suzerainInteractionPermissions.getOrDefault(vassalFactionId, false);
    }

    public void setSuzerainInteractionAllowed(String vassalFactionId, boolean allowed) {
        suzerainInteractionPermissions.put(vassalFactionId, allowed);
        m_77762_();
    }

    public long getRebellionCooldown(String factionId) {
        // Returns 0 for a faction with no stored cooldown.
        return rebellionCooldowns.getOrDefault(factionId, 0L);
    }

    public boolean isRebellionActive(String factionId) {
        return activeRebellions.contains(factionId);
    }

    public void setRebellionActive(String factionId, boolean active) {
        // Only a real change to the list calls m_77762_, so repeating a call with the same state
        // does nothing.
        if (active) {
            if (!activeRebellions.contains(factionId)) {
                activeRebellions.add(factionId);
                m_77762_();
            }
        } else if (activeRebellions.remove(factionId)) {
            m_77762_();
        }
    }

    public TributeContract getTributeContract(String vassalFactionId) {
        return tributeContracts.get(vassalFactionId);
    }

    public void setTributeContract(TributeContract contract) {
        // Replaces any contract already held for the same vassal.
        tributeContracts.put(contract.getVassalFactionId(), contract);
        m_77762_();
    }

    public void removeTributeContract(String vassalFactionId) {
        if (tributeContracts.remove(vassalFactionId) != null) {
            m_77762_();
        }
    }

    /**
     * Removes the faction in both roles: clearSuzerain drops its own link as a vassal, then every
     * link and contract that names it as suzerain is removed, along with its title, cooldown,
     * rebellion flag and pending requests.
     */
    public void clearFaction(String factionId) {
        clearSuzerain(factionId);
        suzerains.values().removeIf(factionId::equals);
        titles.remove(factionId);
        tributeRates.remove(factionId);
        protectionContracts.remove(factionId);
        suzerainInteractionPermissions.remove(factionId);
        rebellionCooldowns.remove(factionId);
        activeRebellions.remove(factionId);
        tributeContracts.remove(factionId);
        tributeContracts.values().removeIf(contract -> factionId.equals(contract.getSuzerainFactionId()));
        removePendingRequestsForFaction(factionId);
        m_77762_();
    }

    public CompoundTag createSyncTag() {
        // Produces a standalone tag in the same layout as the saved data by running m_7176_ on an
        // empty compound.
        CompoundTag tag = new CompoundTag();
        m_7176_(tag);
        return tag;
    }

    /**
     * Reads entries written by saveStringMap; each list element is a compound holding a Key and a
     * Value.
     */
    private static void loadStringMap(ListTag list, Map<String, String> target) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            target.put(entry.m_128461_("Key"), entry.m_128461_("Value"));
        }
    }

    private static void loadIntMap(ListTag list, Map<String, Integer> target) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // The value is read as an int, matching the m_128405_ write in saveIntMap.
            target.put(entry.m_128461_("Key"), entry.m_128451_("Value"));
        }
    }

    private static void loadBooleanMap(ListTag list, Map<String, Boolean> target) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            target.put(entry.m_128461_("Key"), entry.m_128471_("Value"));
        }
    }

    private static void loadLongMap(ListTag list, Map<String, Long> target) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            target.put(entry.m_128461_("Key"), entry.m_128454_("Value"));
        }
    }

    /**
     * List order follows map iteration and carries no meaning, because load puts the entries back
     * into a map.
     */
    private static ListTag saveStringMap(Map<String, String> map) {
        ListTag list = new ListTag();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Key", entry.getKey());
            tag.m_128359_("Value", entry.getValue());
            list.add(tag);
        }
        return list;
    }

    private static ListTag saveIntMap(Map<String, Integer> map) {
        ListTag list = new ListTag();
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Key", entry.getKey());
            tag.m_128405_("Value", entry.getValue());
            list.add(tag);
        }
        return list;
    }

    private static ListTag saveBooleanMap(Map<String, Boolean> map) {
        ListTag list = new ListTag();
        for (Map.Entry<String, Boolean> entry : map.entrySet()) {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Key", entry.getKey());
            tag.m_128379_("Value", entry.getValue());
            list.add(tag);
        }
        return list;
    }

    private static ListTag saveLongMap(Map<String, Long> map) {
        ListTag list = new ListTag();
        for (Map.Entry<String, Long> entry : map.entrySet()) {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Key", entry.getKey());
            tag.m_128356_("Value", entry.getValue());
            list.add(tag);
        }
        return list;
    }
}
