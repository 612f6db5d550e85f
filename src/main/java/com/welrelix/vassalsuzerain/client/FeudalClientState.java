/*
 * Keeps a client-side mirror of the feudal data the server sends as NBT, plus a toggle that
 * recolors factions on the world map with their suzerain's colors. apply decodes the tag through
 * FeudalSavedData and replaces every mirrored map, and the getters answer lookups against those
 * maps and the recruits faction list in ClientManager. Recoloring writes colors directly onto
 * RecruitsFaction objects and records each faction's first-seen colors so they can be written back
 * later. All state is static and shared by every caller.
 */
package com.welrelix.vassalsuzerain.client;

import com.welrelix.vassalsuzerain.data.FeudalSavedData;
import com.welrelix.vassalsuzerain.data.FeudalTitle;
import com.welrelix.vassalsuzerain.data.TributeContract;
import com.talhanation.recruits.client.ClientManager;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

public final class FeudalClientState {
    private static Map<String, String> suzerains = new HashMap<>();
    private static Map<String, FeudalTitle> titles = new HashMap<>();
    private static Map<String, Integer> tributeRates = new HashMap<>();
    private static Map<String, Boolean> protectionContracts = new HashMap<>();
    private static Map<String, Long> rebellionCooldowns = new HashMap<>();
    private static Map<String, TributeContract> tributeContracts = new HashMap<>();
    private static boolean feudalMapModeEnabled;
    /**
     * True once colors have been written, so a hidden map or a disabled mode restores them once
     * rather than on every call.
     */
    private static boolean mapColorsApplied;
    /**
     * Colors recorded before recoloring, keyed by faction string id; putIfAbsent keeps the first
     * value seen until restoreWorldMapColors clears both maps.
     */
    private static final Map<String, Byte> originalUnitColors = new HashMap<>();
    private static final Map<String, Integer> originalTeamColors = new HashMap<>();

    private FeudalClientState() {
    }

    public static void apply(CompoundTag tag) {
        FeudalSavedData data = FeudalSavedData.load(tag);
        // Each view is copied into a new HashMap, so the client maps are separate objects from the
        // decoded FeudalSavedData.
        suzerains = new HashMap<>(data.getSuzerainsView());
        titles = new HashMap<>(data.getTitlesView());
        tributeRates = new HashMap<>(data.getTributeRatesView());
        protectionContracts = new HashMap<>(data.getProtectionContractsView());
        rebellionCooldowns = new HashMap<>(data.getRebellionCooldownsView());
        tributeContracts = new HashMap<>();
        // Contracts are re-keyed by vassal faction id; if two share a vassal id, the later one in
        // the list replaces the earlier.
        for (TributeContract contract : data.getTributeContracts()) {
            tributeContracts.put(contract.getVassalFactionId(), contract);
        }
    }

    public static String getSuzerainId(String factionId) {
        return suzerains.get(factionId);
    }

    public static FeudalTitle getTitle(String factionId) {
        // A faction with no recorded title reads as FeudalTitle.KING.
        return titles.getOrDefault(factionId, FeudalTitle.KING);
    }

    public static List<RecruitsFaction> getDirectVassals(String factionId) {
        if (ClientManager.factions == null) {
            return List.of();
        }
        // Keeps only factions whose recorded suzerain equals factionId, so direct vassals match
        // but vassals of vassals do not.
        return ClientManager.factions.stream()
                .filter(faction -> factionId.equals(getSuzerainId(faction.getStringID())))
                .toList();
    }

    public static RecruitsFaction getFaction(String factionId) {
        if (factionId == null || ClientManager.factions == null) {
            return null;
        }
        for (RecruitsFaction faction : ClientManager.factions) {
            if (factionId.equals(faction.getStringID())) {
                return faction;
            }
        }
        return null;
    }

    public static RecruitsFaction getSuzerainFaction(String factionId) {
        return getFaction(getSuzerainId(factionId));
    }

    public static String getHierarchyChain(String factionId) {
        if (factionId == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        String currentId = factionId;
        int safety = 0;
        // Walks up the suzerain links and inserts each name at the front, so the text reads from
        // the topmost suzerain down. For A under B under C it builds "A", then "B > A", then "C >
        // B > A". The counter stops after 16 names, which ends a cycle of links; a faction missing
        // from ClientManager shows as its raw id.
        while (currentId != null && safety++ < 16) {
            RecruitsFaction faction = getFaction(currentId);
            if (builder.length() > 0) {
                builder.insert(0, " > ");
            }
            builder.insert(0, faction != null ? faction.getTeamDisplayName() : currentId);
            currentId = getSuzerainId(currentId);
        }
        return builder.toString();
    }

    public static Map<String, String> getSuzerains() {
        return Collections.unmodifiableMap(suzerains);
    }

    public static TributeContract getTributeContract(String vassalFactionId) {
        return tributeContracts.get(vassalFactionId);
    }

    public static boolean isFeudalMapModeEnabled() {
        return feudalMapModeEnabled;
    }

    public static boolean toggleFeudalMapMode() {
        feudalMapModeEnabled = !feudalMapModeEnabled;
        return feudalMapModeEnabled;
    }

    public static void syncWorldMapColors(boolean worldMapVisible) {
        // While the map is visible and the mode is on, colors are reapplied on every call so
        // suzerain changes from a later sync show up; otherwise they are restored once, and only
        // if they were applied.
        if (worldMapVisible && feudalMapModeEnabled) {
            applyWorldMapColors();
            mapColorsApplied = true;
            return;
        }

        if (mapColorsApplied) {
            restoreWorldMapColors();
        }
    }

    private static void applyWorldMapColors() {
        if (ClientManager.factions != null) {
            for (RecruitsFaction faction : ClientManager.factions) {
                applySuzerainColors(faction);
            }
        }

        // Claim owner factions are recolored too, using the same records keyed by faction id.
        if (ClientManager.recruitsClaims != null) {
            for (RecruitsClaim claim : ClientManager.recruitsClaims) {
                RecruitsFaction ownerFaction = claim.getOwnerFaction();
                if (ownerFaction != null) {
                    applySuzerainColors(ownerFaction);
                }
            }
        }
    }

    private static void applySuzerainColors(RecruitsFaction faction) {
        String factionId = faction.getStringID();
        // Recorded before anything is changed so restore has the faction's own colors. They are put
        // back first, so a faction that lost its suzerain drops the earlier recolor.
        rememberOriginalColors(faction);
        restoreFactionColors(faction);

        String suzerainId = getSuzerainId(factionId);
        if (suzerainId == null) {
            return;
        }

        RecruitsFaction suzerain = getFaction(suzerainId);
        if (suzerain == null) {
            return;
        }

        rememberOriginalColors(suzerain);
        // The suzerain's recorded original colors are used instead of its current ones, so a
        // vassal takes its direct suzerain's own colors even when that suzerain was already
        // recolored after its own suzerain.
        Byte suzerainUnitColor = originalUnitColors.get(suzerainId);
        Integer suzerainTeamColor = originalTeamColors.get(suzerainId);

        if (suzerainUnitColor != null) {
            faction.setUnitColor(suzerainUnitColor);
        }
        if (suzerainTeamColor != null) {
            faction.setTeamColor(suzerainTeamColor);
        }
    }

    private static void rememberOriginalColors(RecruitsFaction faction) {
        originalUnitColors.putIfAbsent(faction.getStringID(), faction.getUnitColor());
        originalTeamColors.putIfAbsent(faction.getStringID(), faction.getTeamColor());
    }

    private static void restoreWorldMapColors() {
        if (ClientManager.factions != null) {
            for (RecruitsFaction faction : ClientManager.factions) {
                restoreFactionColors(faction);
            }
        }

        if (ClientManager.recruitsClaims != null) {
            for (RecruitsClaim claim : ClientManager.recruitsClaims) {
                RecruitsFaction ownerFaction = claim.getOwnerFaction();
                if (ownerFaction != null) {
                    restoreFactionColors(ownerFaction);
                }
            }
        }

        // Clearing the records after writing them back makes the next apply capture fresh
        // originals, picking up any color change made while the mode was off.
        originalUnitColors.clear();
        originalTeamColors.clear();
        mapColorsApplied = false;
    }

    private static void restoreFactionColors(RecruitsFaction faction) {
        // A faction with no recorded colors is left unchanged.
        Byte unitColor = originalUnitColors.get(faction.getStringID());
        Integer teamColor = originalTeamColors.get(faction.getStringID());
        if (unitColor != null) {
            faction.setUnitColor(unitColor);
        }
        if (teamColor != null) {
            faction.setTeamColor(teamColor);
        }
    }
}
