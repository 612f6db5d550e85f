// Stand-in for a row of Recruits' faction list.
package com.talhanation.recruits.client.gui.faction;

import com.talhanation.recruits.world.RecruitsFaction;

public class RecruitsFactionEntry {
    private final RecruitsFaction faction;

    public RecruitsFactionEntry(RecruitsFaction faction) {
        this.faction = faction;
    }

    public RecruitsFaction getTeamInfo() {
        return faction;
    }
}
