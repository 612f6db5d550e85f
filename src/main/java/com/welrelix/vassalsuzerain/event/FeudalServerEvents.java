/*
 * Server-side Forge handlers that apply the feudal rules. On login the player is synced and then
 * sent pending requests and contract updates. For the level whose key equals ServerLevel.f_46428_,
 * it prunes factions, enforces diplomacy and processes tribute contracts once every 200 ticks, and
 * it also prunes when that level saves. Attacks and new targets between factions blocked as direct
 * liege and vassal are cancelled or cleared. Three lowest-priority handlers that also receive
 * cancelled events lift a cancellation of breaking, placing or right-clicking when the actor's
 * faction is the suzerain of the claim owner and that owner allows suzerain interaction.
 */
package com.welrelix.vassalsuzerain.event;

import com.welrelix.vassalsuzerain.compat.RecruitsCompat;
import com.welrelix.vassalsuzerain.data.FeudalSavedData;
import com.welrelix.vassalsuzerain.logic.FeudalService;
import com.welrelix.vassalsuzerain.logic.FeudalTributeService;
import com.welrelix.vassalsuzerain.network.FeudalNetwork;
import com.talhanation.recruits.world.RecruitsClaim;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class FeudalServerEvents {

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        FeudalNetwork.sync(player);
        FeudalSavedData data = FeudalSavedData.get(player.m_284548_());
        FeudalService.sendPendingRequestsToLeader(player, data);
        FeudalTributeService.sendPendingContractUpdateToLeader(player, data);
    }

    @SubscribeEvent
    public void onLevelSave(LevelEvent.Save event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Limiting pruning to that one level means it runs once per save instead of once for each
        // level being saved.
        if (!level.m_46472_().equals(ServerLevel.f_46428_)) {
            return;
        }

        FeudalService.pruneMissingFactions(level, FeudalSavedData.get(level));
    }

    @SubscribeEvent
    public void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
            return;
        }
        if (!level.m_46472_().equals(ServerLevel.f_46428_)) {
            return;
        }
        // Runs on one tick in 200: a counter of 400 passes, while 401 through 599 return early.
        if (level.m_46467_() % 200L != 0L) {
            return;
        }

        FeudalSavedData data = FeudalSavedData.get(level);
        FeudalService.pruneMissingFactions(level, data);
        FeudalService.enforceDiplomacy(level, data);
        FeudalTributeService.processContracts(level, data);
    }

    @SubscribeEvent
    public void onLivingAttack(LivingAttackEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) {
            return;
        }

        Entity source = event.getSource().m_7639_();
        String attackerId = RecruitsCompat.getFactionId(source);
        String victimId = RecruitsCompat.getFactionId(event.getEntity());
        // Both sides are resolved to faction ids, and for a blocked pair the attack is cancelled
        // outright.
        if (FeudalService.areDirectLiegeAndVassalBlocked(FeudalSavedData.get(level), attackerId, victimId)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onLivingTargetChange(LivingChangeTargetEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // With no new target there is nothing to clear.
        if (event.getNewTarget() == null) {
            return;
        }

        String attackerId = RecruitsCompat.getFactionId(event.getEntity());
        String victimId = RecruitsCompat.getFactionId(event.getNewTarget());
        if (FeudalService.areDirectLiegeAndVassalBlocked(FeudalSavedData.get(level), attackerId, victimId)) {
            // A blocked pair has its new target replaced with null, so the entity takes no target
            // instead of switching to the other faction's entity.
            event.setNewTarget(null);
        }
    }

    /**
     * LOWEST priority together with receiveCanceled makes this run after the other handlers and
     * still see their cancellations, so it can lift a claim-protection cancel for a permitted
     * suzerain.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void onClaimBreakBypass(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        String actorFactionId = RecruitsCompat.getFactionId(event.getPlayer());
        if (canSuzerainInteract(level, event.getPos(), actorFactionId)) {
            event.setCanceled(false);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void onClaimPlaceBypass(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        String actorFactionId = RecruitsCompat.getFactionId(event.getEntity());
        if (canSuzerainInteract(level, event.getPos(), actorFactionId)) {
            event.setCanceled(false);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void onClaimInteractBypass(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        String actorFactionId = RecruitsCompat.getFactionId(event.getEntity());
        if (canSuzerainInteract(level, event.getPos(), actorFactionId)) {
            // Uncancelling alone would leave any earlier Result settings in place, so block use
            // and item use are set to ALLOW and the cancellation result to SUCCESS.
            event.setUseBlock(Event.Result.ALLOW);
            event.setUseItem(Event.Result.ALLOW);
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(false);
        }
    }

    /**
     * Returns true only when the actor has a faction, the position lies in a claim with an owner,
     * that owner allows suzerain interaction and the owner's recorded suzerain equals the actor's
     * faction; any failed step returns false. For example, if claim owner B has suzerain A, an
     * actor from A passes and an actor from C does not.
     */
    private static boolean canSuzerainInteract(ServerLevel level, BlockPos pos, String actorFactionId) {
        if (actorFactionId == null) {
            return false;
        }

        RecruitsClaim claim = RecruitsCompat.getClaimAt(pos);
        if (claim == null || claim.getOwnerFaction() == null) {
            return false;
        }

        FeudalSavedData data = FeudalSavedData.get(level);
        String vassalFactionId = claim.getOwnerFactionStringID();
        if (!data.isSuzerainInteractionAllowed(vassalFactionId)) {
            return false;
        }

        String suzerainFactionId = data.getSuzerain(vassalFactionId);
        // Only the direct suzerain is compared, so a liege higher up the chain gets no access.
        return suzerainFactionId != null && suzerainFactionId.equals(actorFactionId);
    }
}
