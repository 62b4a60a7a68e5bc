// Stand-in for Vault's Economy: the server's money.
package net.milkbowl.vault.economy;

public interface Economy
{
	EconomyResponse depositPlayer(String playerName, double amount);
}
