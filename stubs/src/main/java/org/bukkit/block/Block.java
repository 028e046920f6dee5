// Stand-in for the Bukkit API (the host): only what NoRespawn calls.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public class Block {

    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Block getRelative(BlockFace face) {
        return new Block(world, x + face.modX, y + face.modY, z + face.modZ);
    }

    public Material getType() {
        return world.getType(x, y, z);
    }
}
