// Stand-in for the Bukkit API (the host): only what NoRespawn calls.
package org.bukkit.command;

public interface CommandSender {

    String getName();

    void sendMessage(String message);

    boolean hasPermission(String permission);
}
