// Stand-in for Bukkit's Listener: a class with event handlers.
package org.bukkit.event;

public interface Listener
{
}
