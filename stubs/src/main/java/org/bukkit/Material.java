// Stand-in for the Bukkit API (the host): only what NoRespawn and the console use.
package org.bukkit;

public enum Material {
    AIR, GOLD_BLOCK, REDSTONE_BLOCK, EMERALD_BLOCK
}
