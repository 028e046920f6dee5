/*
 * Plugin entry point. On enable it writes a default DeathFile.yml if none exists, creates the
 * DeathEvent listener, and starts a repeating task that shows the action-bar message to each dead
 * player who is online. It handles the nr command, moves listed players to the selecting spot when
 * they join, and blocks their commands unless the command is in AllowedCmds. The scheduled tasks
 * in both classes use the static instance as their owning plugin.
 */
package me.torvira.norespawn;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;

public class Main extends JavaPlugin implements Listener {
	
	@SuppressWarnings("unused")
	private DeathEvent de;
	
	/**
	 * Set in onEnable and cleared in onDisable, so it is null outside that span.
	 */
	private static Main instance;

	public void onEnable() {
		
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		File d = new File("plugins/NoRespawn/DeathFile.yml");
		YamlConfiguration df = YamlConfiguration.loadConfiguration(d);
		// Defaults are added only when the file is missing, and copyDefaults makes them part of
		// what is saved. An existing file keeps its own values and gains no new keys.
		if(!d.exists()) {
			
			String x = "X";
			df.addDefault(x, "0");
			df.options().copyDefaults(true);
			
			String y = "Y";
			df.addDefault(y, "50");
			df.options().copyDefaults(true);
			
			String z = "Z";
			df.addDefault(z, "0");
			df.options().copyDefaults(true);
			
			String pitch = "Pitch";
			df.addDefault(pitch, "0");
			df.options().copyDefaults(true);
			
			String yaw = "Yaw";
			df.addDefault(yaw, "0");
			df.options().copyDefaults(true);
			
			String world = "World";
			df.addDefault(world, "world");
			df.options().copyDefaults(true);
			
			String abmsg = "ActionBarMessage";
			df.addDefault(abmsg, "§7You are §cDead§7!");
			df.options().copyDefaults(true);
			
			String revive = "ReviveCommand";
			df.addDefault(revive, "spawn {player}");
			df.options().copyDefaults(true);
			
			String paytolive = "EnablePayToLive";
			df.addDefault(paytolive, "true");
			df.options().copyDefaults(true);
			
			String xs = "X-Selecting";
			df.addDefault(xs, "50");
			df.options().copyDefaults(true);
			
			String ys = "Y-Selecting";
			df.addDefault(ys, "50");
			df.options().copyDefaults(true);
			
			String zs = "Z-Selecting";
			df.addDefault(zs, "50");
			df.options().copyDefaults(true);
			
			String pitchs = "Pitch-Selecting";
			df.addDefault(pitchs, "0");
			df.options().copyDefaults(true);
			
			String yaws = "Yaw-Selecting";
			df.addDefault(yaws, "0");
			df.options().copyDefaults(true);
			
			String worlds = "World-Selecting";
			df.addDefault(worlds, "world");
			df.options().copyDefaults(true);
			
			String ammtopay = "AmmToPay";
			df.addDefault(ammtopay, "100");
			df.options().copyDefaults(true);
			
			String enablead = "EnableAccept-Deny";
			df.addDefault(enablead, "true");
			df.options().copyDefaults(true);
			
			String texttoaccept = "TextToAccept";
			df.addDefault(texttoaccept, "§b{player} §7You are dead! Do you want to pay §a{amm} §7to revive? Sneak on §aEmerald Block §7or §cRedstone Block§7.");
			df.options().copyDefaults(true);
			
			String joinmsg = "JoinMsg";
			df.addDefault(joinmsg, "§b{player}§7, last time you died so you still have to pay or do smth.");
			df.options().copyDefaults(true);
			
			// The starting list comes from the plugin's main config, and the two login commands
			// are appended with leading slashes because the command filter compares against the
			// raw chat message.
			List<String> allowedCmds = getConfig().getStringList("AllowedCmds");
			allowedCmds.add("/login");
			allowedCmds.add("/register");
			df.set("AllowedCmds", allowedCmds);
			
			
		}
        // Saving runs whether or not the file existed, writing the loaded contents back; a failed
        // write is only printed.
        try {
			df.save(d);
		} catch (IOException e) {
			
			e.printStackTrace();
		}
        
	
		// DeathEvent calls getInstance only inside its handlers, so assigning instance after
		// constructing it still comes before any use.
		de = new DeathEvent(this);
		instance = this;
		// The message comes from the df captured at enable, so later edits to ActionBarMessage are
		// not seen by this task. Names of players who are offline are skipped.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.getInstance(), new Runnable() {
			public void run() {
		    	for(String deadp : DeathEvent.death) {
		    		ActionBar ab = new ActionBar(df.getString("ActionBarMessage"));
					if(Bukkit.getServer().getPlayer(deadp) != null)
						ab.sendActionBar(Bukkit.getServer().getPlayer(deadp));
		    	}
			}
		}, 0L, 0L);
	}

	public void onDisable() {
		instance = null;
	}

	public static Main getInstance() {
		return instance;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		Player player = sender instanceof Player ? (Player) sender : null;
		// Console senders fall through and get no reply. Inside this block, player is non-null
		// because of the instanceof check.
		if ((cmd.getName().equalsIgnoreCase("nr")) && (sender instanceof Player)) {
			if (args.length == 0) {
				if(player.hasPermission("nr.nr")) {
					player.sendMessage("§7-=-=-=-=-=-=-=-=-=-=-");
					player.sendMessage("");
					player.sendMessage("§3/nr reload §b-§3 Reload all files!");
					player.sendMessage("");
					player.sendMessage("§7-=-=-=-=-=-=-=-=-=-=-");
				}else {
					player.sendMessage("§cNo permission!");
				}
			} else if (args[0].equalsIgnoreCase("reload")) {
				if(player.hasPermission("nr.reload")) {
					if (args.length == 1){
						// Clearing the list ends the dead state for every listed player, but their
						// position is left as it is.
						DeathEvent.death.removeAll(DeathEvent.death);
						File d = new File("plugins/NoRespawn/DeathFile.yml");
						YamlConfiguration df = YamlConfiguration.loadConfiguration(d);
							try {
								// The loaded values stay in this local object, while the handlers
								// read the file themselves. So this load checks that the file
								// parses, and the success message appears only when it does.
								df.load(d);
								player.sendMessage("§aReload complete.");
							} catch (FileNotFoundException e) {
								
								e.printStackTrace();
							} catch (IOException e) {
								
								e.printStackTrace();
							} catch (InvalidConfigurationException e) {
								
								e.printStackTrace();
							}
					}
				}else {
					player.sendMessage("§cNo permission!");
				}
			}
		}
		// Returning true for every input means Bukkit never prints the command's usage text,
		// including for unknown subcommands.
		return true;
	}
	/**
	 * Both bounds are inclusive: getRandom(1, 6) calls nextInt(6) and adds 1, giving 1 to 6. If
	 * upper is below lower, nextInt throws.
	 */
	public int getRandom(int lower, int upper) {
		Random random = new Random();
		return random.nextInt(upper - lower + 1) + lower;
}
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		File d = new File("plugins/NoRespawn/DeathFile.yml");
		YamlConfiguration df = YamlConfiguration.loadConfiguration(d);
		int xs = Integer.parseInt(df.getString("X-Selecting"));
		int ys = Integer.parseInt(df.getString("Y-Selecting"));
		int zs = Integer.parseInt(df.getString("Z-Selecting"));
		int pitchs = Integer.parseInt(df.getString("Pitch-Selecting"));
		int yaws = Integer.parseInt(df.getString("Yaw-Selecting"));
		String worlds = df.getString("World-Selecting");
		Location selecting = new Location (Bukkit.getServer().getWorld(worlds), xs, ys, zs, yaws, pitchs);
		Player p = e.getPlayer();
		// Only listed players get the message and are moved, but every joining player is healed,
		// fed and cleared of potion effects.
		if(DeathEvent.death.contains(p.getName())) {
			p.sendMessage(df.getString("JoinMsg").replace("{player}", p.getName()));
			p.teleport(selecting);
		}
		p.setHealth(20.0);
		p.setFoodLevel(20);
		for(PotionEffect effect : p.getActivePotionEffects()) {
	        p.removePotionEffect(effect.getType());
	    }
	}
	
	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent e) {
		Player p = e.getPlayer();
		File d = new File("plugins/NoRespawn/DeathFile.yml");
		YamlConfiguration df = YamlConfiguration.loadConfiguration(d);
		if(DeathEvent.death.contains(p.getName())) {
	        // Matching is exact and case-sensitive against the first word, slash included, so
	        // /LOGIN does not match /login.
	        List<String> allowedCmds = df.getStringList("AllowedCmds");
			if(allowedCmds.isEmpty()) {
				p.sendMessage("§cYou are dead. You cannot do any commands!");
				e.setCancelled(true);
			}
			// only the command label is matched, so arguments like a password don't block it
			else if(!allowedCmds.contains(e.getMessage().split(" ")[0])) {
				p.sendMessage("§cYou are dead. You cannot do any commands!");
				e.setCancelled(true);
			}
		}
	}
	
}
