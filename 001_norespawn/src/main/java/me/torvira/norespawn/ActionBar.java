/*
 * Sends colour-coded text to a player's action bar, either to one player or to everyone online. It
 * builds a raw chat packet and writes it straight to that player's server connection.
 */
package me.torvira.norespawn;

import net.minecraft.server.v1_11_R1.EntityPlayer;
import net.minecraft.server.v1_11_R1.IChatBaseComponent;
import net.minecraft.server.v1_11_R1.PacketPlayOutChat;
import net.minecraft.server.v1_11_R1.PlayerConnection;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_11_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class ActionBar{
	
	private String text;

	public ActionBar(String pText) {
	     this.text = pText;
	}

	public void sendActionBar(final Player player) {
	     // The '&' codes become section-sign colours, and the text is then wrapped in a JSON text
	     // object for the chat serializer.
	     IChatBaseComponent chatComponent = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + ChatColor.translateAlternateColorCodes('&', this.text) + "\"}");
	     // Position byte 2 puts the message in the action bar instead of the chat window.
	     PacketPlayOutChat playOutChat = new PacketPlayOutChat(chatComponent, (byte)2);
	     EntityPlayer entityPlayer = ((CraftPlayer) player).getHandle();
	     PlayerConnection playerConnection = entityPlayer.playerConnection;
	     playerConnection.sendPacket(playOutChat);
	}

	public void sendActionBar(){
	    for(Player p : Bukkit.getServer().getOnlinePlayers()){
	        sendActionBar(p);
	    }
	}

}
