/*
 * Drives the plug-in through console lines on the test server. Each test calls start first, which
 * empties plugins/NoRespawn, writes the given files, clears the static DeathEvent.death set and
 * enables the plug-in; run then returns the log lines that a batch of commands printed. Tests read
 * DeathEvent.death to see who is held dead, and they expect edits made with set to apply to later
 * events without a reload.
 */
package me.torvira.norespawn;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static me.torvira.norespawn.TestServer.run;
import static me.torvira.norespawn.TestServer.set;
import static me.torvira.norespawn.TestServer.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class NoRespawnTest {

    /**
     * This is the selecting spot of the default file; the sneak tests put their blocks at 50 -1
     * 50, the block right under it.
     */
    static final String SELECTING = "Alice teleported to world 50.0 0.0 50.0 yaw 0.0 pitch 0.0";
    static final String AFTER_DEATH = "Alice teleported to world 0.0 0.0 0.0 yaw 0.0 pitch 0.0";
    /**
     * Nothing here handles /spawn, so each revive dispatch is followed by an Unknown command line.
     */
    static final String REVIVED = "CONSOLE dispatched /spawn Alice";

    @Test
    void enableWritesEveryDefaultAndKeepsValuesInTheFile() throws Exception {
        // Only X is present, so enabling must add every missing key and still keep X at 7.
        start("DeathFile.yml", "X: '7'\n");
        YamlConfiguration df = YamlConfiguration.loadConfiguration(TestServer.DEATH_FILE);
        assertEquals("7", df.getString("X"));
        assertEquals("spawn {player}", df.getString("ReviveCommand"));
        for (String key : asList("Y", "Z", "Pitch", "Yaw", "World", "ActionBarMessage", "EnablePayToLive", "X-Selecting",
                "Y-Selecting", "Z-Selecting", "Pitch-Selecting", "Yaw-Selecting", "World-Selecting", "AmmToPay",
                "EnableAccept-Deny", "TextToAccept", "JoinMsg")) {
            assertNotNull(df.getString(key), key);
        }
    }

    @Test
    void deathHoldsThePlayerAndSendsThemToTheirSpot() throws Exception {
        Server server = start("DeathFile.yml", "TextToAccept: '{player} pays {amm}'\n");
        // TextToAccept is filled with Alice and the default AmmToPay of 100 before the teleport to
        // the selecting spot.
        assertEquals(asList("Alice health 0.0", "Alice health 20.0", "[Alice] Alice pays 100", SELECTING),
                run(server, "join Alice", "die Alice"));
        assertTrue(DeathEvent.death.contains("Alice"));
        assertEquals(asList("Alice health 0.0", "Alice health 20.0", AFTER_DEATH), run(server, "die Alice"));
        set("EnablePayToLive", "True");
        // Join prints nothing for a living player, so index 2 is Bob's teleport, the line right
        // after the two health lines.
        assertEquals(AFTER_DEATH.replace("Alice", "Bob"), run(server, "join Bob", "die Bob").get(2));
    }

    @Test
    void sneakOnGoldRevivesAndOnRedstoneKeepsDead() throws Exception {
        Server server = start();
        run(server, "join Alice", "die Alice", "setblock world 50 -1 50 GOLD_BLOCK");
        assertEquals(asList(REVIVED, "Unknown command"), run(server, "sneak Alice"));
        assertFalse(DeathEvent.death.contains("Alice"));
        run(server, "die Alice", "setblock world 50 -1 50 REDSTONE_BLOCK");
        // The gold sneak left Alice sneaking, so this toggle only stands her up; the next one is a
        // fresh sneak and sends her to the after-death spot.
        assertEquals(emptyList(), run(server, "sneak Alice"));
        assertEquals(asList(AFTER_DEATH), run(server, "sneak Alice"));
        assertTrue(DeathEvent.death.contains("Alice"));
    }

    @Test
    void sneakOnEmeraldRevivesOnlyWhenTheBalanceCoversAmmToPay() throws Exception {
        Server server = start();
        run(server, "join Alice", "die Alice", "setblock world 50 -1 50 EMERALD_BLOCK", "money Alice 99.5");
        assertEquals(asList("[Alice] §cNot enough money."), run(server, "sneak Alice"));
        assertTrue(DeathEvent.death.contains("Alice"));
        // The first sneak here only stands Alice up; the next one, with exactly 100 on hand,
        // withdraws it all down to 0.0 and revives her.
        assertEquals(asList("Alice withdrawn 100.0, balance 0.0", REVIVED, "Unknown command"),
                run(server, "sneak Alice", "money Alice 100", "sneak Alice"));
        assertFalse(DeathEvent.death.contains("Alice"));
        server = start(new Server(false));
        run(server, "join Alice", "die Alice", "setblock world 50 -1 50 EMERALD_BLOCK");
        assertEquals(asList("[Alice] §cNot enough money."), run(server, "sneak Alice"));
    }

    @Test
    void respawnGoesToTheAfterDeathSpotAndRejoiningDeadGoesToSelecting() throws Exception {
        Server server = start("DeathFile.yml", "JoinMsg: 'back, {player}'\n");
        // She lands on the after-death spot rather than the server's spawn at 0 64 0.
        assertEquals(asList("Alice respawned at world 0.0 0.0 0.0 yaw 0.0 pitch 0.0"), run(server, "join Alice", "respawn Alice"));
        run(server, "die Alice", "quit Alice");
        assertEquals(asList("[Alice] back, Alice", SELECTING), run(server, "join Alice"));
    }

    @Test
    void deadPlayersCommandsAreCancelled() throws Exception {
        Server server = start();
        run(server, "join Alice", "op Alice", "die Alice");
        assertEquals(asList("[Alice] §cYou are dead. You cannot do any commands!"), run(server, "chat Alice /nr"));
    }

    @Test
    void actionBarReachesEachOnlineDeadPlayerEveryTick() throws Exception {
        Server server = start("DeathFile.yml", "ActionBarMessage: '&cGhost'\n");
        run(server, "join Alice", "join Bob", "join Carol", "die Alice", "die Bob", "quit Alice");
        // After Alice quits, only Bob is both held and online, and Carol never died, so two ticks
        // give two lines.
        assertEquals(asList("[Bob action bar] §cGhost", "[Bob action bar] §cGhost"), run(server, "tick 2"));
    }

    @Test
    void nrShowsHelpReloadsAndGivesTheConsoleItsUsage() throws Exception {
        Server server = start();
        run(server, "join Alice", "join Bob", "die Bob");
        assertEquals("[Alice] §cNo permission!", run(server, "chat Alice /nr").get(1));
        // op logs nothing, so index 3 is the third line after the dispatch line.
        assertEquals("[Alice] §3/nr reload §b-§3 Reload all files!", run(server, "op Alice", "chat Alice /nr").get(3));
        assertEquals("[Alice] §aReload complete.", run(server, "chat Alice /nr reload").get(1));
        assertTrue(DeathEvent.death.isEmpty());
        assertEquals(asList("CONSOLE dispatched /nr", "[CONSOLE] /nr [reload]"), run(server, "nr"));
    }

    @Test
    void actionBarToEveryoneAndRandomWithinInclusiveBounds() throws Exception {
        Server server = start();
        run(server, "join Alice", "join Bob");
        server.log.clear();
        new ActionBar("&aHi").sendActionBar();
        assertEquals(asList("[Alice action bar] §aHi", "[Bob action bar] §aHi"), server.log);
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            // If draws are uniform, each value is missed in 200 draws with odds of (2/3)^200, so
            // both bounds should show up.
            seen.add(Main.getInstance().getRandom(2, 4));
        }
        assertEquals(new HashSet<>(asList(2, 3, 4)), seen);
    }
}
