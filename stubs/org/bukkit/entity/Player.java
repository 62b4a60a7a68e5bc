// Stand-in for Bukkit's Player: an online player.
package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/**
 * Declares only five of the many methods of Bukkit's Player.
 */
public interface Player extends CommandSender
{
	InetSocketAddress getAddress();

	void giveExp(int amount);

	PlayerInventory getInventory();

	World getWorld();

	Location getLocation();
}
