package me.torvira.norespawn;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;

/** The stand-in server with this part's Main enabled from its plugin.yml. */
final class TestServer {

    static final File DEATH_FILE = new File("plugins/NoRespawn/DeathFile.yml");

    /** Starts from an empty plugins/NoRespawn/ holding only the given files (name, then text). */
    static Server start(String... files) throws Exception {
        return start(new Server(), files);
    }

    /** The same on a server made beforehand, such as one without Vault. */
    static Server start(Server server, String... files) throws Exception {
        File folder = DEATH_FILE.getParentFile();
        folder.mkdirs();
        for (File old : folder.listFiles()) {
            old.delete();
        }
        for (int i = 0; i < files.length; i += 2) {
            Files.write(new File(folder, files[i]).toPath(), files[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        DeathEvent.death.clear();
        server.getPluginManager().enable(TestServer.class.getClassLoader());
        return server;
    }

    /** Types the console lines and gives what they printed. */
    static List<String> run(Server server, String... lines) {
        server.log.clear();
        for (String line : lines) {
            server.command(line);
        }
        return new ArrayList<>(server.log);
    }

    static void set(String key, Object value) throws IOException {
        YamlConfiguration df = YamlConfiguration.loadConfiguration(DEATH_FILE);
        df.set(key, value);
        df.save(DEATH_FILE);
    }
}
