// Stand-in for NMS v1_11_R1 (the host): only what NoRespawn calls.
package net.minecraft.server.v1_11_R1;

/** A chat packet: position 2 is the action bar above the hotbar. */
public class PacketPlayOutChat {

    final IChatBaseComponent component;
    final byte position;

    public PacketPlayOutChat(IChatBaseComponent component, byte position) {
        this.component = component;
        this.position = position;
    }
}
