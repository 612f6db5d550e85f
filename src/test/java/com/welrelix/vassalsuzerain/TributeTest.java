/*
 * Drives the tribute feature from alice's client screen to the chests: terms typed on the screen
 * that the "key" line opens are saved as a contract, /feudal vault and /feudal tribute bind the
 * chests the leaders look at, and a due tick moves items and writes a ledger book into the vault.
 * game places the vault at 0,64,0 and the tribute chest at 10,64,10 on top of the north-over-west
 * setup. bound also stocks emeralds, saves 5 emeralds every 2 minutes and binds both chests, and
 * pay forces contracts due before ticking.
 */
package com.welrelix.vassalsuzerain;

import static org.junit.jupiter.api.Assertions.*;

import com.welrelix.vassalsuzerain.data.TributeContract;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TributeTest {
    static final String SAVE = "press Save Tribute Contract";
    static final String BOB_TOLD = "[bob] Suzerain: Northmark | Item: Emerald (minecraft:emerald) | Amount: 5 | Every: 2 minutes";
    @TempDir
    Path world;

    Game game(String... lines) {
        Game g = new Game(world, Game.NORTH_OVER_WEST);
        g.run("chest 0 64 0", "chest 10 64 10", "client alice");
        g.run(lines);
        return g;
    }

    /**
     * Opens the screen, types item, amount and minutes, saves, closes, and returns everything
     * printed as one text.
     */
    static String terms(Game g, String item, int amount, int minutes) {
        return String.join("\n", g.run("key", "type Item search " + item, "type Amount " + amount,
                "type Minutes " + minutes, SAVE, "close"));
    }

    Game bound(int emeralds) {
        Game g = game("give 10 64 10 minecraft:emerald " + emeralds);
        terms(g, "emerald", 5, 2);
        g.run("look alice 0 64 0", "alice /feudal vault", "look bob 10 64 10", "bob /feudal tribute");
        return g;
    }

    static String pay(Game g, String... vassals) {
        for (String v : vassals) {
            g.data().getTributeContract(v).setLastExecutionAt(0);
        }
        return String.join("\n", g.run("tick 200", "show 0 64 0"));
    }

    static void has(String out, String... parts) {
        for (String p : parts) {
            assertTrue(out.contains(p), () -> p + " not in:\n" + out);
        }
    }

    @Test
    void screenListsCyclesFiltersLoadsAndSaves() {
        Game g = game("client bob", "key");
        has(g.say("render"), "You have no direct vassals.");
        g.run("close", "carol /feudal title DUKE", "console /feudal set_suzerain south north", "client alice", "key");
        has(g.say("render"), "draw button \"Westfold\"", "draw button \"Bread [minecraft:bread]\"", "Matches: 9");
        has(String.join("\n", g.run("press <", "render")), "draw button \"Southreach\"");
        has(String.join("\n", g.run("press >", "press < 2", "render")), "draw button \"Westfold\"",
                "\"Written Book [minecraft:written_book]\"");
        has(String.join("\n", g.run("press > 2", "type Item search IRON", "render")),
                "\"Iron Ingot [minecraft:iron_ingot]\"", "Matches: 1");
        assertTrue(g.run("type Item search zzz", SAVE).isEmpty());
        has(g.say("render"), "\"No matching items\"", "Matches: 0");
        g.run("type Item search emerald", "type Amount abc");
        has(g.say(SAVE), "[alice] Amount and interval must be numbers.");
        assertNull(g.data().getTributeContract("west"));
        g.run("type Amount 5");
        has(g.say(SAVE), "[alice] Configured tribute contract for Westfold.", BOB_TOLD);
        // The unsaved 9 stays while the screen is open; after close and reopen the screen shows
        // the saved emerald and 5 again, and the coal typed while it was closed has no effect.
        g.run("type Amount 9", "key");
        has(g.say("render"), "\"Amount\" = \"9\"");
        g.run("close", "type Item search coal", "key");
        has(g.say("render"), "\"Item search\" = \"minecraft:emerald\"", "\"Amount\" = \"5\"",
                "\"Emerald [minecraft:emerald]\"", "Suzerain vault: missing");
        // South has no contract, so its amount starts at 1.
        has(String.join("\n", g.run("press >", "render")), "\"Southreach\"", "\"Amount\" = \"1\"");
        has(String.join("\n", g.run("press >", "render")), "\"Westfold\"", "\"Amount\" = \"5\"");
        // After south is released the screen is set up again and must rebuild its vassal list with
        // Westfold and its saved amount.
        g.run("press >", "alice /feudal release south");
        Minecraft.m_91087_().f_91080_.init(Minecraft.m_91087_(), 800, 600);
        has(g.say("render"), "draw button \"Westfold\"", "\"Amount\" = \"5\"");
    }

    @Test
    void serverRefusesBadTermsAndTellsVassalLeader() {
        Game g = game("join dan north", "client dan");
        has(terms(g, "emerald", 5, 2), "[dan] Only the faction leader can configure tribute contracts.");
        g.run("client alice");
        has(terms(g, "emerald", 0, 2), "[alice] Amount must be greater than zero.");
        has(terms(g, "emerald", 1, 1), "[alice] Interval must be between 2 minutes and 30 real-life days.");
        has(terms(g, "emerald", 1, 43201), "Interval must be between 2 minutes and 30 real-life days.");
        assertNull(g.data().getTributeContract("west"));
        has(terms(g, "emerald", 1, 43200), "[bob] Suzerain: Northmark | Item: Emerald (minecraft:emerald) | Amount: 1 | Every: 30 days");
        g.run("logout bob");
        // Bob is offline, so he gets the update only at his next login, and only once.
        String out = terms(g, "emerald", 5, 2);
        has(out, "[alice] Configured tribute contract for Westfold.");
        assertFalse(out.contains("[bob]"), out);
        has(g.say("login bob"), "[bob] Your tribute contract has been updated by your suzerain.", BOB_TOLD);
        assertFalse(g.say("login bob").contains("tribute"));
        // Once west is released, saving from the screen that is still open is refused.
        g.run("key", "alice /feudal release west");
        has(g.say(SAVE), "[alice] You can only configure tribute for your direct vassals.");
    }

    @Test
    void vaultAndTributeBindChestsLookedAt() {
        // Dan looks at the tribute chest but is not a leader. Alice and bob are not looking at
        // containers, so they are refused until they look at one.
        Game g = game("join dan west", "look dan 10 64 10");
        has(g.say("bob /feudal tribute"), "[bob] Your faction has no tribute contract configured by its suzerain.");
        terms(g, "emerald", 5, 2);
        has(g.say("alice /feudal vault"), "[alice] Look directly at a chest or container block.");
        has(g.say("bob /feudal tribute"), "[bob] Look directly at a chest or container block.");
        has(g.say("dan /feudal tribute"), "[dan] Only the faction leader can bind the tribute chest.");
        g.run("look alice 0 64 0");
        has(g.say("alice /feudal vault"), "[alice] Bound the suzerain vault for Westfold.");
        g.run("give 10 64 10 minecraft:emerald 20");
        // With only the vault bound, the payment moves nothing and the ledger records 5 emeralds
        // missing.
        has(pay(g, "west"), "  page 1: Payment 1: missing 5 amount of Emerald");
        g.run("look bob 10 64 10");
        has(g.say("bob /feudal tribute"), "[bob] Bound your faction's tribute chest.");
        g.run("key");
        has(g.say("render"), "Suzerain vault: bound", "Vassal vault: bound");
    }

    @Test
    void vaultFallsBackToNamedRememberedOrOnlyContract() {
        Game g = new Game(world, "faction north ulric Northmark", "faction west bob Westfold",
                "faction south carol Southreach", "faction east wulfric Eastmarch",
                "chest 0 64 0", "look ulric 0 64 0", "look wulfric 0 64 0");
        g.data().setTributeContract(new TributeContract("east", "south", "minecraft:coal", 1, 2));
        g.data().setTributeContract(new TributeContract("east", "north", "minecraft:coal", 1, 2));
        String none = "No tribute contract is selected. Configure one from the tribute screen first.";
        has(g.say("ulric /feudal vault"), "[ulric] " + none);
        has(g.say("wulfric /feudal vault"), "[wulfric] " + none);
        g.data().setTributeContract(new TributeContract("north", "west", "minecraft:coal", 1, 2));
        // Ulric now has one contract, so the unnamed form picks it.
        has(g.say("ulric /feudal vault"), "[ulric] Bound the suzerain vault for Westfold.");
        assertNotNull(g.data().getTributeContract("west").getSuzerainVault());
        // South's contract belongs to east, so ulric cannot bind it. Wulfric's named bind leaves
        // north's contract unbound, and his next unnamed call reuses south.
        has(g.say("ulric /feudal vault south"), "[ulric] No tribute contract exists for that vassal.");
        has(g.say("wulfric /feudal vault south"), "[wulfric] Bound the suzerain vault for Southreach.");
        assertNull(g.data().getTributeContract("north").getSuzerainVault());
        has(g.say("wulfric /feudal vault"), "[wulfric] Bound the suzerain vault for Southreach.");
    }

    @Test
    void contractInfoDescribesTermsAndIntervals() {
        Game g = game("join nobody none");
        has(g.say("bob /feudal contract info"), "[bob] Your faction does not currently owe tribute.");
        has(g.say("nobody /feudal contract info"), "[nobody] You must belong to a Recruits faction.");
        // Minutes become days, hours and minutes, with zero parts left out and singular where it
        // fits: 1500 is 25 hours, so 1 day 1 hour, and 2882 is 2 days 2 minutes.
        String[][] cases = {{"61", "1 hour 1 minute"}, {"90", "1 hour 30 minutes"}, {"1500", "1 day 1 hour"},
                {"2882", "2 days 2 minutes"}, {"2", "2 minutes"}};
        for (String[] c : cases) {
            terms(g, "diamond", 3, Integer.parseInt(c[0]));
            assertEquals("[bob] Suzerain: Northmark | Item: Diamond (minecraft:diamond) | Amount: 3 | Every: " + c[1],
                    g.say("bob /feudal contract info").lines().reduce((a, b) -> b).orElse(""));
        }
    }

    @Test
    void duePaymentMovesItemsAndWritesLedger() {
        // A fresh contract is not due on the first tick. After the reset, 100 ticks move nothing
        // and the next 100 pay once; a further 200 ticks leave one log entry, since no new reset
        // made it due.
        Game g = bound(20);
        g.run("tick 200");
        has(g.say("show 10 64 10"), "slot 0: 20 Emerald");
        g.data().getTributeContract("west").setLastExecutionAt(0);
        g.run("tick 100");
        has(g.say("show 10 64 10"), "slot 0: 20 Emerald");
        g.run("tick 100");
        has(g.say("show 0 64 0"), "slot 0: 5 Emerald (minecraft:emerald)", "slot 1: 1 Written Book",
                "  title: Tribute Ledger west", "  page 1: Payment 1: complete");
        has(g.say("show 10 64 10"), "slot 0: 15 Emerald");
        g.run("tick 200");
        assertEquals(1, g.data().getTributeContract("west").getPaymentLogEntries().size());
    }

    @Test
    void transferStopsAtShortSourceAndFullTarget() {
        Game g = bound(3);
        // With only 3 emeralds in the tribute chest, all 3 move and the ledger records 2 missing.
        has(pay(g, "west"), "slot 0: 3 Emerald", "  page 1: Payment 1: missing 2 amount of Emerald");
        assertEquals("", g.say("show 10 64 10"));
        // The diamonds fill the vault and the emeralds rise to 59, leaving room for 2: the stack
        // reaches 64, 3 are missing and the tribute chest drops from 20 to 18. After that no
        // emeralds move at all.
        g.run("give 10 64 10 minecraft:emerald 20", "give 0 64 0 minecraft:diamond 1600", "give 0 64 0 minecraft:emerald 59");
        has(pay(g, "west"), "slot 0: 64 Emerald", "Payment 2: missing 3 amount of Emerald");
        has(g.say("show 10 64 10"), "18 Emerald");
        g.run("give 0 64 0 minecraft:emerald 2");
        has(pay(g, "west"), "Payment 3: missing 5 amount of Emerald");
        has(g.say("show 10 64 10"), "18 Emerald");
    }

    @Test
    void ledgerIsReplacedByIdAndPaginated() {
        // South becomes a second vassal owing one diamond, with its own vault link and tribute
        // chest, so each vassal keeps its own ledger book.
        Game g = bound(40);
        g.run("carol /feudal title DUKE", "console /feudal set_suzerain south north", "chest 20 64 20",
                "give 20 64 20 minecraft:diamond 10", "key", "press >", "type Item search diamond", "type Amount 1", SAVE,
                "close", "alice /feudal vault south", "look carol 20 64 20", "carol /feudal tribute");
        String out = pay(g, "west", "south");
        has(out, "title: Tribute Ledger west", "title: Tribute Ledger south", "1 Diamond");
        terms(g, "emerald", 3, 2);
        // West's terms drop to 3, so the vault holds 5 + 3 = 8 emeralds and 2 diamonds. Each book
        // is replaced in place by its ledger id, so there are still only two books.
        out = pay(g, "west", "south");
        has(out, "8 Emerald", "2 Diamond", "title: Tribute Ledger south",
                "title: Tribute Ledger west\n  page 1: Payment 1: complete | Payment 2: complete");
        // Splitting on "Written Book" gives one more piece than the number of books.
        assertEquals(2, out.split("Written Book").length - 1, out);
        for (int i = 0; i < 5; i++) {
            out = pay(g, "west");
        }
        // After five more west payments at 3 each the vault holds 8 + 15 = 23 emeralds. Page 1
        // holds six entries and the seventh starts page 2.
        has(out, "  page 1: Payment 1: complete | Payment 2: complete | Payment 3: complete | Payment 4: complete"
                + " | Payment 5: complete | Payment 6: complete\n  page 2: Payment 7: complete", "23 Emerald");
        assertEquals(2, out.split("Written Book").length - 1, out);
    }
}
