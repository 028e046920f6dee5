// Stand-in for NMS v1_11_R1 (the host): only what NoRespawn calls.
package net.minecraft.server.v1_11_R1;

public class EntityPlayer {

    public PlayerConnection playerConnection;

    public EntityPlayer(PlayerConnection playerConnection) {
        this.playerConnection = playerConnection;
    }
}
