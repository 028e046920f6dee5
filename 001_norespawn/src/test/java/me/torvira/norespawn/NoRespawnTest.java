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

    static final String SELECTING = "Alice teleported to world 50.0 0.0 50.0 yaw 0.0 pitch 0.0";
    static final String AFTER_DEATH = "Alice teleported to world 0.0 0.0 0.0 yaw 0.0 pitch 0.0";
    static final String REVIVED = "CONSOLE dispatched /spawn Alice";

    @Test
    void enableWritesEveryDefaultAndKeepsValuesInTheFile() throws Exception {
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
}
