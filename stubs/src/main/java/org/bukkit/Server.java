// Stand-in for the game server (the host): one world, its players, plug-ins and a console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.MemoryEconomy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_11_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    /** Every line printed, in order. */
    public final List<String> log = new ArrayList<>();
    final ServicesManager servicesManager = new ServicesManager();
    final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final MemoryEconomy economy = new MemoryEconomy();
    private final World world = new World("world");
    private final Location spawn = new Location(world, 0, 64, 0, 0, 0);
    /** Everyone who ever joined keeps their state; the online ones are also in online. */
    private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
    private final Map<String, CraftPlayer> online = new LinkedHashMap<>();
    private final CommandSender console = new CommandSender() {
        public String getName() {
            return "CONSOLE";
        }

        public void sendMessage(String message) {
            print("[CONSOLE] " + message);
        }

        public boolean hasPermission(String permission) {
            return true;
        }
    };

    /** Becomes the server that Bukkit hands out, with Vault and an in-memory economy. */
    public Server() {
        this(true);
    }

    /** The same, but with neither Vault nor an economy when vault is false. */
    public Server(boolean vault) {
        // This replaces any server Bukkit held before; Bukkit's own setServer throws when a server
        // is already set.
        Bukkit.server = this;
        if (vault) {
            pluginManager.add("Vault", new Vault());
            servicesManager.register(Economy.class, economy);
        }
    }

    /** Loads every jar in ./plugins, then runs console commands from standard input until stop. */
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.pluginManager.enable(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                if (!line.trim().isEmpty()) {
                    server.command(line.trim());
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        for (JavaPlugin plugin : server.pluginManager.getPlugins()) {
            plugin.onDisable();
        }
    }

    public void print(String line) {
        log.add(line);
        System.out.println(line);
    }

    /** A console line: one of the console's own commands, or else dispatched as the console. */
    public void command(String line) {
        if (!builtin(line)) {
            dispatchCommand(console, line);
        }
    }

    /** Runs a plug-in's command (its usage goes to the sender when it returns false) or a console command. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        // Each dispatch is logged here, which Bukkit's dispatchCommand does not do; the tests
        // assert these lines.
        print(sender.getName() + " dispatched /" + commandLine);
        String[] words = commandLine.split(" ");
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            Map<String, Object> command = plugin.getCommand(words[0]);
            if (command != null) {
                if (!plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))) {
                    // The usage is sent as stored, with no <command> substitution, unlike Bukkit,
                    // which replaces <command> with the label.
                    sender.sendMessage(String.valueOf(command.get("usage")));
                }
                return true;
            }
        }
        if (builtin(commandLine)) {
            return true;
        }
        // Unknown command is logged as a plain line; CraftBukkit instead sends its unknown-command
        // message to the sender.
        print("Unknown command");
        return false;
    }

    private boolean builtin(String line) {
        String[] w = line.split(" ");
        CraftPlayer player = w.length > 1 ? online.get(w[1]) : null;
        switch (w[0]) {
        case "join":
            player = players.computeIfAbsent(w[1], name -> new CraftPlayer(name, spawn));
            online.put(w[1], player);
            pluginManager.callEvent(new PlayerJoinEvent(player));
            return true;
        case "quit":
            online.remove(w[1]);
            return true;
        case "op":
            player.setOp(true);
            return true;
        case "die":
            player.setHealth(0);
            pluginManager.callEvent(new PlayerDeathEvent(player));
            return true;
        case "respawn":
            PlayerRespawnEvent respawn = new PlayerRespawnEvent(player, spawn);
            pluginManager.callEvent(respawn);
            player.respawn(respawn.getRespawnLocation());
            return true;
        case "sneak":
            pluginManager.callEvent(new PlayerToggleSneakEvent(player));
            player.setSneaking(!player.isSneaking());
            return true;
        case "setblock":
            getWorld(w[1]).setType(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]), Material.valueOf(w[5]));
            return true;
        case "tp":
            float yaw = w.length > 7 ? Float.parseFloat(w[6]) : 0, pitch = w.length > 7 ? Float.parseFloat(w[7]) : 0;
            player.teleport(new Location(getWorld(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5]), yaw, pitch));
            return true;
        case "chat":
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, line.substring(w[0].length() + w[1].length() + 2));
            pluginManager.callEvent(event);
            if (!event.isCancelled()) {
                dispatchCommand(player, event.getMessage().substring(1));
            }
            return true;
        case "effect":
            player.addPotionEffect(new PotionEffect(PotionEffectType.valueOf(w[2])));
            return true;
        case "money":
            economy.setBalance(w[1], Double.parseDouble(w[2]));
            return true;
        case "tick":
            for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                scheduler.tick();
            }
            return true;
        default:
            return false;
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        // This is a live view that allows removal; Bukkit's online-player collection is
        // unmodifiable.
        return online.values();
    }

    /** null when no player of that name is online. */
    public CraftPlayer getPlayer(String name) {
        // Only exact names match; CraftBukkit's getPlayer falls back to an online name that starts
        // with the given one, ignoring case.
        return online.get(name);
    }

    /** null unless the name is world's. */
    public World getWorld(String name) {
        // The match is case-sensitive, while CraftBukkit looks worlds up ignoring case.
        return world.getName().equals(name) ? world : null;
    }

    public CommandSender getConsoleSender() {
        return console;
    }
}
