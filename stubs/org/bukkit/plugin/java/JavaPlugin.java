// Stand-in for Bukkit's JavaPlugin: the base of a plug-in, set up by the server that loads it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin
{
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private FileConfiguration config;

	public final void init(Server server, PluginDescriptionFile description, File dataFolder)
	{
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
	}

	public FileConfiguration getConfig()
	{
		if (config == null)
		{
			YamlConfiguration defaults = new YamlConfiguration();
			// Without a config.yml resource this throws, while Bukkit then leaves the config
			// without defaults.
			defaults.load(new InputStreamReader(getClass().getResourceAsStream("/config.yml"), StandardCharsets.UTF_8));
			config = new YamlConfiguration();
			config.setDefaults(defaults);
			File file = new File(dataFolder, "config.yml");
			try
			{
				if (file.exists())
				{
					config.load(file);
				}
			}
			catch (Exception e)
			{
				// A file that fails to load throws here, where Bukkit logs the error and goes on.
				throw new IllegalStateException("Cannot load " + file, e);
			}
		}
		return config;
	}

	public File getDataFolder()
	{
		return dataFolder;
	}

	public Server getServer()
	{
		return server;
	}

	public PluginDescriptionFile getDescription()
	{
		return description;
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		return false;
	}
}
