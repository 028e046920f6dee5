// Stand-in for the Bukkit API (the host): only what NoRespawn and the stand-in server call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {

    private String name;
    private Map<String, Map<String, Object>> commands = Collections.emptyMap();

    /** Makes the main class that plugin.yml on the loader's class path names. */
    @SuppressWarnings("unchecked")
    public static JavaPlugin load(ClassLoader loader) throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = loader.getResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.name = (String) description.get("name");
        if (description.get("commands") != null) {
            plugin.commands = (Map<String, Map<String, Object>>) description.get("commands");
        }
        return plugin;
    }

    public String getName() {
        return name;
    }

    /** The command's entry in plugin.yml, or null when this plug-in has no such command. */
    public Map<String, Object> getCommand(String label) {
        return commands.get(label);
    }

    /** plugins/NAME/config.yml, empty when missing. */
    public YamlConfiguration getConfig() {
        return YamlConfiguration.loadConfiguration(new File("plugins/" + name + "/config.yml"));
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
