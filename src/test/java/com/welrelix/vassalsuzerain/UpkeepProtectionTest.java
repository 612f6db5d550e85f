/*
 * Drives a scripted Game, whose base world makes north the suzerain of west, through command lines
 * and ticks, then checks the feedback lines, the FeudalSavedData state and event outcomes. Each
 * test gets a fresh temporary world folder. game() builds the base world and then runs any extra
 * setup lines in order. The tests cover upkeep of the liege–vassal alliance and of rebellions,
 * pruning of vanished factions, combat and claim protection, the rebellion cooldown and clearing a
 * faction.
 */
package com.welrelix.vassalsuzerain;

import static org.junit.jupiter.api.Assertions.*;

import com.welrelix.vassalsuzerain.compat.RecruitsCompat;
import com.welrelix.vassalsuzerain.data.FeudalSavedData;
import com.welrelix.vassalsuzerain.data.FeudalTitle;
import com.welrelix.vassalsuzerain.data.PendingVassalizationRequest;
import com.welrelix.vassalsuzerain.data.TributeContract;
import com.welrelix.vassalsuzerain.logic.FeudalService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpkeepProtectionTest {
    /**
     * Setup lines that create faction east under erin, give it the COUNT title and make west its
     * suzerain, so the chain runs north over west over east.
     */
    static final String[] EAST_UNDER_WEST = {
            "faction east erin Eastmarch", "erin /feudal title COUNT", "console /feudal set_suzerain east west"};
    static final String NW = "[recruits] Northmark's relation toward Westfold is now ";
    static final String WN = "[recruits] Westfold's relation toward Northmark is now ";

    @TempDir
    Path world;

    Game game(String... more) {
        Game g = new Game(world, Game.NORTH_OVER_WEST);
        g.run(more);
        return g;
    }

    static boolean blocked(FeudalSavedData d, String a, String b) {
        return FeudalService.areDirectLiegeAndVassalBlocked(d, a, b);
    }

    @Test
    void upkeepEvery200TicksHoldsAllianceAndRunsRebellions() {
        Game g = game("relation north west NEUTRAL");
        // Upkeep runs only on the 200th tick: 199 ticks give nothing, and one more tick turns
        // north's NEUTRAL stance toward west back to ALLY.
        assertEquals(List.of(), g.run("tick 199"));
        assertEquals(List.of(NW + "ALLY"), g.run("tick 1"));
        g.run("relation west north ENEMY");
        // With west set to ENEMY, upkeep matches north's stance to ENEMY and starts the rebellion,
        // telling the vassal's player first and then the liege's.
        assertEquals(List.of(NW + "ENEMY", "[bob] Rebellion started against Northmark.",
                "[alice] Westfold has rebelled."), g.run("tick 200"));
        g.run("relation north west ALLY");
        assertEquals(List.of(NW + "ENEMY"), g.run("tick 200"));
        assertTrue(g.data().isRebellionActive("west"));
        g.run("relation west north NEUTRAL");
        // Once west is no longer ENEMY, upkeep ends the rebellion and resets both stances to ALLY,
        // west's first.
        assertEquals(List.of(WN + "ALLY", NW + "ALLY", "[bob] Rebellion ended. Relation reset to ally.",
                "[alice] Westfold ended its rebellion."), g.run("tick 200"));
        g.run("relation west north ENEMY", "relation north west NEUTRAL");
        assertEquals(List.of(WN + "ALLY", NW + "ALLY", "[bob] You cannot rebel again yet."), g.run("tick 200"));
        assertFalse(g.data().isRebellionActive("west"));
    }

    /**
     * Shared prune body: west and south are disbanded while links and a request still name them.
     * The trigger must then drop the links, every title but east's COUNT, and the request.
     */
    void assertPrunedBy(String trigger) {
        Game g = game(EAST_UNDER_WEST);
        g.run("carol /feudal title DUKE", "alice /feudal vassalize south", "disband west", "disband south");
        assertEquals("west", g.data().getSuzerain("east"));
        assertEquals(1, g.data().getPendingRequests().size());
        g.run(trigger);
        FeudalSavedData d = g.data();
        assertEquals(Map.of(), d.getSuzerainsView());
        assertEquals(Map.of("east", FeudalTitle.COUNT), d.getTitlesView());
        assertTrue(d.getPendingRequests().isEmpty());
        // Recreating a faction with the id west must not revive the old link, so releasing it
        // fails.
        g.run("faction west dave Westfold");
        assertEquals(List.of("[alice] ERROR: You can only release your own direct vassals."),
                g.run("alice /feudal release west"));
    }

    @Test
    void upkeepPrunesMissingFactions() {
        assertPrunedBy("tick 200");
    }

    @Test
    void savePrunesMissingFactions() {
        assertPrunedBy("save");
    }

    @Test
    void linkedPairCannotFightOutsideRebellion() {
        Game g = game("recruit r1 north", "recruit r2 west");
        // North and west members cannot hurt each other in either direction, nor can their
        // recruits r1 and r2, while carol's hit on bob lands.
        assertEquals("blocked", g.say("attack alice bob"));
        assertEquals("blocked", g.say("attack bob alice"));
        assertEquals("blocked", g.say("attack r1 r2"));
        assertEquals("hit", g.say("attack carol bob"));
        // Targeting follows the same rule: r1 picks no target when offered bob but does pick
        // carol.
        assertEquals("none", g.say("target r1 bob"));
        assertEquals("carol", g.say("target r1 carol"));
        g.run("relation west north ENEMY", "tick 200");
        assertEquals("hit", g.say("attack alice bob"));
        assertEquals("hit", g.say("attack r2 r1"));
        assertEquals("bob", g.say("target r1 bob"));
    }

    @Test
    void directSuzerainMayUseClaimOnceVassalAllows() {
        Game g = game("claim west 10 10 Westhold");
        // Until the vassal opts in, even its direct suzerain's player is denied breaking, placing
        // and using in the claim at 10 64 10.
        for (String a : new String[] {"break", "place", "use"}) {
            assertEquals("denied", g.say(a + " alice 10 64 10"));
        }
        g.run("bob /feudal allowsuzeraininteraction true");
        for (String a : new String[] {"break", "place", "use"}) {
            assertEquals("allowed", g.say(a + " alice 10 64 10"));
            assertEquals("denied", g.say(a + " carol 10 64 10"));
        }
    }

    @Test
    void liegeTwoLevelsUpGetsNoClaimAccess() {
        Game g = game(EAST_UNDER_WEST);
        g.run("claim east 40 40", "erin /feudal allowsuzeraininteraction true");
        // East's opt-in covers only its direct suzerain west (bob), not north two levels up
        // (alice).
        assertEquals("denied", g.say("break alice 40 64 40"));
        assertEquals("allowed", g.say("break bob 40 64 40"));
    }

    @Test
    void blockedOnlyForDirectPairOutsideItsVassalsRebellion() {
        FeudalSavedData d = game(EAST_UNDER_WEST).data();
        // Only the direct north–west pair is blocked: north and east are two levels apart, north
        // and south are unlinked, and a null id is not blocked.
        assertTrue(blocked(d, "north", "west"));
        assertTrue(blocked(d, "west", "north"));
        assertFalse(blocked(d, "north", "east"));
        assertFalse(blocked(d, "north", "south"));
        assertFalse(blocked(d, null, "west"));
        // West's rebellion lifts only its block with its own liege north; its block with its
        // vassal east remains.
        d.setRebellionActive("west", true);
        assertFalse(blocked(d, "north", "west"));
        assertFalse(blocked(d, "west", "north"));
        assertTrue(blocked(d, "west", "east"));
        assertTrue(blocked(d, "east", "west"));
    }

    @Test
    void cooldownFollowsConfigAndAPastOneAllowsRebellion() throws Exception {
        Files.createDirectories(world.resolve("serverconfig"));
        Files.writeString(world.resolve("serverconfig/vassalsuzerain-server.toml"), "[feudal]\nrebellionCooldownDays = 3\n");
        Game g = game("relation west north ENEMY", "tick 200", "relation west north ALLY");
        // 3 days is 3 × 86,400,000 = 259,200,000 ms. The stored end must lie between the clock
        // readings before and after the ending upkeep, each plus that span.
        long days3 = 3 * 86_400_000L, before = System.currentTimeMillis();
        g.run("tick 200");
        long until = g.data().getRebellionCooldown("west");
        assertTrue(until >= before + days3 && until <= System.currentTimeMillis() + days3, "cooldown " + until);
        g.data().setRebellionCooldown("west", System.currentTimeMillis() - 1);
        assertTrue(g.run("relation west north ENEMY", "tick 200").contains("[bob] Rebellion started against Northmark."));
        assertTrue(g.data().isRebellionActive("west"));
    }

    @Test
    void projectileCountsForItsOwnersFaction() {
        ServerLevel level = game().host.getLevel();
        LivingEntity owner = new LivingEntity(level, UUID.randomUUID(), "archer");
        owner.setTeam(new PlayerTeam("north"));
        Projectile arrow = new Projectile(level, owner);
        arrow.setTeam(new PlayerTeam("south"));
        LivingEntity victim = new LivingEntity(level, UUID.randomUUID(), "victim");
        victim.setTeam(new PlayerTeam("west"));
        // The arrow counts for its owner's faction north, not its own team south, so its attack on
        // a west victim comes back cancelled.
        assertEquals("north", RecruitsCompat.getFactionId(arrow));
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(victim, new DamageSource(arrow))));
        owner.setTeam(null);
        assertEquals("south", RecruitsCompat.getFactionId(arrow));
        Projectile stray = new Projectile(level, null);
        assertNull(RecruitsCompat.getFactionId(stray));
        stray.setTeam(new PlayerTeam("south"));
        assertEquals("south", RecruitsCompat.getFactionId(stray));
    }

    @Test
    void clearFactionFreesVassalsKeepingTheirTerms() {
        Game g = game(EAST_UNDER_WEST);
        g.run("erin /feudal allowsuzeraininteraction true", "bob /feudal allowsuzeraininteraction true",
                "carol /feudal title DUKE", "alice /feudal vassalize south");
        FeudalSavedData d = g.data();
        d.setTributeContract(new TributeContract("west", "east", "minecraft:emerald", 5, 10));
        d.setTributeContract(new TributeContract("north", "west", "minecraft:emerald", 5, 10));
        d.setTributeContract(new TributeContract("north", "south", "minecraft:emerald", 5, 10));
        d.addPendingRequest(new PendingVassalizationRequest(UUID.randomUUID(), "south", "west", UUID.randomUUID(), 0));
        d.setRebellionCooldown("west", 5);
        d.setRebellionActive("west", true);
        d.clearFaction("west");
        // Clearing west removes both its links, to north above and to east below, yet east keeps
        // its tribute rate, protection and interaction entries.
        assertEquals(Map.of(), d.getSuzerainsView());
        assertEquals(Map.of("east", 10), d.getTributeRatesView());
        assertEquals(Map.of("east", true), d.getProtectionContractsView());
        assertEquals(Map.of("east", true), d.getSuzerainInteractionPermissionsView());
        assertEquals(Map.of("east", FeudalTitle.COUNT, "south", FeudalTitle.DUKE), d.getTitlesView());
        // Only the contract and the pending request that do not name west survive, and west's
        // cooldown and rebellion flag are gone.
        assertEquals(List.of("south"), d.getTributeContracts().stream().map(TributeContract::getVassalFactionId).toList());
        assertEquals(List.of("north"), d.getPendingRequests().stream().map(PendingVassalizationRequest::suzerainFactionId).toList());
        assertEquals(Map.of(), d.getRebellionCooldownsView());
        assertFalse(d.isRebellionActive("west"));
    }
}
