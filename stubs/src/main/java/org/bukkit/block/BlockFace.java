// Stand-in for the Bukkit API (the host): only what NoRespawn calls.
package org.bukkit.block;

public enum BlockFace {
    DOWN(0, -1, 0);

    final int modX, modY, modZ;

    BlockFace(int modX, int modY, int modZ) {
        this.modX = modX;
        this.modY = modY;
        this.modZ = modZ;
    }
}
