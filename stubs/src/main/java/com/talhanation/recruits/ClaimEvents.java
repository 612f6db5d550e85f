// Stand-in for Recruits' claim events: holds the claim manager and protects claims from outsiders.
package com.talhanation.recruits;

import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsClaimManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.scores.Team;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ClaimEvents {
    public static RecruitsClaimManager recruitsClaimManager;

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        protect(event, event.getPos(), event.getPlayer());
    }

    @SubscribeEvent
    public void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        protect(event, event.getPos(), event.getEntity());
    }

    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        protect(event, event.getPos(), event.getEntity());
    }

    /** Anyone outside the claim's owner faction is denied. */
    private static void protect(Event event, BlockPos pos, Entity actor) {
        RecruitsClaim claim = recruitsClaimManager == null ? null : recruitsClaimManager.getClaim(new ChunkPos(pos));
        Team team = actor.m_5647_();
        if (claim != null && (team == null || !team.m_5758_().equals(claim.getOwnerFactionStringID()))) {
            event.setCanceled(true);
        }
    }
}
