// Stand-in for NMS v1_11_R1 (the host): a packet sent to a player is printed by the stand-in server.
package net.minecraft.server.v1_11_R1;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlayerConnection {

    private final Player player;

    public PlayerConnection(Player player) {
        this.player = player;
    }

    public void sendPacket(PacketPlayOutChat packet) {
        String where = packet.position == 2 ? " action bar] " : "] ";
        Bukkit.getServer().print("[" + player.getName() + where + packet.component.toPlainText());
    }
}
