// Stand-in for Vault's Economy (outside code): only what NoRespawn calls.
package net.milkbowl.vault.economy;

public interface Economy {

    double getBalance(String playerName);

    void withdrawPlayer(String playerName, double amount);
}
