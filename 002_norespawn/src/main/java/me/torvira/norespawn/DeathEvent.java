/*
 * Keeps players in a dead state after dying instead of a normal respawn. The dead players are
 * tracked by name in a static list that Main also reads and clears. On a first death the player is
 * healed, listed, and sent to either the selecting spot or the after-death spot, depending on two
 * config flags. While a player is listed, teleports anywhere else are cancelled. Starting to sneak
 * on a gold, redstone or emerald block revives the player, returns them to the after-death spot,
 * or revives them for a payment. Every handler re-reads plugins/NoRespawn/DeathFile.yml on each
 * event, so edits to the file take effect without a restart.
 */
package me.torvira.norespawn;

import java.io.File;
import java.util.ArrayList;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.potion.PotionEffect;

public class DeathEvent implements Listener{
	
	/**
	 * Stays null unless Vault is installed and an Economy provider is registered when this
	 * listener is built; when it is null, the emerald-block branch always reports not enough
	 * money.
	 */
	private Economy economy = null;
	/**
	 * Names of players who are currently dead, shared with Main, which shows them the action bar,
	 * limits their commands and empties the list on reload. Matching is by name, so the state
	 * survives a player leaving and rejoining.
	 */
	public static ArrayList<String> death = new ArrayList<>();
	
	public DeathEvent(Plugin p){
		RegisteredServiceProvider<Economy> service;
		// The instanceof check also covers a missing plugin, since a null from getPlugin is never
		// an instance.
		if(Bukkit.getPluginManager().getPlugin("Vault") instanceof Vault) {
			service = Bukkit.getServicesManager().getRegistration(Economy.class);
			if(service != null) {
				this.economy = service.getProvider();
			}
		}
		Bukkit.getServer().getPluginManager().registerEvents(this, p);
	}
	@EventHandler
	public void onDeath(PlayerDeathEvent e) {
		// The file is read fresh on every death. Any coordinate that is missing or not a whole
		// number makes parseInt throw, and the handler stops before healing or teleporting.
		File d = new File("plugins/NoRespawn/DeathFile.yml");
		YamlConfiguration df = YamlConfiguration.loadConfiguration(d);
		int x = Integer.parseInt(df.getString("X"));
		int y = Integer.parseInt(df.getString("Y"));
		int z = Integer.parseInt(df.getString("Z"));
		int pitch = Integer.parseInt(df.getString("Pitch"));
		int yaw = Integer.parseInt(df.getString("Yaw"));
		String world = df.getString("World");
		
		int xs = Integer.parseInt(df.getString("X-Selecting"));
		int ys = Integer.parseInt(df.getString("Y-Selecting"));
		int zs = Integer.parseInt(df.getString("Z-Selecting"));
		int pitchs = Integer.parseInt(df.getString("Pitch-Selecting"));
		int yaws = Integer.parseInt(df.getString("Yaw-Selecting"));
		String worlds = df.getString("World-Selecting");
		Player dead = e.getEntity().getPlayer();
		// Bukkit's Location takes yaw before pitch, so the arguments here are in a different order
		// from the order they were read.
		Location afterdeath = new Location (Bukkit.getServer().getWorld(world), x, y, z, yaw, pitch);
		Location selecting = new Location (Bukkit.getServer().getWorld(worlds), xs, ys, zs, yaws, pitchs);
		// A player who dies again while already listed is only healed and returned to the
		// after-death spot, with no pay prompt.
		if(death.contains(dead.getName())) {
			dead.setHealth(20.0);
			dead.teleport(afterdeath);
		}
		else {
			dead.setHealth(20.0);
			death.add(dead.getName());
			// Both flags are compared as exact strings, so only the lowercase text true turns them
			// on. Both must be on for the player to get the prompt, with {player} and {amm} filled
			// in, and be sent to the selecting spot.
			if(df.getString("EnablePayToLive").contentEquals("true")) {
				if(df.getString("EnableAccept-Deny").contentEquals("true")) {
					dead.sendMessage(df.getString("TextToAccept").replace("{player}", dead.getName()).replace("{amm}", df.getString("AmmToPay")));
					dead.teleport(selecting);
				}else {
					dead.teleport(afterdeath);
				}
			}else {
				dead.teleport(afterdeath);
			}
			
		}
	}
	
	@EventHandler
	public void onTeleport(PlayerTeleportEvent e) {
		Player p = e.getPlayer();
		File d = new File("plugins/NoRespawn/DeathFile.yml");
		YamlConfiguration df = YamlConfiguration.loadConfiguration(d);
		int x = Integer.parseInt(df.getString("X"));
		int y = Integer.parseInt(df.getString("Y"));
		int z = Integer.parseInt(df.getString("Z"));
		int pitch = Integer.parseInt(df.getString("Pitch"));
		int yaw = Integer.parseInt(df.getString("Yaw"));
		String world = df.getString("World");
		
		int xs = Integer.parseInt(df.getString("X-Selecting"));
		int ys = Integer.parseInt(df.getString("Y-Selecting"));
		int zs = Integer.parseInt(df.getString("Z-Selecting"));
		int pitchs = Integer.parseInt(df.getString("Pitch-Selecting"));
		int yaws = Integer.parseInt(df.getString("Yaw-Selecting"));
		String worlds = df.getString("World-Selecting");
		Location afterdeath = new Location (Bukkit.getServer().getWorld(world), x, y, z, yaw, pitch);
		Location selecting = new Location (Bukkit.getServer().getWorld(worlds), xs, ys, zs, yaws, pitchs);
		// Location.equals compares world, coordinates, yaw and pitch, so only teleports landing
		// exactly on one of the two configured spots get through. This lets this class's own
		// teleports pass while blocking every other teleport for listed players.
		if(death.contains(p.getName()) && !e.getTo().equals(afterdeath) && !e.getTo().equals(selecting)) {
			e.setCancelled(true);
			p.sendMessage("§cYou cannot teleport because you are dead");
		}
	}
	
	@EventHandler
	public void onShift(PlayerToggleSneakEvent e) {
		File d = new File("plugins/NoRespawn/DeathFile.yml");
		YamlConfiguration df = YamlConfiguration.loadConfiguration(d);
		Player p = e.getPlayer();
		// The toggle event fires before the sneak state changes, so a false isSneaking means the
		// player is starting to sneak; releasing sneak does nothing.
		if(death.contains(p.getName()) && !p.isSneaking()) {
			// Gold block: the player is revived for free, and the configured command runs from the
			// console two ticks later with {player} replaced.
			if(p.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() == Material.GOLD_BLOCK) {
				death.remove(p.getName());
				String command = df.getString("ReviveCommand").replace("{player}", p.getName());
				p.setHealth(20.0);
				p.setFoodLevel(20);
				for(PotionEffect effect : p.getActivePotionEffects()) {
			        p.removePotionEffect(effect.getType());
			    }
				Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getInstance(), new Runnable() {
					public void run() {
						Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), command);
					}
				}, 2L);
			}
			// Redstone block: heals the player and returns them to the after-death spot, but
			// leaves the name in the list, so the player is still dead.
			if(p.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() == Material.REDSTONE_BLOCK) {
				int x = Integer.parseInt(df.getString("X"));
				int y = Integer.parseInt(df.getString("Y"));
				int z = Integer.parseInt(df.getString("Z"));
				int pitch = Integer.parseInt(df.getString("Pitch"));
				int yaw = Integer.parseInt(df.getString("Yaw"));
				String world = df.getString("World");
				Location afterdeath = new Location (Bukkit.getServer().getWorld(world), x, y, z, yaw, pitch);
				p.setHealth(20.0);
				p.setFoodLevel(20);
				for(PotionEffect effect : p.getActivePotionEffects()) {
			        p.removePotionEffect(effect.getType());
			    }
				p.teleport(afterdeath);
			}
			
			if(p.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() == Material.EMERALD_BLOCK) {
				// With AmmToPay 100, a balance of exactly 100 is enough: the amount is withdrawn
				// and the player is revived the same way as on gold. A balance of 99 gets the
				// refusal message.
				int atp = Integer.parseInt(df.getString("AmmToPay"));
				if(economy != null && economy.getBalance(p.getName()) >= atp) {
					economy.withdrawPlayer(p.getName(), atp);
					death.remove(p.getName());
					String command = df.getString("ReviveCommand").replace("{player}", p.getName());
					p.setHealth(20.0);
					p.setFoodLevel(20);
					for(PotionEffect effect : p.getActivePotionEffects()) {
				        p.removePotionEffect(effect.getType());
				    }
					Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getInstance(), new Runnable() {
						public void run() {
							Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), command);
						}
					}, 2L);
				}else {
					p.sendMessage("§cNot enough money.");
				}
				
			}
		}
	}
	
	@EventHandler
	public void onRespawn(PlayerRespawnEvent e) {
		Player p = e.getPlayer();
		File d = new File("plugins/NoRespawn/DeathFile.yml");
		YamlConfiguration df = YamlConfiguration.loadConfiguration(d);
		int xs = Integer.parseInt(df.getString("X-Selecting"));
		int ys = Integer.parseInt(df.getString("Y-Selecting"));
		int zs = Integer.parseInt(df.getString("Z-Selecting"));
		int pitchs = Integer.parseInt(df.getString("Pitch-Selecting"));
		int yaws = Integer.parseInt(df.getString("Yaw-Selecting"));
		String worlds = df.getString("World-Selecting");
		Location selecting = new Location (Bukkit.getServer().getWorld(worlds), xs, ys, zs, yaws, pitchs);
		// The teleport and restore run two ticks after the respawn event, and they apply to every
		// respawning player, whether listed or not.
		Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getInstance(), new Runnable() {
			public void run() {
				p.teleport(selecting);
				p.setHealth(20.0);
				p.setFoodLevel(20);
				for(PotionEffect effect : p.getActivePotionEffects()) {
			        p.removePotionEffect(effect.getType());
			    }
			}
		}, 2L);
		
	}
}
