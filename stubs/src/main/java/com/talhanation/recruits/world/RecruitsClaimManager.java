// Stand-in for Recruits' claim manager: claims looked up by chunk.
package com.talhanation.recruits.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.ChunkPos;

import org.jetbrains.annotations.Nullable;

public class RecruitsClaimManager {
    private final List<RecruitsClaim> claims = new ArrayList<>();

    public void addClaim(RecruitsClaim claim) {
        claims.add(claim);
    }

    /** A disbanded faction's claims go with it. */
    public void removeClaimsOf(String factionId) {
        claims.removeIf(claim -> factionId.equals(claim.getOwnerFactionStringID()));
    }

    public List<RecruitsClaim> getAllClaims() {
        return claims;
    }

    @Nullable
    public RecruitsClaim getClaim(ChunkPos chunk) {
        return getClaim(claims, chunk);
    }

    @Nullable
    public static RecruitsClaim getClaim(List<RecruitsClaim> claims, ChunkPos chunk) {
        for (RecruitsClaim claim : claims) {
            if (claim.getClaimedChunks().contains(chunk)) {
                return claim;
            }
        }
        return null;
    }
}
