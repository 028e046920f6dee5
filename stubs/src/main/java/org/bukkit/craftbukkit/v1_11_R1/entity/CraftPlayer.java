// Stand-in for CraftBukkit v1_11_R1 (the host): a player of the stand-in server.
package org.bukkit.craftbukkit.v1_11_R1.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.v1_11_R1.EntityPlayer;
import net.minecraft.server.v1_11_R1.PlayerConnection;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class CraftPlayer implements Player {

    private final String name;
    private final EntityPlayer handle = new EntityPlayer(new PlayerConnection(this));
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private Location location;
    private double health = 20;
    private int foodLevel = 20;
    private boolean op, sneaking;

    public CraftPlayer(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public EntityPlayer getHandle() {
        return handle;
    }

    public String getName() {
        return name;
    }

    public Player getPlayer() {
        return this;
    }

    public void sendMessage(String message) {
        Bukkit.getServer().print("[" + name + "] " + message);
    }

    /** An op has every permission, anyone else none. */
    public boolean hasPermission(String permission) {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /**
     * Stores any value, while Bukkit throws IllegalArgumentException for health below 0 or above
     * the player's maximum.
     */
    public void setHealth(double health) {
        this.health = health;
        Bukkit.getServer().print(name + " health " + this.health);
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
        Bukkit.getServer().print(name + " food " + this.foodLevel);
    }

    public void addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
    }

    /** A copy, so effects can be removed while iterating it. */
    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    public void removePotionEffect(PotionEffectType type) {
        if (effects.remove(type) != null) {
            Bukkit.getServer().print(name + " effect " + type + " removed");
        }
    }

    public boolean teleport(Location to) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, to);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            Bukkit.getServer().print(name + " teleport to " + to + " cancelled");
            return false;
        }
        location = to;
        Bukkit.getServer().print(name + " teleported to " + to);
        return true;
    }

    /** The server puts the player there after a respawn, with no teleport event. */
    public void respawn(Location at) {
        location = at;
        Bukkit.getServer().print(name + " respawned at " + at);
    }

    public Location getLocation() {
        return location;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }
}
