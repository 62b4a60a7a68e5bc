// Stand-in for Bukkit's World: where items can be dropped.
package org.bukkit;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public interface World
{
	Item dropItemNaturally(Location location, ItemStack item);
}
