// Stand-in for the Bukkit API (the host): only what NoRespawn calls.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface Player extends CommandSender {

    Player getPlayer();

    void setHealth(double health);

    void setFoodLevel(int foodLevel);

    Collection<PotionEffect> getActivePotionEffects();

    void removePotionEffect(PotionEffectType type);

    /** Fires PlayerTeleportEvent and moves the player only if no listener cancelled it. */
    boolean teleport(Location location);

    Location getLocation();

    boolean isSneaking();
}
