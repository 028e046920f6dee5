// Stand-in for the Bukkit API (the host): only what NoRespawn calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerToggleSneakEvent extends PlayerEvent {

    public PlayerToggleSneakEvent(Player player) {
        super(player);
    }
}
