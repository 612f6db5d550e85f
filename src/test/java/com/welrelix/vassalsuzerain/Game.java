package com.welrelix.vassalsuzerain;

import com.welrelix.vassalsuzerain.data.FeudalSavedData;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import standin.StandInHost;

/**
 * Drives the stand-in host one console line at a time, as a player would, and keeps what it printed.
 */
final class Game {
    /** North (alice, Northmark, KING) over west (bob, Westfold, DUKE); south (carol, Southreach) unlinked. */
    static final String[] NORTH_OVER_WEST = {
            "faction north alice Northmark",
            "faction west bob Westfold",
            "faction south carol Southreach",
            "bob /feudal title DUKE",
            "console /feudal set_suzerain west north"};

    final StandInHost host;

    Game(Path world, String... lines) {
        host = new StandInHost(world);
        run(lines);
    }

    /** Runs the lines and returns every line they printed. */
    List<String> run(String... lines) {
        List<String> printed = new ArrayList<>();
        for (String line : lines) {
            printed.addAll(host.run(line));
        }
        return printed;
    }

    /** What one line printed, as one text. */
    String say(String line) {
        return String.join("\n", host.run(line));
    }

    FeudalSavedData data() {
        return FeudalSavedData.get(host.getLevel());
    }
}
