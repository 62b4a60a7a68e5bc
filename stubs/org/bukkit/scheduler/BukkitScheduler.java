// Stand-in for Bukkit's BukkitScheduler: runs plug-ins' tasks as server ticks pass.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler
{
	int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);
}
