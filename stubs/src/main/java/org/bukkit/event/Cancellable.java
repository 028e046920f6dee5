// Stand-in for the Bukkit API (the host): only what NoRespawn calls.
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
