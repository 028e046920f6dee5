// Stand-in for Vault's plug-in class (outside code): the stand-in server always loads it.
package net.milkbowl.vault;

import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {
}
