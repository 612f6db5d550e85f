// Stand-in for Recruits' faction: id, display name, leader and colours.
package com.talhanation.recruits.world;

import java.util.UUID;

public class RecruitsFaction {
    private final String stringID;
    private final String teamDisplayName;
    private final UUID teamLeaderUUID;
    private byte unitColor;
    private int teamColor;

    public RecruitsFaction(String stringID, String teamDisplayName, UUID teamLeaderUUID, byte unitColor, int teamColor) {
        this.stringID = stringID;
        this.teamDisplayName = teamDisplayName;
        this.teamLeaderUUID = teamLeaderUUID;
        this.unitColor = unitColor;
        this.teamColor = teamColor;
    }

    /** The copy a client receives. */
    public RecruitsFaction copy() {
        return new RecruitsFaction(stringID, teamDisplayName, teamLeaderUUID, unitColor, teamColor);
    }

    public String getStringID() {
        return stringID;
    }

    public String getTeamDisplayName() {
        return teamDisplayName;
    }

    public UUID getTeamLeaderUUID() {
        return teamLeaderUUID;
    }

    public byte getUnitColor() {
        return unitColor;
    }

    public void setUnitColor(byte unitColor) {
        this.unitColor = unitColor;
    }

    public int getTeamColor() {
        return teamColor;
    }

    public void setTeamColor(int teamColor) {
        this.teamColor = teamColor;
    }
}
