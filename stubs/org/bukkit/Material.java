// Stand-in for Bukkit's Material: a few item names.
package org.bukkit;

public enum Material
{
	/**
	 * Fewer names than Bukkit; others fail valueOf.
	 */
	DIAMOND, EMERALD, GOLD_INGOT, IRON_INGOT, STONE, WOOL
}
