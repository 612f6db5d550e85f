/*
 * Static helpers that turn entities, players and block positions into faction and claim data from
 * the Recruits library, using the shared managers in FactionEvents.recruitsFactionManager and
 * ClaimEvents.recruitsClaimManager. A faction id is the name that m_5758_ returns for an entity's
 * team, and getFaction then resolves that id through the faction manager. Each lookup checks its
 * manager for null and returns null, an empty list or the raw id in its place, so callers must
 * handle a missing result.
 */
package com.welrelix.vassalsuzerain.compat;

import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsFaction;
import com.talhanation.recruits.world.RecruitsFactionManager;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Team;

import org.jetbrains.annotations.Nullable;

public final class RecruitsCompat {
    private RecruitsCompat() {
    }

    @Nullable
    public static String getFactionId(@Nullable Entity entity) {
        if (entity == null) {
            return null;
        }
        // A projectile counts for its owner's faction when the owner has one.
        if (entity instanceof Projectile projectile) {
            // The call is recursive, so a chain of projectiles resolves to the first source that
            // has a team; when m_19749_ gives null the inner call returns null and the
            // projectile's own team is used.
            String ownerFactionId = getFactionId(projectile.m_19749_());
            if (ownerFactionId != null) {
                return ownerFactionId;
            }
        }
        Team team = entity.m_5647_();
        // Only a PlayerTeam yields an id; any other Team, or no team at all, gives null.
        return team instanceof PlayerTeam playerTeam ? playerTeam.m_5758_() : null;
    }

    @Nullable
    public static String getFactionId(ServerPlayer player) {
        Team team = player.m_5647_();
        // Unlike the Entity overload, any non-null Team is accepted here, not only a PlayerTeam.
        return team == null ? null : team.m_5758_();
    }

    @Nullable
    public static RecruitsFaction getFaction(ServerLevel level, String factionId) {
        RecruitsFactionManager manager = FactionEvents.recruitsFactionManager;
        // Returns null while the static manager is unset or the id is null.
        if (manager == null || factionId == null) {
            return null;
        }
        return manager.getFactionByStringID(factionId);
    }

    @Nullable
    public static RecruitsFaction getFaction(ServerPlayer player) {
        String factionId = getFactionId(player);
        return factionId == null ? null : getFaction(player.m_284548_(), factionId);
    }

    public static boolean isFactionLeader(ServerPlayer player, String factionId) {
        RecruitsFaction faction = getFaction(player.m_284548_(), factionId);
        // False when the id resolves to no faction; otherwise the UUID from m_20148_ must equal
        // the stored leader UUID.
        return faction != null && player.m_20148_().equals(faction.getTeamLeaderUUID());
    }

    @Nullable
    public static ServerPlayer getFactionLeader(ServerLevel level, String factionId) {
        RecruitsFactionManager manager = FactionEvents.recruitsFactionManager;
        RecruitsFaction faction = getFaction(level, factionId);
        return manager == null || faction == null ? null : manager.getTeamLeader(faction, level);
    }

    public static Collection<RecruitsFaction> getFactions() {
        RecruitsFactionManager manager = FactionEvents.recruitsFactionManager;
        return manager == null ? List.of() : manager.getFactions();
    }

    public static String getDisplayName(ServerLevel level, String factionId) {
        RecruitsFaction faction = getFaction(level, factionId);
        // Falls back to the raw id, so a faction the manager does not know still shows as its id
        // string.
        return faction == null ? factionId : faction.getTeamDisplayName();
    }

    @Nullable
    public static RecruitsClaim getClaimAt(BlockPos pos) {
        if (ClaimEvents.recruitsClaimManager == null) {
            return null;
        }
        // Claims are looked up by chunk, so every block position inside one chunk returns the same
        // claim.
        return ClaimEvents.recruitsClaimManager.getClaim(new ChunkPos(pos));
    }
}
