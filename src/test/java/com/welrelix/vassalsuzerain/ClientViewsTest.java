/*
 * Checks what the client sees of the feudal state through scripted Game sessions: the synced
 * FeudalClientState, the claim HUD line, the world-map colour toggle, the faction list banners and
 * chain tooltip, and login notices. The game helper builds the north-over-west setup, makes alice
 * the client and claims a Westhold area for west at 0,0 before running any extra lines. The map
 * tests read the ClientManager.factions list directly, so assertOwnColours is how they confirm
 * that switching feudal colours off put every borrowed colour back.
 */
package com.welrelix.vassalsuzerain;

import static org.junit.jupiter.api.Assertions.*;

import com.talhanation.recruits.client.ClientManager;
import com.talhanation.recruits.world.RecruitsFaction;
import com.welrelix.vassalsuzerain.client.FeudalClientState;
import com.welrelix.vassalsuzerain.data.FeudalSavedData;
import com.welrelix.vassalsuzerain.data.FeudalTitle;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientViewsTest {
    /**
     * Expected map labels for the Westhold claim: blue #0000aa is west's own team colour, and red
     * #aa0000 is north's colour, which west shows while feudal colours are on.
     */
    private static final String WEST_OWN = "\"Westhold\" of Westfold #0000aa";
    private static final String WEST_RED = "\"Westhold\" of Westfold #aa0000";

    @TempDir
    Path world;

    private Game game(String... lines) {
        Game game = new Game(world, Game.NORTH_OVER_WEST);
        game.run("client alice", "claim west 0 0 Westhold");
        game.run(lines);
        return game;
    }

    /**
     * The button label gives the current state, so pressing it only when it reads ON starts the
     * test with feudal colours off whatever the toggle was before.
     */
    private static void mapOff(Game game) {
        if (game.say("render").contains("Feudal Colors: ON")) {
            game.run("press Feudal Colors: ON");
        }
    }

    /**
     * Factions 0, 1 and 2 must hold their own team colours (red, blue, green) and unit colours 0,
     * 1 and 2; the faction id is the failure message.
     */
    private static void assertOwnColours() {
        int[] team = {0xAA0000, 0x0000AA, 0x00AA00};
        for (int i = 0; i < team.length; i++) {
            RecruitsFaction faction = ClientManager.factions.get(i);
            assertEquals(team[i], faction.getTeamColor(), faction.getStringID());
            assertEquals(i, faction.getUnitColor(), faction.getStringID());
        }
    }

    @Test
    void clientStateFollowsLoginAndSyncedChanges() {
        Game game = new Game(world, Game.NORTH_OVER_WEST);
        game.run("client bob");
        assertEquals("north", FeudalClientState.getSuzerainId("west"));
        assertEquals(FeudalTitle.DUKE, FeudalClientState.getTitle("west"));
        game.run("carol /feudal title DUKE");
        assertEquals(FeudalTitle.DUKE, FeudalClientState.getTitle("south"));
        game.run("console /feudal set_suzerain south north");
        // North's direct vassals come back in the order they were attached: west first, then
        // south.
        assertEquals(List.of("west", "south"),
                FeudalClientState.getDirectVassals("north").stream().map(RecruitsFaction::getStringID).toList());
        game.run("alice /feudal release west");
        assertNull(FeudalClientState.getSuzerainId("west"));
        // While bob is logged out no sync reaches his client, so it still holds the released state
        // until the login below.
        game.run("logout bob", "console /feudal set_suzerain west north");
        assertNull(FeudalClientState.getSuzerainId("west"));
        game.run("login bob");
        assertEquals("north", FeudalClientState.getSuzerainId("west"));
    }

    @Test
    void hudNamesClaimOwnerAndSuzerainOnlyInsideClaims() {
        Game game = game("move alice 5 64 5");
        assertEquals("draw text \"Westhold - Westfold - Northmark\" #ffffff at 227,2", game.say("render"));
        game.run("alice /feudal release west");
        assertEquals("draw text \"Westhold - Westfold\" #ffffff at 263,2", game.say("render"));
        game.run("move alice 200 64 200");
        assertEquals("", game.say("render"));
    }

    @Test
    void worldMapButtonShowsSuzerainColoursAndRestores() {
        Game game = game("open map");
        mapOff(game);
        String frame = game.say("render");
        // With feudal colours off, west keeps its own blue and the button at 512,8 reads OFF.
        assertTrue(frame.contains(WEST_OWN) && frame.contains("draw button \"Feudal Colors: OFF\" at 512,8"), frame);
        game.run("press Feudal Colors: OFF");
        frame = game.say("render");
        assertTrue(frame.contains(WEST_RED) && frame.contains("draw button \"Feudal Colors: ON\" at 512,8"), frame);
        game.run("press Feudal Colors: ON");
        frame = game.say("render");
        assertTrue(frame.contains(WEST_OWN) && frame.contains("Feudal Colors: OFF"), frame);
        assertOwnColours();
    }

    @Test
    void mapUsesDirectSuzerainsOriginalColoursAndRestoresAfterRepeatedApplies() {
        Game game = game("carol /feudal title COUNT", "console /feudal set_suzerain south west",
                "claim south 64 0 Southwick", "open map");
        mapOff(game);
        // Turning colours on and then forcing extra applies between renders must not let the
        // borrowed colour be taken as a faction's original.
        game.run("press Feudal Colors: OFF", "key", "bob /feudal allowsuzeraininteraction true", "render", "key");
        String frame = game.say("render");
        // South, a vassal of west, takes west's original blue, not the red west borrows from
        // north, so only the direct suzerain's original colour is used.
        assertTrue(frame.contains(WEST_RED) && frame.contains("\"Southwick\" of Southreach #0000aa"), frame);
        game.run("press Feudal Colors: ON");
        frame = game.say("render");
        assertTrue(frame.contains(WEST_OWN) && frame.contains("\"Southwick\" of Southreach #00aa00"), frame);
        assertOwnColours();
        // With colours on again west carries north's red; closing the map must restore every
        // original colour.
        game.run("press Feudal Colors: OFF", "key", "key");
        assertEquals(0xAA0000, ClientManager.factions.get(1).getTeamColor());
        game.run("close");
        assertOwnColours();
    }

    @Test
    void factionListShowsSuzerainAndFourVassalBannersAndChainTooltip() {
        // East, t7x and t7y join south and west as DUKE vassals of north, giving north five direct
        // vassals.
        Game game = game("faction east erin Eastmarch", "faction t7x xena", "faction t7y yuri");
        for (String[] f : new String[][] {{"carol", "south"}, {"erin", "east"}, {"xena", "t7x"}, {"yuri", "t7y"}}) {
            game.run(f[0] + " /feudal title DUKE", "console /feudal set_suzerain " + f[1] + " north");
        }
        List<String> frame = game.run("open factions", "hover 300 80", "render");
        // Only four vassal banners are drawn at scale 5, 8 px apart from x 230 (230, 238, 246,
        // 254); t7y, the fifth, is left out.
        assertEquals(List.of("draw banner \"Westfold\" scale 5 at 230,44", "draw banner \"Southreach\" scale 5 at 238,44",
                "draw banner \"Eastmarch\" scale 5 at 246,44", "draw banner \"t7x\" scale 5 at 254,44"),
                frame.stream().filter(l -> l.contains("scale 5")).toList());
        // Each of the five vassal rows draws Northmark at scale 6 at y = 25 + 36 * row, so row 1
        // is at 61 and row 5 at 205.
        for (int row = 1; row < 6; row++) {
            assertTrue(frame.contains("draw banner \"Northmark\" scale 6 at 222," + (25 + 36 * row)), "row " + row);
        }
        assertEquals(5, frame.stream().filter(l -> l.contains("scale 6")).count());
        assertTrue(frame.contains("draw tooltip \"Northmark > Westfold\" at 300,80"), frame.toString());
    }

    @Test
    void tooltipOnlyInsideTheRowBand() {
        Game game = game("open factions");
        for (String at : new String[] {"212 72", "432 90"}) {
            assertTrue(game.run("hover " + at, "render").contains(
                    "draw tooltip \"Northmark > Westfold\" at " + at.replace(' ', ',')), at);
        }
        for (String at : new String[] {"211 80", "433 80", "300 91", "300 71"}) {
            assertTrue(game.run("hover " + at, "render").stream().noneMatch(l -> l.startsWith("draw tooltip")), at);
        }
    }

    @Test
    void hierarchyChainStopsAfterSixteenStepsAndShowsUnknownIds() {
        // Only the client setup is needed; the data below is built by hand and pushed to the
        // client as a sync tag.
        game();
        FeudalSavedData data = new FeudalSavedData();
        data.setSuzerain("west", "north");
        // West and north now name each other as suzerain, forming a loop, and south points at an
        // id that names no faction.
        data.setSuzerain("north", "west");
        data.setSuzerain("south", "ghost");
        FeudalClientState.apply(data.createSyncTag());
        String[] chain = FeudalClientState.getHierarchyChain("west").split(" > ");
        // The walk up from west stops at 16 names, which alternate Northmark and Westfold, so
        // Northmark is at index 0 and Westfold at index 15. An unknown id is printed as the raw
        // id, and a null id gives an empty chain.
        assertEquals(16, chain.length);
        assertEquals(List.of("Northmark", "Westfold"), List.of(chain[14], chain[15]));
        assertEquals("Northmark", chain[0]);
        assertEquals("ghost > Southreach", FeudalClientState.getHierarchyChain("south"));
        assertEquals("", FeudalClientState.getHierarchyChain(null));
    }

    @Test
    void leaderLoginGetsPendingRequestsAndUnseenContractUpdateOnce() {
        // Erin leads east and dan is only a member; both are logged out when alice sends the
        // request. At login erin, as leader, gets the count, the request and its buttons, while
        // dan gets nothing.
        Game game = game("faction east erin Eastmarch", "erin /feudal title DUKE", "join dan east",
                "logout erin", "logout dan", "alice /feudal vassalize east");
        String id = game.data().getPendingRequests().iterator().next().requestId().toString();
        assertEquals(List.of("[erin] You have 1 pending feudal request(s). Use /feudal requests.",
                "[erin] Northmark wants your faction to become its vassal.",
                "[erin] [Accept](/feudal respond accept " + id + ") [Reject](/feudal respond reject " + id + ")"),
                game.run("login erin"));
        assertEquals(List.of(), game.run("login dan"));
        // Alice changes west's tribute contract while bob is logged out; he is told once at his
        // next login, and the relog after that stays silent.
        game.run("logout bob", "key", "type Item search emerald", "type Amount 5", "press Save Tribute Contract", "close");
        assertEquals(5, FeudalClientState.getTributeContract("west").getAmount());
        assertEquals(List.of("[bob] Your tribute contract has been updated by your suzerain.",
                "[bob] Suzerain: Northmark | Item: Emerald (minecraft:emerald) | Amount: 5 | Every: 2 minutes"),
                game.run("login bob"));
        assertEquals(List.of(), game.run("logout bob", "login bob"));
    }
}
