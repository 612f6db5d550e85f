/*
 * Exercises each /feudal subcommand end to end through Game, comparing exact reply lines,
 * including the [recruits] relation messages printed before a success line, and then reads
 * FeudalSavedData to confirm what was stored. BASE makes three unlinked factions with only west a
 * DUKE, while Game.NORTH_OVER_WEST also sets north as west's suzerain. The id and buttons helpers
 * rebuild the clickable Accept/Reject text the server sends for a pending request. The last tests
 * call FeudalTitle and FeudalService directly to pin down the rank rules, the order of the
 * relationship checks and loop detection.
 */
package com.welrelix.vassalsuzerain;

import static org.junit.jupiter.api.Assertions.*;

import com.welrelix.vassalsuzerain.data.FeudalSavedData;
import com.welrelix.vassalsuzerain.data.FeudalTitle;
import com.welrelix.vassalsuzerain.logic.FeudalService;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

class FeudalCommandsTest {
    static final String[] BASE = {"faction north alice Northmark", "faction west bob Westfold",
            "faction south carol Southreach", "bob /feudal title DUKE"};

    @TempDir
    Path world;

    Game game(String[] setup, String... more) {
        Game g = new Game(world, setup);
        g.run(more);
        return g;
    }

    /**
     * Takes the first pending request whose vassal is the given faction; orElseThrow fails the
     * test if there is none.
     */
    static UUID id(Game g, String vassal) {
        return g.data().getPendingRequests().stream()
                .filter(r -> r.vassalFactionId().equals(vassal)).findFirst().orElseThrow().requestId();
    }

    static String buttons(UUID id) {
        return "[Accept](/feudal respond accept " + id + ") [Reject](/feudal respond reject " + id + ")";
    }

    @Test
    void title() {
        Game g = game(Game.NORTH_OVER_WEST, "join dave west");
        assertEquals("[carol] Set Southreach title to COUNT.", g.say("carol /feudal title COUNT"));
        assertEquals("[bob] ERROR: Release your current suzerain before becoming a KING.",
                g.say("bob /feudal title KING"));
        assertEquals("[bob] ERROR: Your current suzerain does not match that title.", g.say("bob /feudal title COUNT"));
        assertEquals("[alice] ERROR: That title would invalidate your current vassals.",
                g.say("alice /feudal title DUKE"));
        assertEquals("[dave] ERROR: Only the faction leader can use this command.", g.say("dave /feudal title COUNT"));
        FeudalSavedData d = g.data();
        assertEquals(List.of(FeudalTitle.KING, FeudalTitle.DUKE, FeudalTitle.COUNT),
                List.of(d.getTitle("north"), d.getTitle("west"), d.getTitle("south")));
    }

    @Test
    void hierarchy() {
        // Chains print from the top down. Dave, a plain member, sees his faction's chain, and erin
        // joined no faction.
        Game g = game(Game.NORTH_OVER_WEST, "join dave west", "join erin none", "carol /feudal title COUNT",
                "console /feudal set_suzerain south west");
        assertEquals("[dave] Northmark > Westfold", g.say("dave /feudal hierarchy"));
        assertEquals("[carol] Northmark > Westfold > Southreach", g.say("carol /feudal hierarchy"));
        assertEquals("[alice] Northmark", g.say("alice /feudal hierarchy"));
        assertEquals("[erin] ERROR: You must belong to a Recruits faction.", g.say("erin /feudal hierarchy"));
    }

    @Test
    void vassalize() {
        Game g = game(BASE);
        // The request is only recorded: bob's notice and buttons print before alice's
        // confirmation, and west gets no suzerain until he answers.
        List<String> out = g.run("alice /feudal vassalize west");
        assertEquals(List.of("[bob] Northmark wants your faction to become its vassal.",
                "[bob] " + buttons(id(g, "west")), "[alice] Sent a vassalization request to Westfold."), out);
        assertEquals("[alice] ERROR: That faction already has a pending vassalization request.",
                g.say("alice /feudal vassalize west"));
        assertEquals("[alice] ERROR: Southreach is a KING and cannot become a vassal.",
                g.say("alice /feudal vassalize south"));
        assertEquals(1, g.data().getPendingRequests().size());
        assertNull(g.data().getSuzerain("west"));
    }

    @Test
    void requests() {
        Game g = game(BASE);
        assertEquals("[bob] Your faction has no pending feudal requests.", g.say("bob /feudal requests"));
        g.run("alice /feudal vassalize west");
        assertEquals("[bob] Pending feudal requests:\n[bob] Northmark -> Westfold " + buttons(id(g, "west")),
                g.say("bob /feudal requests"));
        assertEquals("[alice] Your faction has no pending feudal requests.", g.say("alice /feudal requests"));
    }

    @Test
    void respond() {
        // West was set ENEMY to north first; accepting makes both sides ALLY, and a later tick
        // prints nothing more.
        Game g = game(BASE, "carol /feudal title COUNT", "relation west north ENEMY", "alice /feudal vassalize west");
        assertEquals("[recruits] Northmark's relation toward Westfold is now ALLY\n"
                + "[recruits] Westfold's relation toward Northmark is now ALLY\n"
                + "[bob] Accepted fealty to Northmark.", g.say("click bob [Accept]"));
        assertEquals("north", g.data().getSuzerain("west"));
        assertEquals(List.of(), g.run("tick 200"));
        // A DUKE can send requests to a COUNT; rejecting one leaves south free and clears the
        // request list.
        g.run("bob /feudal vassalize south");
        assertEquals("[carol] Rejected the vassalization request from Westfold.", g.say("click carol [Reject]"));
        assertNull(g.data().getSuzerain("south"));
        assertTrue(g.data().getPendingRequests().isEmpty());
    }

    @Test
    void release() {
        // Bob cannot release his own suzerain, and alice cannot release south, which is only her
        // indirect vassal.
        Game g = game(Game.NORTH_OVER_WEST, "carol /feudal title COUNT", "console /feudal set_suzerain south west");
        String refused = " ERROR: You can only release your own direct vassals.";
        assertEquals("[bob]" + refused, g.say("bob /feudal release north"));
        assertEquals("[alice]" + refused, g.say("alice /feudal release south"));
        assertEquals("north", g.data().getSuzerain("west"));
        // Releasing west reports only north's side turning NEUTRAL, and south stays under west.
        assertEquals("[recruits] Northmark's relation toward Westfold is now NEUTRAL\n"
                + "[alice] Released the direct feudal relationship with Westfold.", g.say("alice /feudal release west"));
        assertNull(g.data().getSuzerain("west"));
        assertEquals("west", g.data().getSuzerain("south"));
    }

    @Test
    void setSuzerain() {
        Game g = game(BASE, "carol /feudal title COUNT");
        assertEquals("[recruits] Northmark's relation toward Westfold is now ALLY\n"
                + "[recruits] Westfold's relation toward Northmark is now ALLY\n"
                + "[console] Set Northmark as suzerain of Westfold.", g.say("console /feudal set_suzerain west north"));
        // Without operator rights the one-argument form fails as a syntax error; once carol is op,
        // it takes her own faction as the vassal.
        assertEquals("[carol] ERROR: Unknown or incomplete command", g.say("carol /feudal set_suzerain west"));
        assertNull(g.data().getSuzerain("south"));
        g.run("op carol");
        assertEquals("[recruits] Westfold's relation toward Southreach is now ALLY\n"
                + "[recruits] Southreach's relation toward Westfold is now ALLY\n"
                + "[carol] Set Westfold as suzerain of Southreach.", g.say("carol /feudal set_suzerain west"));
        assertEquals("[carol] ERROR: Southreach already has a suzerain.", g.say("carol /feudal set_suzerain north"));
        assertEquals("north", g.data().getSuzerain("west"));
        assertEquals("west", g.data().getSuzerain("south"));
    }

    @Test
    void allowSuzerainInteraction() {
        // The flag is kept per vassal faction; carol's faction has no suzerain, so she is refused
        // and no entry is stored for south.
        Game g = game(Game.NORTH_OVER_WEST);
        assertEquals("[bob] Suzerain claim interaction is now enabled for your faction.",
                g.say("bob /feudal allowsuzeraininteraction true"));
        assertTrue(g.data().isSuzerainInteractionAllowed("west"));
        assertEquals("[bob] Suzerain claim interaction is now disabled for your faction.",
                g.say("bob /feudal allowsuzeraininteraction false"));
        assertFalse(g.data().isSuzerainInteractionAllowed("west"));
        assertEquals("[carol] ERROR: Only factions with a suzerain can use this command.",
                g.say("carol /feudal allowsuzeraininteraction true"));
        assertFalse(g.data().getSuzerainInteractionPermissionsView().containsKey("south"));
    }

    @Test
    void suggestions() {
        // Suggestions come sorted; vassalize and set_suzerain list every faction, including the
        // caller's, and release filters by the typed prefix.
        Game g = game(BASE, "op alice");
        assertEquals("[alice] suggestions: north, south, west", g.say("suggest alice /feudal vassalize "));
        assertEquals("[alice] suggestions: south", g.say("suggest alice /feudal release s"));
        assertEquals("[alice] suggestions: north, south, west", g.say("suggest alice /feudal set_suzerain west "));
        assertEquals("[alice] suggestions: COUNT, DUKE, KING", g.say("suggest alice /feudal title "));
    }

    @Test
    void titleRanks() {
        for (FeudalTitle a : FeudalTitle.values()) {
            for (FeudalTitle b : FeudalTitle.values()) {
                assertEquals(a.ordinal() + 1 == b.ordinal(), a.canRuleOver(b), a + " over " + b);
                assertEquals(a.canRuleOver(b), b.isValidSuzerain(a));
            }
            assertEquals(a != FeudalTitle.KING, a.canAcceptSuzerain());
            assertFalse(a.isValidSuzerain(null));
        }
        // A null name gives KING, matching ignores case, and an unknown name such as BARON throws.
        assertEquals(FeudalTitle.KING, FeudalTitle.fromString(null));
        assertEquals(FeudalTitle.DUKE, FeudalTitle.fromString("duke"));
        assertThrows(IllegalArgumentException.class, () -> FeudalTitle.fromString("BARON"));
    }

    @Test
    void validateRelationship() {
        // Arguments go suzerain then vassal, and null means the link is allowed. The cases follow
        // the order of the checks: missing id, self link, unknown faction, KING as vassal, rank
        // gap, existing suzerain, and a circular hierarchy.
        Game g = game(BASE, "carol /feudal title COUNT");
        FeudalSavedData d = g.data();
        assertNull(FeudalService.validateRelationship(g.host.getLevel(), d, "north", "west"));
        assertEquals("Both factions must exist.", check(g, null, "west"));
        assertEquals("Both factions must exist.", check(g, "north", null));
        assertEquals("A faction cannot be its own suzerain.", check(g, "west", "west"));
        assertEquals("One of the factions no longer exists.", check(g, "north", "east"));
        assertEquals("One of the factions no longer exists.", check(g, "east", "west"));
        assertEquals("Northmark is a KING and cannot become a vassal.", check(g, "west", "north"));
        assertEquals("Northmark (KING) cannot vassalize Southreach (COUNT).", check(g, "north", "south"));
        d.setSuzerain("south", "west");
        assertEquals("Southreach already has a suzerain.", check(g, "west", "south"));
        d.setSuzerain("north", "west");
        assertEquals("That relationship would create a circular hierarchy.", check(g, "north", "west"));
    }

    /**
     * Turns the validation result into its plain text, or null when the link is allowed.
     */
    static String check(Game g, String suzerain, String vassal) {
        Component c = FeudalService.validateRelationship(g.host.getLevel(), g.data(), suzerain, vassal);
        return c == null ? null : c.getString();
    }

    @Test
    @Timeout(10)
    void wouldCreateLoop() {
        FeudalSavedData d = game(BASE).data();
        d.setSuzerain("b", "a");
        d.setSuzerain("c", "b");
        assertTrue(FeudalService.wouldCreateLoop(d, "c", "a"));
        assertTrue(FeudalService.wouldCreateLoop(d, "a", "a"));
        assertFalse(FeudalService.wouldCreateLoop(d, "a", "c"));
        assertFalse(FeudalService.wouldCreateLoop(d, "c", "x"));
        d.setSuzerain("a", "c");
        assertFalse(FeudalService.wouldCreateLoop(d, "a", "x"));
    }

    @Test
    void respondChecks() {
        Game g = game(BASE, "alice /feudal vassalize west");
        assertEquals("[bob] ERROR: That vassalization request no longer exists.",
                g.say("bob /feudal respond accept " + UUID.randomUUID()));
        assertEquals("[alice] ERROR: That request is not addressed to your faction.",
                g.say("alice /feudal respond accept " + id(g, "west")));
        assertEquals(1, g.data().getPendingRequests().size());
        g.run("bob /feudal title COUNT");
        assertEquals("[bob] ERROR: Northmark (KING) cannot vassalize Westfold (COUNT).", g.say("click bob [Accept]"));
        assertNull(g.data().getSuzerain("west"));
        assertTrue(g.data().getPendingRequests().isEmpty());
        assertEquals("[bob] ERROR: That vassalization request no longer exists.", g.say("click bob [Accept]"));
    }
}
