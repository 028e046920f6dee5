/*
 * Keeps players who died in a dead state until they revive by sneaking on special blocks. A death
 * puts the player's name on the shared static list, heals them and moves them to the after-death
 * spot. When pay-to-live and accept-deny are both "true", it instead moves them to the selecting
 * spot with a payment prompt. Each handler rereads DeathFile.yml, so edits to the file take effect
 * on the next event.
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
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;

public class DeathEvent implements Listener{
	
	/**
	 * Stays null when Vault is absent or has no registered economy; the emerald branch then always
	 * reports too little money.
	 */
	private Economy economy;
    /**
     * Holds the names of dead players in memory only. Main reads and clears it to block commands,
     * show the action bar, move players on join and reset on reload.
     */
    public static ArrayList<String> death = new ArrayList<>();
    
    public DeathEvent(Plugin p){
	    if(Bukkit.getPluginManager().getPlugin("Vault") instanceof Vault){
	         RegisteredServiceProvider<Economy> service = Bukkit.getServicesManager().getRegistration(Economy.class);
	         if(service != null){
	            economy = service.getProvider();
	         }
	    }
    	
    	// Registering here means constructing this class once is enough to activate all three
    	// handlers.
    	Bukkit.getServer().getPluginManager().registerEvents(this, p);
    }
	
    @SuppressWarnings("deprecation")
	@EventHandler
	public void onDeath(PlayerDeathEvent e){
		File d = new File("plugins/NoRespawn/DeathFile.yml");
		YamlConfiguration df = YamlConfiguration.loadConfiguration(d);

		// Each coordinate is stored as a string and parsed as an int, so a value like 10.5 or a
		// missing key throws before anything happens to the player.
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
		
		Location afterdeath = new Location(Bukkit.getServer().getWorld(world), x, y, z, yaw, pitch);
		Location selecting = new Location(Bukkit.getServer().getWorld(worlds), xs, ys, zs, yaws, pitchs);
		
		// A player already listed who dies again is only healed and sent to the after-death spot,
		// with no second prompt.
		if(death.contains(dead.getName())){
			dead.setHealth(20);
			dead.teleport(afterdeath);
		}else{
			dead.setHealth(20);
			death.add(dead.getName());
	        // Any value other than exactly "true" skips payment: the player is listed and left at
	        // the after-death spot.
	        if(!df.getString("EnablePayToLive").contentEquals("true")){
				dead.teleport(afterdeath);
	        }else if(df.getString("EnablePayToLive").contentEquals("true")){
	        	if(df.getString("EnableAccept-Deny").contentEquals("true")){
		        	dead.sendMessage(
		        			df.getString("TextToAccept").replace("{player}", dead.getName())
		        			.replace("{amm}", df.getString("AmmToPay"))
		        			);
		    		dead.teleport(selecting);
	        	}else{
					dead.teleport(afterdeath);
	        	}
	        }
		}	    
	}
    
    @SuppressWarnings("deprecation")
	@EventHandler
    public void onShift(PlayerToggleSneakEvent e){
    	File d = new File("plugins/NoRespawn/DeathFile.yml");
		YamlConfiguration df = YamlConfiguration.loadConfiguration(d);
    	Player p = e.getPlayer();
    	if(death.contains(p.getName())){
    		// The event fires before the sneak state changes, so not sneaking here means the
    		// player is starting to sneak.
    		if(!p.isSneaking()){
        		// The three block checks are separate ifs, and each one looks up the block under
        		// the player's current position again.
        		if(p.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() == Material.GOLD_BLOCK){
        			death.remove(p.getName());
            		// The command runs as the console, with {player} replaced by the player's
            		// name.
            		String command = df.getString("ReviveCommand").replace("{player}", p.getName());
            		Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), command);
        		}
        		// Redstone sends the player back to the after-death spot but leaves them listed as
        		// dead.
        		if(p.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() == Material.REDSTONE_BLOCK){
        			
        			int x = Integer.parseInt(df.getString("X"));
            		int y = Integer.parseInt(df.getString("Y"));
            		int z = Integer.parseInt(df.getString("Z"));
            		int pitch = Integer.parseInt(df.getString("Pitch"));
            		int yaw = Integer.parseInt(df.getString("Yaw"));
            		String world = df.getString("World");
            		
            		Location afterdeath = new Location(Bukkit.getServer().getWorld(world), x, y, z, yaw, pitch);
        			
        			p.teleport(afterdeath);
        		}
        		if(p.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() == Material.EMERALD_BLOCK){
        			int atp = Integer.parseInt(df.getString("AmmToPay"));
        			// With the default price of 100, a balance of 100 or more passes and is
        			// debited by 100, and the player is unlisted and revived.
        			if(economy != null && economy.getBalance(p.getName()) >= atp){
        				economy.withdrawPlayer(p.getName(), atp);
        				death.remove(p.getName());
            			String command = df.getString("ReviveCommand").replace("{player}", p.getName());
	            		Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), command);
        			}else{
        				p.sendMessage("§cNot enough money.");
        			}
        		}
    		}
    	}
    }
    
    @EventHandler
    public void onRespawn(PlayerRespawnEvent e){
    	Player p = e.getPlayer();
    	File d = new File("plugins/NoRespawn/DeathFile.yml");
		YamlConfiguration df = YamlConfiguration.loadConfiguration(d);
    	
		int x = Integer.parseInt(df.getString("X"));
		int y = Integer.parseInt(df.getString("Y"));
		int z = Integer.parseInt(df.getString("Z"));
		int pitch = Integer.parseInt(df.getString("Pitch"));
		int yaw = Integer.parseInt(df.getString("Yaw"));
		String world = df.getString("World");
		
		Location afterdeath = new Location(Bukkit.getServer().getWorld(world), x, y, z, yaw, pitch);
		
    	// This applies to every respawn, listed or not, so all respawning players go to the
    	// after-death spot.
    	e.setRespawnLocation(afterdeath);
    }

}
