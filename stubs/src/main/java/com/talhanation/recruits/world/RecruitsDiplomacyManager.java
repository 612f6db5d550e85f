// Stand-in for Recruits' diplomacy: each faction's relation toward each other, NEUTRAL by default.
package com.talhanation.recruits.world;

import com.talhanation.recruits.FactionEvents;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;

public class RecruitsDiplomacyManager {
    private final Map<String, DiplomacyStatus> relations = new HashMap<>();

    public enum DiplomacyStatus {
        NEUTRAL,
        ALLY,
        ENEMY
    }

    public DiplomacyStatus getRelation(String factionId, String otherFactionId) {
        return relations.getOrDefault(factionId + "\n" + otherFactionId, DiplomacyStatus.NEUTRAL);
    }

    /** Sets the first faction's relation toward the second; a change is announced. */
    public void setRelation(String factionId, String otherFactionId, DiplomacyStatus status, ServerLevel level) {
        if (relations.put(factionId + "\n" + otherFactionId, status) != status) {
            System.out.println("[recruits] " + name(factionId) + "'s relation toward " + name(otherFactionId) + " is now " + status);
        }
    }

    private static String name(String factionId) {
        RecruitsFaction faction = FactionEvents.recruitsFactionManager.getFactionByStringID(factionId);
        return faction == null ? factionId : faction.getTeamDisplayName();
    }
}
