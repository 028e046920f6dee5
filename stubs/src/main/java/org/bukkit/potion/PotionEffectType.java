// Stand-in for the Bukkit API (the host): a few effect types for the console's effect command.
package org.bukkit.potion;

public enum PotionEffectType {
    SPEED, SLOW, POISON, BLINDNESS
}
