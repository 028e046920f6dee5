// Stand-in for the Bukkit API (the host): only what NoRespawn calls.
package org.bukkit.configuration;

/** The file is not a YAML map of keys to values. */
public class InvalidConfigurationException extends Exception {

    public InvalidConfigurationException(String message) {
        super(message);
    }
}
