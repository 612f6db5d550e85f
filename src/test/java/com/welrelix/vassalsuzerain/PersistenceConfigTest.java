/*
 * Covers what survives a restart and what the server config sets for new vassals. The restart test
 * builds a hierarchy, a contract, a payment and a pending request, saves, then opens a second Game
 * on the same world folder with only the three factions made again. Chests are not kept, so they
 * are placed again before the second payment. The config tests write a serverconfig TOML into a
 * new world folder before the Game starts, and the tag tests load FeudalSavedData and
 * TributeContract from hand-built tags.
 */
package com.welrelix.vassalsuzerain;

import static org.junit.jupiter.api.Assertions.*;

import com.welrelix.vassalsuzerain.data.FeudalSavedData;
import com.welrelix.vassalsuzerain.data.TributeContract;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PersistenceConfigTest {
    @TempDir
    Path world;

    /**
     * The vault chest is at 0,64,0 and the tribute chest at 10,64,10, stocked with 20 emeralds.
     */
    static final String[] CHESTS = {"chest 0 64 0", "chest 10 64 10", "give 10 64 10 minecraft:emerald 20"};

    /**
     * Setting the last run time to 0 makes west's contract due, so the tick pays; the result is
     * the vault's contents.
     */
    static String pay(Game g) {
        g.data().getTributeContract("west").setLastExecutionAt(0);
        g.run("tick 200");
        return g.say("show 0 64 0");
    }

    @Test
    void savedStateSurvivesRestart() {
        Game g = new Game(world, Game.NORTH_OVER_WEST);
        g.run(CHESTS);
        g.run("client alice", "key", "type Item search emerald", "type Amount 5", "press Save Tribute Contract",
                "close", "look alice 0 64 0", "alice /feudal vault", "look bob 10 64 10", "bob /feudal tribute",
                "carol /feudal title COUNT", "bob /feudal vassalize south");
        assertTrue(pay(g).contains("page 1: Payment 1: complete"));
        String terms = g.say("bob /feudal contract info");
        UUID ledger = g.data().getTributeContract("west").getLedgerId();
        UUID request = g.data().getPendingRequests().iterator().next().requestId();
        g.run("save");

        // No title or set_suzerain lines run here, so the hierarchy below can only come from the
        // save.
        Game h = new Game(world, "faction north alice Northmark", "faction west bob Westfold",
                "faction south carol Southreach");
        assertEquals("[bob] Northmark > Westfold", h.say("bob /feudal hierarchy"));
        assertEquals(terms, h.say("bob /feudal contract info"));
        assertTrue(h.say("carol /feudal requests")
                .contains("[carol] Westfold -> Southreach [Accept](/feudal respond accept " + request + ")"));
        assertTrue(h.say("click carol [Accept]").contains("[carol] Accepted fealty to Westfold."));
        assertEquals("west", h.data().getSuzerain("south"));
        h.run(CHESTS);
        // The second payment is added to the same ledger book, on page 1 after the first, and the
        // ledger id is unchanged.
        assertTrue(pay(h).contains("  page 1: Payment 1: complete | Payment 2: complete"));
        assertEquals(ledger, h.data().getTributeContract("west").getLedgerId());
    }

    static Path config(Path folder, String... lines) throws IOException {
        Path dir = Files.createDirectories(folder.resolve("serverconfig"));
        Files.write(dir.resolve("vassalsuzerain-server.toml"), List.of("[feudal]", String.join("\n", lines)));
        return folder;
    }

    @Test
    void serverConfigSetsNewVassalTerms() throws IOException {
        // Going ENEMY and then NEUTRAL toward north, across ticks, sets west's rebellion cooldown;
        // with rebellionCooldownDays = 2 it must end two days after a moment inside the test.
        Game g = new Game(config(world.resolve("a"), "defaultTributeRate = 25",
                "defaultProtectionContract = false", "rebellionCooldownDays = 2"), Game.NORTH_OVER_WEST);
        assertEquals(25, g.data().getTributeRatesView().get("west"));
        assertEquals(false, g.data().getProtectionContractsView().get("west"));
        long day = 86_400_000L, before = System.currentTimeMillis();
        g.run("relation west north ENEMY", "tick 200", "relation west north NEUTRAL", "tick 200");
        long until = g.data().getRebellionCooldown("west");
        assertTrue(until >= before + 2 * day && until <= System.currentTimeMillis() + 2 * day, "" + until);

        // A rate of 500 is not used; west gets 10 instead.
        Game h = new Game(config(world.resolve("b"), "defaultTributeRate = 500"), Game.NORTH_OVER_WEST);
        assertEquals(10, h.data().getTributeRatesView().get("west"));
    }

    @Test
    void emptySaveLoadsEmpty() {
        // An empty tag loads as empty data, with every view empty and no rebellion active.
        FeudalSavedData d = FeudalSavedData.load(new CompoundTag());
        assertTrue(d.getSuzerainsView().isEmpty() && d.getTitlesView().isEmpty() && d.getTributeRatesView().isEmpty()
                && d.getProtectionContractsView().isEmpty() && d.getRebellionCooldownsView().isEmpty()
                && d.getSuzerainInteractionPermissionsView().isEmpty() && d.getPendingRequests().isEmpty()
                && d.getTributeContracts().isEmpty());
        assertFalse(d.isRebellionActive("west"));
    }

    /**
     * The contract tag carries no ledger id, so loading it must supply one.
     */
    static CompoundTag contract(int amount) {
        CompoundTag t = new CompoundTag();
        t.m_128359_("SuzerainFactionId", "north");
        t.m_128359_("VassalFactionId", "west");
        t.m_128359_("ItemId", "minecraft:emerald");
        t.m_128405_("Amount", amount);
        t.m_128405_("IntervalMinutes", 2);
        return t;
    }

    @Test
    void contractTagsLoad() {
        TributeContract c = TributeContract.fromTag(contract(5));
        // A missing ledger id is generated, and a write and reload keeps the same id.
        assertNotNull(c.getLedgerId());
        assertEquals(5, c.getAmount());
        assertEquals(c.getLedgerId(), TributeContract.fromTag(c.toTag()).getLedgerId());

        ListTag list = new ListTag();
        list.add(contract(3));
        list.add(contract(7));
        CompoundTag save = new CompoundTag();
        save.m_128365_("TributeContracts", list);
        FeudalSavedData d = FeudalSavedData.load(save);
        // Two contracts for the same vassal leave one entry, and the later one, amount 7, wins.
        assertEquals(1, d.getTributeContracts().size());
        assertEquals(7, d.getTributeContract("west").getAmount());
    }
}
