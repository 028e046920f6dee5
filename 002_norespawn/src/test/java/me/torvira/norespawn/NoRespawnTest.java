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

    static final String SELECTING = "Alice teleported to world 50.0 50.0 50.0 yaw 0.0 pitch 0.0";
    static final String AFTER_DEATH = "Alice teleported to world 0.0 50.0 0.0 yaw 0.0 pitch 0.0";
    static final String REVIVED = "CONSOLE dispatched /spawn Alice";
    static final String HEALED = "Alice health 20.0", FED = "Alice food 20", CLEARED = "Alice effect SPEED removed";
    static final String BLOCKED = "[Alice] §cYou are dead. You cannot do any commands!";

    @Test
    void enableWritesDefaultsWithAllowedCmdsOnlyIntoANewFile() throws Exception {
        start("config.yml", "AllowedCmds: [/spawn]\n");
        YamlConfiguration df = YamlConfiguration.loadConfiguration(TestServer.DEATH_FILE);
        assertEquals(asList("/spawn", "/login", "/register"), df.getStringList("AllowedCmds"));
        for (String key : asList("X", "Y", "Z", "Pitch", "Yaw", "World", "ActionBarMessage", "ReviveCommand", "EnablePayToLive",
                "X-Selecting", "Y-Selecting", "Z-Selecting", "Pitch-Selecting", "Yaw-Selecting", "World-Selecting",
                "AmmToPay", "EnableAccept-Deny", "TextToAccept", "JoinMsg")) {
            assertNotNull(df.getString(key), key);
        }
        start("DeathFile.yml", "X: '7'\n");
        assertEquals("X: '7'\n", new String(Files.readAllBytes(TestServer.DEATH_FILE.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    void deadPlayerFacesTheConfiguredYawAndPitch() throws Exception {
        Server server = start();
        set("Yaw", "90");
        set("EnablePayToLive", "false");
        assertEquals(AFTER_DEATH.replace("yaw 0.0", "yaw 90.0"), run(server, "join Alice", "die Alice").get(4));
    }

    @Test
    void actionBarSkipsOfflineDeadPlayers() throws Exception {
        Server server = start();
        run(server, "join Alice", "join Bob", "die Alice", "die Bob", "quit Alice");
        assertEquals(asList("[Bob action bar] §7You are §cDead§7!", "[Bob action bar] §7You are §cDead§7!"), run(server, "tick 2"));
    }
}
