/*
 * Drives the plug-in through console lines on the test server. start clears the static
 * DeathEvent.death set and enables the plug-in, run returns the log lines of a batch, and set
 * edits DeathFile.yml between events. The default spots sit at y 50, so the revive blocks go at y
 * 49, under the selecting spot. Several outcomes arrive only on later scheduler ticks, so the
 * tests advance time with tick and check each tick's lines on their own.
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

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class NoRespawnTest {

    /**
     * This is the default selecting spot; the block tests use 50 49 50, the block under it.
     */
    static final String SELECTING = "Alice teleported to world 50.0 50.0 50.0 yaw 0.0 pitch 0.0";
    static final String AFTER_DEATH = "Alice teleported to world 0.0 50.0 0.0 yaw 0.0 pitch 0.0";
    static final String REVIVED = "CONSOLE dispatched /spawn Alice";
    /**
     * These are the heal, the full food bar and the removal of SPEED, the only effect any test
     * adds.
     */
    static final String HEALED = "Alice health 20.0", FED = "Alice food 20", CLEARED = "Alice effect SPEED removed";
    static final String BLOCKED = "[Alice] §cYou are dead. You cannot do any commands!";

    @Test
    void enableWritesDefaultsWithAllowedCmdsOnlyIntoANewFile() throws Exception {
        // A config.yml that lists only /spawn does not carry over: the new DeathFile.yml still
        // gets the three-entry default.
        start("config.yml", "AllowedCmds: [/spawn]\n");
        YamlConfiguration df = YamlConfiguration.loadConfiguration(TestServer.DEATH_FILE);
        assertEquals(asList("/spawn", "/login", "/register"), df.getStringList("AllowedCmds"));
        for (String key : asList("X", "Y", "Z", "Pitch", "Yaw", "World", "ActionBarMessage", "ReviveCommand", "EnablePayToLive",
                "X-Selecting", "Y-Selecting", "Z-Selecting", "Pitch-Selecting", "Yaw-Selecting", "World-Selecting",
                "AmmToPay", "EnableAccept-Deny", "TextToAccept", "JoinMsg")) {
            assertNotNull(df.getString(key), key);
        }
        start("DeathFile.yml", "X: '7'\n");
        // An existing DeathFile.yml is left byte for byte as written, with no defaults added.
        assertEquals("X: '7'\n", new String(Files.readAllBytes(TestServer.DEATH_FILE.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    void deathHoldsThePlayerAndSendsThemToTheirSpot() throws Exception {
        Server server = start();
        set("TextToAccept", "{player} pays {amm}");
        run(server, "join Alice");
        assertEquals(asList("Alice health 0.0", HEALED, "[Alice] Alice pays 100", SELECTING), run(server, "die Alice"));
        assertTrue(DeathEvent.death.contains("Alice"));
        assertEquals(asList("Alice health 0.0", HEALED, AFTER_DEATH), run(server, "die Alice"));
        set("EnablePayToLive", "yes");
        // Join heals and feeds a living player, which gives two lines, and dying gives two health
        // lines, so index 4 is Bob's teleport.
        assertEquals(AFTER_DEATH.replace("Alice", "Bob"), run(server, "join Bob", "die Bob").get(4));
    }

    @Test
    void deadPlayerFacesTheConfiguredYawAndPitch() throws Exception {
        Server server = start();
        set("Yaw", "90");
        set("EnablePayToLive", "false");
        // The index-4 trace is the same; with EnablePayToLive set to false, the first death goes
        // to the after-death spot, facing yaw 90.
        assertEquals(AFTER_DEATH.replace("yaw 0.0", "yaw 90.0"), run(server, "join Alice", "die Alice").get(4));
    }

    @Test
    void deadPlayersMayTeleportOnlyToTheirSpots() throws Exception {
        Server server = start();
        run(server, "join Alice", "join Bob", "die Alice");
        assertEquals(asList("[Alice] §cYou cannot teleport because you are dead",
                "Alice teleport to world 1.0 2.0 3.0 yaw 0.0 pitch 0.0 cancelled"), run(server, "tp Alice world 1 2 3"));
        // Teleports to exactly the after-death or selecting coordinates still go through.
        assertEquals(asList(AFTER_DEATH, SELECTING), run(server, "tp Alice world 0 50 0", "tp Alice world 50 50 50"));
        assertEquals(asList("Bob teleported to world 1.0 2.0 3.0 yaw 0.0 pitch 0.0"), run(server, "tp Bob world 1 2 3"));
    }

    @Test
    void goldRevivesTwoTicksLaterAndRedstoneHealsAndKeepsDead() throws Exception {
        Server server = start();
        run(server, "join Alice", "effect Alice SPEED", "die Alice", "setblock world 50 49 50 GOLD_BLOCK");
        // The heal, the food and the effect removal all show by the end of the first tick, and
        // Alice has already left the held set.
        assertEquals(asList(HEALED, FED, CLEARED), run(server, "sneak Alice", "tick"));
        assertFalse(DeathEvent.death.contains("Alice"));
        assertEquals(asList(REVIVED, "Unknown command"), run(server, "tick"));
        // The extra sneak stands Alice up after the gold sneak, so the next sneak is a fresh one.
        run(server, "die Alice", "sneak Alice", "setblock world 50 49 50 REDSTONE_BLOCK");
        // There is no CLEARED line, since no effect was added after the last clear.
        assertEquals(asList(HEALED, FED, AFTER_DEATH), run(server, "sneak Alice"));
        assertTrue(DeathEvent.death.contains("Alice"));
    }

    @Test
    void emeraldRevivesTwoTicksLaterOnlyWhenTheBalanceCoversAmmToPay() throws Exception {
        Server server = start();
        run(server, "join Alice", "die Alice", "setblock world 50 49 50 EMERALD_BLOCK", "money Alice 99");
        assertEquals(asList("[Alice] §cNot enough money."), run(server, "sneak Alice"));
        assertEquals(asList("Alice withdrawn 100.0, balance 20.0", HEALED, FED, CLEARED),
                run(server, "sneak Alice", "money Alice 120", "effect Alice SPEED", "sneak Alice", "tick"));
        assertFalse(DeathEvent.death.contains("Alice"));
        assertEquals(asList(REVIVED, "Unknown command"), run(server, "tick"));
        server = start(new Server(false));
        run(server, "join Alice", "die Alice", "setblock world 50 49 50 EMERALD_BLOCK");
        assertEquals(asList("[Alice] §cNot enough money."), run(server, "sneak Alice"));
    }

    @Test
    void respawnSelectsTwoTicksLaterAndJoinHeals() throws Exception {
        Server server = start();
        set("JoinMsg", "back, {player}");
        run(server, "join Alice");
        // The respawn keeps the server's spawn at 0 64 0, and the first tick after it prints
        // nothing.
        assertEquals(asList("Alice respawned at world 0.0 64.0 0.0 yaw 0.0 pitch 0.0"), run(server, "respawn Alice", "tick"));
        // The second tick sends Alice to the selecting spot, then heals and feeds her.
        assertEquals(asList(SELECTING, HEALED, FED), run(server, "tick"));
        run(server, "effect Alice SPEED", "die Alice", "quit Alice");
        assertEquals(asList("[Alice] back, Alice", SELECTING, HEALED, FED, CLEARED), run(server, "join Alice"));
    }

    @Test
    void deadPlayersMayRunOnlyAllowedCmds() throws Exception {
        Server server = start();
        run(server, "join Alice", "op Alice", "die Alice");
        assertEquals(asList(BLOCKED), run(server, "chat Alice /nr"));
        // /login is in the default AllowedCmds, so it is dispatched as Alice; nothing handles it,
        // hence the Unknown command line.
        assertEquals(asList("Alice dispatched /login secret", "Unknown command"), run(server, "chat Alice /login secret"));
        set("AllowedCmds", emptyList());
        assertEquals(asList(BLOCKED), run(server, "chat Alice /login"));
    }

    @Test
    void actionBarSkipsOfflineDeadPlayers() throws Exception {
        Server server = start();
        run(server, "join Alice", "join Bob", "die Alice", "die Bob", "quit Alice");
        // Only Bob is dead and online, so two ticks give two lines of the default message.
        assertEquals(asList("[Bob action bar] §7You are §cDead§7!", "[Bob action bar] §7You are §cDead§7!"), run(server, "tick 2"));
    }

    @Test
    void nrShowsHelpAndReloadsButGivesTheConsoleNothing() throws Exception {
        Server server = start();
        run(server, "join Alice", "join Bob", "die Bob");
        assertEquals("[Alice] §cNo permission!", run(server, "chat Alice /nr").get(1));
        assertEquals("[Alice] §3/nr reload §b-§3 Reload all files!", run(server, "op Alice", "chat Alice /nr").get(3));
        assertEquals("[Alice] §aReload complete.", run(server, "chat Alice /nr reload").get(1));
        assertTrue(DeathEvent.death.isEmpty());
        // The console's /nr logs only the dispatch line: no help and no usage.
        assertEquals(asList("CONSOLE dispatched /nr"), run(server, "nr"));
    }

    @Test
    void randomStaysWithinInclusiveBounds() throws Exception {
        start();
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            // With uniform draws, the odds of missing any one of 2, 3 or 4 in 200 tries are
            // (2/3)^200.
            seen.add(Main.getInstance().getRandom(2, 4));
        }
        assertEquals(new HashSet<>(asList(2, 3, 4)), seen);
    }
}
