// Stand-in for the Minecraft server: loads the plug-in that plugin.yml names, with Vault and an in-memory economy, and plays console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, ServicesManager, BukkitScheduler, World, CommandSender
{
	private final PrintStream out;
	private final Map<?, ?> description;
	private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();
	private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
	private final Map<String, Double> balances = new HashMap<String, Double>();
	private final Map<String, Player> online = new LinkedHashMap<String, Player>();
	private final Set<String> denied = new HashSet<String>();
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final Map<Runnable, long[]> tasks = new LinkedHashMap<Runnable, long[]>();
	private JavaPlugin plugin;
	private long tick;

	public static void main(String[] args) throws Exception
	{
		new StandInServer(new File("."), System.out, true).run(new BufferedReader(new InputStreamReader(System.in)));
	}

	public StandInServer(File folder, PrintStream out, boolean vault) throws Exception
	{
		this.out = out;
		Bukkit.setServer(this);
		description = (Map<?, ?>) new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
		if (vault)
		{
			plugins.put("Vault", new Plugin()
			{
			});
			services.put(Economy.class, (Economy) this::deposit);
		}
		String name = (String) description.get("name");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		File pluginsFolder = new File(folder, "plugins");
		pluginsFolder.mkdirs();
		plugin.init(this, new PluginDescriptionFile(name), new File(pluginsFolder, name));
	}

	// Enables the plug-in, plays the lines until the input ends, then disables it.
	public void run(BufferedReader in) throws Exception
	{
		plugin.onEnable();
		for (String line = in.readLine(); line != null; line = in.readLine())
		{
			String[] words = line.trim().split(" +");
			CommandSender sender = words[0].equals("console") ? this : online.get(words[0]);
			if (words[0].equals("join"))
			{
				Player player = new StandInPlayer(words[1], words[2]);
				online.put(words[1], player);
				for (Listener listener : listeners)
				{
					// Only public methods are scanned, so a non-public handler is never called,
					// whereas Bukkit also registers non-public ones.
					for (Method method : listener.getClass().getMethods())
					{
						if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == PlayerJoinEvent.class)
						{
							method.invoke(listener, new PlayerJoinEvent(player));
						}
					}
				}
			}
			else if (words[0].equals("quit"))
			{
				online.remove(words[1]);
			}
			else if (words[0].equals("wait"))
			{
				for (long end = tick + Long.parseLong(words[1]) * 1200; tick < end; )
				{
					tick++;
					for (Map.Entry<Runnable, long[]> task : tasks.entrySet())
					{
						if (task.getValue()[0] <= tick)
						{
							task.getValue()[0] += task.getValue()[1];
							task.getKey().run();
						}
					}
				}
			}
			else if (words[0].equals("deny"))
			{
				denied.add(words[1] + " " + words[2]);
			}
			else if (sender != null && words.length > 1 && words[1].startsWith("/"))
			{
				String label = words[1].substring(1);
				Map<?, ?> command = (Map<?, ?>) ((Map<?, ?>) description.get("commands")).get(label);
				// A disabled plug-in's commands answer as unknown here, while Bukkit keeps them
				// and fails them as belonging to a disabled plug-in.
				if (plugin == null || command == null)
				{
					sender.sendMessage("Unknown command.");
				}
				else if (!plugin.onCommand(sender, new Command(label)
				{
				}, label, Arrays.copyOfRange(words, 2, words.length)))
				{
					// The usage text is sent as written, or as null when absent, where Bukkit
					// replaces <command> with the label and sends nothing when there is no usage.
					sender.sendMessage(String.valueOf(command.get("usage")));
				}
			}
			else if (!line.trim().isEmpty())
			{
				out.println("Unknown line: " + line);
			}
		}
		if (plugin != null)
		{
			disablePlugin(plugin);
		}
	}

	private EconomyResponse deposit(String name, double amount)
	{
		if (amount < 0)
		{
			return new EconomyResponse(0, "Cannot deposit negative funds");
		}
		double balance = balances.merge(name, amount, Double::sum);
		out.println("* " + name + " gets " + amount + " money, balance " + balance);
		return new EconomyResponse(balance, null);
	}

	public Collection<? extends Player> getOnlinePlayers()
	{
		return online.values();
	}

	public Player getPlayer(String name)
	{
		// The first online name with this prefix wins, in join order, where Bukkit picks the
		// shortest matching name.
		Player exact = getPlayerExact(name);
		if (exact != null)
		{
			return exact;
		}
		for (Player player : online.values())
		{
			if (player.getName().toLowerCase().startsWith(name.toLowerCase()))
			{
				return player;
			}
		}
		return null;
	}

	public Player getPlayerExact(String name)
	{
		for (Player player : online.values())
		{
			if (player.getName().equalsIgnoreCase(name))
			{
				return player;
			}
		}
		return null;
	}

	public PluginManager getPluginManager()
	{
		return this;
	}

	public ServicesManager getServicesManager()
	{
		return this;
	}

	public BukkitScheduler getScheduler()
	{
		return this;
	}

	public void registerEvents(Listener listener, Plugin owner)
	{
		listeners.add(listener);
	}

	public Plugin getPlugin(String name)
	{
		return plugins.get(name);
	}

	public void disablePlugin(Plugin disabled)
	{
		// Tasks and listeners are dropped before onDisable, where Bukkit calls onDisable first and
		// then cancels them.
		if (disabled == plugin)
		{
			plugin = null;
			listeners.clear();
			tasks.clear();
			((JavaPlugin) disabled).onDisable();
		}
	}

	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service)
	{
		Object provider = services.get(service);
		return provider == null ? null : new RegisteredServiceProvider<T>(service.cast(provider));
	}

	public int scheduleSyncRepeatingTask(Plugin owner, Runnable task, long delay, long period)
	{
		tasks.put(task, new long[] { tick + delay, period });
		// The id is the task count, so scheduling the same Runnable again replaces it and repeats
		// an id, unlike Bukkit's new id for each task.
		return tasks.size();
	}

	public Item dropItemNaturally(Location location, ItemStack item)
	{
		out.println("* " + item + " dropped on the ground");
		return new Item()
		{
		};
	}

	public String getName()
	{
		return "CONSOLE";
	}

	public void sendMessage(String message)
	{
		out.println("[CONSOLE] " + message);
	}

	public boolean hasPermission(String node)
	{
		return true;
	}

	private class StandInPlayer implements Player, PlayerInventory
	{
		private final String name;
		private final InetSocketAddress address;
		private int held;

		StandInPlayer(String name, String host)
		{
			this.name = name;
			address = InetSocketAddress.createUnresolved(host, 25565);
		}

		public String getName()
		{
			return name;
		}

		public InetSocketAddress getAddress()
		{
			return address;
		}

		public void sendMessage(String message)
		{
			out.println("[" + name + "] " + message);
		}

		// A node that plugin.yml does not declare is for operators only, and these players are not operators.
		public boolean hasPermission(String node)
		{
			Map<?, ?> declared = (Map<?, ?>) ((Map<?, ?>) description.get("permissions")).get(node);
			// Only a default of true counts, so a notop node, which Bukkit grants to players who
			// are not operators, is refused.
			return !denied.contains(name + " " + node) && declared != null && "true".equals(String.valueOf(declared.get("default")));
		}

		public void giveExp(int amount)
		{
			out.println("* " + name + " gets " + amount + " exp");
		}

		public PlayerInventory getInventory()
		{
			return this;
		}

		public World getWorld()
		{
			return StandInServer.this;
		}

		public Location getLocation()
		{
			return new Location();
		}

		// The inventory holds 36 stacks of 64 items; what does not fit is given back.
		public HashMap<Integer, ItemStack> addItem(ItemStack... items)
		{
			HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
			for (int i = 0; i < items.length; i++)
			{
				int amount = items[i].getAmount();
				int given = Math.min(amount, 36 * 64 - held);
				held += given;
				items[i].setAmount(given);
				out.println("* " + name + " gets " + items[i]);
				if (given < amount)
				{
					items[i].setAmount(amount - given);
					left.put(i, items[i]);
				}
			}
			return left;
		}
	}
}
