// Stand-in for Recruits' claim: named chunks owned by a faction.
package com.talhanation.recruits.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.ChunkPos;

import org.jetbrains.annotations.Nullable;

public class RecruitsClaim {
    private final String name;
    @Nullable
    private final RecruitsFaction ownerFaction;
    private final List<ChunkPos> claimedChunks = new ArrayList<>();

    public RecruitsClaim(String name, @Nullable RecruitsFaction ownerFaction) {
        this.name = name;
        this.ownerFaction = ownerFaction;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public RecruitsFaction getOwnerFaction() {
        return ownerFaction;
    }

    @Nullable
    public String getOwnerFactionStringID() {
        return ownerFaction == null ? null : ownerFaction.getStringID();
    }

    public List<ChunkPos> getClaimedChunks() {
        return claimedChunks;
    }
}
