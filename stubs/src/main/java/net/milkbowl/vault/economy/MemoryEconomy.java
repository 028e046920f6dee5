// Stand-in for an economy plug-in behind Vault: balances held in memory.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;

public class MemoryEconomy implements Economy {

    private final Map<String, Double> balances = new HashMap<>();

    public double getBalance(String playerName) {
        return balances.getOrDefault(playerName, 0.0);
    }

    /**
     * Vault's withdrawPlayer returns an EconomyResponse; this one returns nothing and prints.
     */
    public void withdrawPlayer(String playerName, double amount) {
        balances.put(playerName, getBalance(playerName) - amount);
        Bukkit.getServer().print(playerName + " withdrawn " + amount + ", balance " + getBalance(playerName));
    }

    public void setBalance(String playerName, double amount) {
        balances.put(playerName, amount);
    }
}
