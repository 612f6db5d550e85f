// Stand-in for Recruits' faction manager: the factions by id.
package com.talhanation.recruits.world;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public class RecruitsFactionManager {
    private final Map<String, RecruitsFaction> factions = new LinkedHashMap<>();

    public void addFaction(RecruitsFaction faction) {
        factions.put(faction.getStringID(), faction);
    }

    public void removeFaction(String factionId) {
        factions.remove(factionId);
    }

    @Nullable
    public RecruitsFaction getFactionByStringID(String factionId) {
        return factions.get(factionId);
    }

    public List<RecruitsFaction> getFactions() {
        return new ArrayList<>(factions.values());
    }

    /** The leader, while online. */
    @Nullable
    public ServerPlayer getTeamLeader(RecruitsFaction faction, ServerLevel level) {
        return level.m_7654_().getPlayer(faction.getTeamLeaderUUID());
    }
}
