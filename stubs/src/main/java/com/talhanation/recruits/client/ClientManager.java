// Stand-in for Recruits' client lists: the client's copies of factions and claims.
package com.talhanation.recruits.client;

import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.List;

public class ClientManager {
    public static RecruitsFaction ownFaction;
    public static List<RecruitsFaction> factions;
    public static List<RecruitsClaim> recruitsClaims;
    public static RecruitsClaim currentClaim;
}
