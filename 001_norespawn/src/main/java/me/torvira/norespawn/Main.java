/*
 * Plugin entry point. On enable it writes DeathFile.yml with defaults for missing keys, creates
 * the death listener and starts a repeating task that shows the action-bar message to each listed
 * dead player who is online. It also handles /nr, sends listed players to the selecting spot when
 * they join, and blocks commands from listed players. It shares state with DeathEvent only through
 * that class's static name list, and each handler reads the file itself.
 */
package me.torvira.norespawn;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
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

public class Main extends JavaPlugin implements Listener{

	public void onEnable(){	
		Bukkit.getServer().getPluginManager().registerEvents(this, this);

		final File d = new File("plugins/NoRespawn/DeathFile.yml");
		final YamlConfiguration df = YamlConfiguration.loadConfiguration(d);
		String x = "X";
		// Values are stored as strings. copyDefaults makes the save below write any key missing
		// from the file while keeping values already there.
		df.addDefault(x, "0");
        df.options().copyDefaults(true);
        String y = "Y";
        df.addDefault(y, "0");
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
        df.addDefault(ys, "0");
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
        try {
        	// The save creates the file on first start; a failure is only printed and startup
        	// continues.
        	df.save(d);
        } catch (IOException e) {
        	e.printStackTrace();
        }
        
         // DeathEvent looks up Vault once while it is being constructed, so an economy registered
         // after this point is not seen.
         de = new DeathEvent(this);
         instance = this;
         
         // Show the action bar message to every dead player on each tick
         Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
 
             @Override
             public void run() {
            	 for(String deadp : DeathEvent.death) {
          		  // The message comes from the configuration loaded at enable, so a later /nr
          		  // reload does not change it.
          		  ActionBar ab = new ActionBar(df.getString("ActionBarMessage"));
          		  Player deadPlayer = Bukkit.getServer().getPlayer(deadp);
          		  // Offline names resolve to null and are skipped, but they stay on the list.
          		  if(deadPlayer != null){
          			  ab.sendActionBar(deadPlayer);
          		  }
          	  }
             }
         }, 0L, 0L);
	}
	
	public void onDisable() {
        instance = null;
    }
	
	private DeathEvent de;
	private static Main instance;

    /**
     * Returns null before enable and after disable.
     */
    public static Main getInstance() {
        return instance;
    }
    
    @SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    	// Null for the console; the sender check below keeps that case away from every player
    	// call.
    	Player player = sender instanceof Player ? (Player) sender : null;
    	// Returning false for a non-player or a different command lets the server show the
    	// command's usage text.
    	if(cmd.getName().equalsIgnoreCase("nr") && sender instanceof Player){
    		if(args.length == 0){
    			if(player.hasPermission("nr.nr")){
    				player.sendMessage("§7-=-=-=-=-=-=-=-=-=-=-");
    				player.sendMessage("");
    				player.sendMessage("§3/nr reload §b-§3 Reload all files!");
    				player.sendMessage("");
    				player.sendMessage("§7-=-=-=-=-=-=-=-=-=-=-");
    			}else{
    				player.sendMessage("§cNo permission!");
    			}
    		}else{
    			// An unknown first argument, or reload with extra arguments, does nothing and
    			// still returns true.
    			if(args[0].equalsIgnoreCase("reload")){
    				if(player.hasPermission("nr.reload")){
    					if(args.length == 1){
    	    				// Emptying the list frees every dead player at once without running
    	    				// ReviveCommand for any of them.
    	    				DeathEvent.death.removeAll(DeathEvent.death);
    	    				File d = new File("plugins/NoRespawn/DeathFile.yml");
    	    				final YamlConfiguration df = YamlConfiguration.loadConfiguration(d);
    	    				try {
    							// The file is read into a local configuration here; the listeners
    							// reread it themselves on each event.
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
    				}else{
    					player.sendMessage("§cNo permission!");
    				}
    			}
    		}
    		return true;
    	}else{
    		return false;
    	}
    }
    
    public int getRandom(int lower, int upper){
        Random random = new Random();
        // Gives upper - lower + 1 values starting at lower. With 1 and 6, nextInt(6) gives 0 to 5,
        // and adding 1 gives 1 to 6.
        return random.nextInt(upper - lower + 1) + lower;
    }
    
    @EventHandler
    public void onJoin(PlayerJoinEvent e){
    	File d = new File("plugins/NoRespawn/DeathFile.yml");
		YamlConfiguration df = YamlConfiguration.loadConfiguration(d);
    	
		int xs = Integer.parseInt(df.getString("X-Selecting"));
		int ys = Integer.parseInt(df.getString("Y-Selecting"));
		int zs = Integer.parseInt(df.getString("Z-Selecting"));
		int pitchs = Integer.parseInt(df.getString("Pitch-Selecting"));
		int yaws = Integer.parseInt(df.getString("Yaw-Selecting"));
		String worlds = df.getString("World-Selecting");
		
		Location selecting = new Location(Bukkit.getServer().getWorld(worlds), xs, ys, zs, yaws, pitchs);
    	
    	Player p = e.getPlayer();
    	// Names stay listed after quitting, so a dead player who rejoins gets the reminder and is
    	// sent back to the selecting spot.
    	if(DeathEvent.death.contains(p.getName())){
    		p.sendMessage(df.getString("JoinMsg").replace("{player}", p.getName()));
    		p.teleport(selecting);
    	}
    }
    
    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent e){
    	Player p = e.getPlayer();
    	// Every command from a listed player is cancelled, /nr included.
    	if(DeathEvent.death.contains(p.getName())){
    		p.sendMessage("§cYou are dead. You cannot do any commands!");
            e.setCancelled(true);
    	}
    }
    
	
}
