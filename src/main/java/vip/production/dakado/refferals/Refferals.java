/*
 * Runs a Bukkit plugin that tracks player referrals in four YAML files in the plugin folder and
 * pays rewards as experience, Vault money or items. onEnable creates or loads data.yml,
 * refferals.yml, playtimes.yml and rewards.yml into the static FileConfiguration fields, checks
 * for an economy provider, then schedules a task that adds one minute to each online player's
 * playtime. /ref puts an invite into the in-memory invites set, and /refaccept turns it into
 * persistent records in data.yml and refferals.yml. onJoin later turns an invitee's playtime into
 * a reward point for the inviter, and /refreward spends those points. Bonus tiers bonus0 to
 * bonus99 in rewards.yml are checked against the inviter's invitation count both on join and on
 * acceptance.
 */
package vip.production.dakado.refferals;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Serves as the plugin main class and as its own event listener, which onEnable registers.
 */
public class Refferals extends JavaPlugin implements Listener 
{
	/**
	 * Used for the enable and disable messages and for the missing-Vault error.
	 */
	Logger log = Logger.getLogger("Minecraft");
	//Poslane pozvanky: "pozyvatel pozvany"
	Set<String> invites = new HashSet<String>();
	/**
	 * These static file handles and configurations are only assigned in onEnable, so anything that
	 * reads them must run after enable.
	 */
	public static File pluginFolder;
	public static File dataFile;
	public static File refferalsFile;
	public static File playtimesFile;
	public static File rewardsFile;
	/**
	 * Holds "Reffered.<name>" entries with reffered, refferedby and rewardgiven, plus
	 * "Iplist.<host>" flags set by /refaccept.
	 */
	public static FileConfiguration DataConfig;
	/**
	 * Holds per-inviter "Refferals.<name>" entries: invitations count, invited list, rewardpoints,
	 * bonusesgained and numofbonus.
	 */
	public static FileConfiguration refferals;
	/**
	 * Holds "Times.<name>.minutes", which only the repeating task increments.
	 */
	public static FileConfiguration playtimes;
	/**
	 * Read-only reward definitions: "Rewards.standart" and "Rewards.bonus<i>", each with type,
	 * amount, bukkitname, data and, for bonuses, req.
	 */
	public static FileConfiguration rewards;
	//Vault
	public static Economy econ = null;
	public static Permission perms = null;
	public static Chat chat = null;
	
	/**
	 * Registers the listener, loads the four files, then checks for an economy; if there is none
	 * it returns before the playtime task is scheduled.
	 */
	public void onEnable()
	{
		log.info("Enabling...");

		FileConfiguration config = getConfig();
		Boolean installed = config.getBoolean("Settings.installed");
		
		// Registers this instance so that onJoin receives PlayerJoinEvent.
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		//Data upravenie
	    pluginFolder = getDataFolder();
		// Exceptions from mkdir, createNewFile and load are caught and ignored. A failed load
		// leaves an empty configuration, where getInt returns 0, getBoolean false and getString
		// null.
		dataFile = new File(pluginFolder, "data.yml");
		DataConfig = new YamlConfiguration();
			// The folder check is repeated before each file; once the first one has made the
			// folder, the later checks do nothing.
			if(!pluginFolder.exists()) 
			{
			        try
			        {
			            pluginFolder.mkdir();
			        } 
			        catch (Exception ex) 
			        {
			        }
			 }
				// This result is not checked here; the check after the four loads decides whether
				// the plugin stays enabled.
				setupEconomy();
				if(!dataFile.exists()) 
		        {
		            try 
		            {
		                dataFile.createNewFile(); 
		            } 
		            catch (Exception e) {          
		            }   
		        }
		        try 
		        {
		            // A newly created empty file loads as an empty configuration, so every player
		            // starts with default values.
		            DataConfig.load(dataFile);
		        } 
		        catch (Exception ex)
		        {    
		        }
		//Refferals upravenie
		refferalsFile = new File(pluginFolder, "refferals.yml");
		refferals = new YamlConfiguration();
			if(!pluginFolder.exists()) 
			{
			        try
			        {
			            pluginFolder.mkdir();
			        } 
			        catch (Exception ex) 
			        {
			        }
			 }
				// The file is created empty if it is absent, the same as data.yml.
				if(!refferalsFile.exists()) 
		        {
		            try 
		            {
		                refferalsFile.createNewFile(); 
		            } 
		            catch (Exception e) {          
		            }   
		        }
		        try 
		        {
		            refferals.load(refferalsFile);
		        } 
		        catch (Exception ex)
		        {    
		        }
		//Playtimes upravenie
		playtimesFile = new File(pluginFolder, "playtimes.yml");
		playtimes = new YamlConfiguration();
			if(!pluginFolder.exists()) 
			{
			        try
			        {
			            pluginFolder.mkdir();
			        } 
			        catch (Exception ex) 
			        {
			        }
			 }
				// The file is created empty if it is absent, the same as data.yml.
				if(!playtimesFile.exists()) 
		        {
		            try 
		            {
		                playtimesFile.createNewFile(); 
		            } 
		            catch (Exception e) {          
		            }   
		        }
		        try 
		        {
		            playtimes.load(playtimesFile);
		        } 
		        catch (Exception ex)
		        {    
		        }
		//Rewards upravenie
	     rewardsFile = new File(pluginFolder, "rewards.yml");
	     rewards = new YamlConfiguration();
	     if(!pluginFolder.exists()) 
	     	{
	     		try 
	     		{
	     			pluginFolder.mkdir();
	     		} 
	     		catch (Exception ex) 
	     		{
	     		}
	     	}
	     				// rewards.yml is never written by this code, so an empty new file defines
	     				// no rewards until it is edited.
	     				if(!rewardsFile.exists()) 
	     		        {
	     		            try 
	     		            {
	     		                rewardsFile.createNewFile(); 
	     		            } 
	     		            catch (Exception e) {          
	     		            }   
	     		        }
	     		        try 
	     		        {
	     		            rewards.load(rewardsFile);
	     		        } 
	     		        catch (Exception ex)
	     		        {    
	     		        }
	     
	    //Vault systemy
			if (!setupEconomy()) 
			{
				// When disabled here, the plugin has registered its listener but has no repeating
				// task, so playtimes never advance.
				log.severe(String.format("[%s] - Disabled due to no Vault dependency found!", getDescription().getName()));
				getServer().getPluginManager().disablePlugin(this);
				return;
			}
	//Loop ukladania kazdu minutu
	Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable()
	{
		// Runs on the main thread every 1200 ticks, which is 60 seconds at the standard 20 ticks
		// per second, first after 60 ticks. Each run adds one minute per online player, so minutes
		// counts the runs during which a player was online.
		@Override
		public void run()
		{
			// Settings.debug is read on every run, so a reloaded config changes the logging
			// without a restart.
			FileConfiguration config = getConfig();
			Boolean debug = config.getBoolean("Settings.debug");
			if (debug) System.out.println("[RefferalSystem] Saving data...");
			for (Player hrac: Bukkit.getOnlinePlayers())
			{
				String hracnick = hrac.getName();
				// A missing key reads as 0, so a new player goes from 0 to 1 minute on the first
				// run.
				int time = playtimes.getInt("Times." + hracnick + ".minutes");
				int timeup = time + 1;
				playtimes.set("Times." + hracnick + ".minutes", timeup);
			}
			try 
			{
				// The whole file is saved once per run, after all the increments.
				playtimes.save(playtimesFile);
			} 
			catch (Exception e) 
			{}
			if (debug) System.out.println("[RefferalSystem] All data sucesfully saved!");
		}
		},60L, 1200L);
	}
	//Vypnutie pluginu
	public void onDisable()
	{
		log.info("Disabling...");
	}
		
    /**
     * Returns false if the Vault plugin is absent or no Economy service is registered. Otherwise
     * it stores the provider in the static econ that the money rewards use.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) 
        {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) 
        {
            return false;
        }
        econ = rsp.getProvider();
        return econ != null;
    }

	//Prijatie hraca
	@EventHandler
	public void onJoin(PlayerJoinEvent e)
	{
		// On each join this does three things in order: it credits the inviter once if this player
		// was referred and has played long enough, it reminds the player of unspent reward points,
		// and it grants any bonus tiers earned by this player's own invitation count.
		FileConfiguration config = getConfig();
		Player pripojeny = e.getPlayer();
		String pripojenynick = pripojeny.getName();
		int nahranycas = playtimes.getInt("Times." + pripojenynick + ".minutes");
		// Minutes become seconds, so Settings.rewardlimit is in seconds: 30 minutes gives 1800,
		// which meets a limit of 1800. An unset limit reads 0, so any referred player qualifies on
		// the next join.
		int nahranesekundy = nahranycas * 60; //Prepocitanie casu na sekundy
		int rewardlimit = config.getInt("Settings.rewardlimit");
		// rewardgiven is set below once the inviter is credited, so each invitee adds at most one
		// point.
		boolean zapocitany = DataConfig.getBoolean("Reffered." + pripojenynick + ".rewardgiven");
		boolean jereferral = DataConfig.getBoolean("Reffered." + pripojenynick + ".reffered");
		//Podmienka ci dany hrac ma odmenu
		if (jereferral == true)
		{
			if (zapocitany == false)
			{
				if (nahranesekundy >= rewardlimit)
				{
					String inviter = DataConfig.getString("Reffered." + pripojenynick + ".refferedby");
					//Zapocitavanie
					int rewardpointy = refferals.getInt("Refferals." + inviter + ".rewardpoints") + 1;
					refferals.set("Refferals." + inviter + ".rewardpoints", rewardpointy);
					try 
					{
						refferals.save(refferalsFile);
					} 
					catch (Exception e1) 
					{}
					// The configured congratz text is followed directly by the inviter's name.
					pripojeny.sendMessage(config.getString("Messages.congratz") + inviter); 
					DataConfig.set("Reffered." + pripojenynick + ".rewardgiven", true);
					try 
					{
						DataConfig.save(dataFile);
					} 
					catch (Exception e1) 
					{}
					pripojeny.sendMessage("You have completed Refferal requirement and now your inviter " + inviter + " has received reward.");
				}	
			}
		}		
		//Zistovanie ci je nejaka odmena(rewardpoint)
		int rewardpointy = refferals.getInt("Refferals." + pripojenynick + ".rewardpoints");
		if (rewardpointy >= 1)
		{
		pripojeny.sendMessage("**************************************");
		pripojeny.sendMessage("You have left some reward points from your refferals!");
		pripojeny.sendMessage("Type /refreward to get the rewards!");
		pripojeny.sendMessage("**************************************");			
		}
		// The invitation count is read once, before the tier loop.
		int pozvani = refferals.getInt("Refferals." + pripojenynick + ".invitations");
		// Tiers bonus0 to bonus99 are checked in index order; a tier whose req is missing or 0 is
		// skipped.
		for (int i=0; i < 100; i++)
		{
			int bonusreq = rewards.getInt("Rewards.bonus" + i + ".req");
			// The granted list is read again on each pass, so a tier granted earlier in this loop
			// is seen. A null list becomes "" in memory and is written out by the next save.
			String bonuses = refferals.getString("Refferals." + pripojenynick + ".bonusesgained");
			if (bonuses == null)
			{
				refferals.set("Refferals." + pripojenynick + ".bonusesgained", "");
				bonuses = "";
			}
			if (bonusreq != 0)
			{
				if (pozvani >= bonusreq)
				{
					// Granted tiers are kept as a string such as "bonus0, bonus3, ", and a tier is
					// granted only if its name is not found in that string.
					if (!bonuses.contains("bonus" + i))
					{
						refferals.set("Refferals." + pripojenynick + ".bonusesgained", bonuses + "bonus" + i + ", ");
						int numbonus = refferals.getInt("Refferals." + pripojenynick + ".numofbonus");
						// numofbonus counts the granted tiers for /refstats.
						refferals.set("Refferals." + pripojenynick + ".numofbonus", numbonus + 1);
						try 
						{
							refferals.save(refferalsFile);
						} 
						catch (Exception e1) 
						{}
						pripojeny.sendMessage("You have received bonus from your refferals!");
						// Type 1 gives experience, 2 gives money and 3 gives an item. Any other
						// type grants nothing, but the tier is still recorded as gained.
						int typodmeny = rewards.getInt("Rewards.bonus" + i + ".type");
						//EXP
						if (typodmeny == 1)
						{
							pripojeny.sendMessage(config.getString("Messages.rewardreceived") + " " + rewards.getInt("Rewards.bonus" + i + ".amount") + " EXP.");
							// giveExp adds experience points, not levels.
							pripojeny.giveExp(rewards.getInt("Rewards.bonus" + i + ".amount"));
						}
						//MONEY
						if (typodmeny == 2)
						{
							Double penize = rewards.getDouble("Rewards.bonus" + i + ".amount");
							// The tier is already recorded before this deposit, so a failed
							// transaction only shows Vault's error message.
							EconomyResponse r = econ.depositPlayer(pripojenynick, penize);
				 	        if(r.transactionSuccess()) 
				 	        {
				 	        	pripojeny.sendMessage(config.getString("Messages.rewardreceived") + " " + penize + " "  + config.getString("Settings.currencyname") + ".");
				 	        } 
				 	       else
				 	        {
				 	        	pripojeny.sendMessage(String.format("An error occured: %s", r.errorMessage));
				 	        }
						}
						//ITEM
						if (typodmeny == 3)
						{
							String bukkitname = rewards.getString("Rewards.bonus" + i + ".bukkitname");
							int pocet = rewards.getInt("Rewards.bonus" + i + ".amount");
							int data = rewards.getInt("Rewards.bonus" + i + ".data");
							// A data value of 0 gives a plain stack; any other value is passed as
							// the item's short data value.
							if (data == 0)
							{
								// Material.valueOf throws IllegalArgumentException unless
								// bukkitname exactly matches an enum constant name.
								giveItem(pripojeny, new ItemStack(Material.valueOf(bukkitname), pocet));
								pripojeny.sendMessage(config.getString("Messages.rewardreceived") + " " + pocet + "x " + bukkitname + ".");
							}
							//Data ItemStack
							if(data !=  0)
							{
							giveItem(pripojeny, new ItemStack(Material.valueOf(bukkitname), pocet, (short)data));
							pripojeny.sendMessage(config.getString("Messages.rewardreceived") + " " + pocet + "x " + bukkitname + ".");
							}
						}					
							
					}
				}
			}
		}
	}
	
	//Co sa nezmesti do inventara, padne hracovi k noham
	private void giveItem(Player hrac, ItemStack item)
	{
		// addItem returns the stacks that did not fit, which is an empty map when everything fits;
		// each one is dropped at the player's feet.
		for (ItemStack zvysok : hrac.getInventory().addItem(item).values())
		{
			hrac.getWorld().dropItemNaturally(hrac.getLocation(), zvysok);
		}
	}

	/**
	 * Non-Player senders pass every check, and that includes a null sender. Players need "ref."
	 * plus the given suffix, for example "ref.accept".
	 */
	public Boolean hasPerm(CommandSender p, String permission) 
	{
		  if (!(p instanceof Player)) 
		  {
			  return true;
		  }
		  if (p.hasPermission("ref." + permission)) 
		  {
			  return true;
		  }
		  		return false;
	}

	/**
	 * Dispatches on the command name. Only refstats is open to non-players, and the method returns
	 * false only when no branch handles the command, which lets Bukkit show the usage.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		//////////COMMANDY
		Player p = sender instanceof Player ? (Player) sender : null;
		// This early return is what guarantees that p is non-null in every branch except refstats.
		if (p == null && !cmd.getName().equalsIgnoreCase("refstats"))
		{
			sender.sendMessage(ChatColor.RED + "Only players can use this command.");
			return true;
		}
		FileConfiguration config = getConfig();
		////////////////////////
		//REF
		if(cmd.getName().equalsIgnoreCase("ref"))
		{	
			if (!hasPerm(p, "ref"))
			{
				sender.sendMessage(ChatColor.RED + config.getString("Messages.nopermission"));
				return true;
			}
			else if (hasPerm(p, "ref"))
			{
				// Only one argument is handled; any other count returns true with no message.
				if (args.length == 1)
				{
					// getPlayer matches online players by name prefix, while /refaccept looks up
					// the inviter by exact name.
					Player druhyhrac = Bukkit.getPlayer(args[0]);
					if (druhyhrac != null)
					{
						String odesilatel = sender.getName();
						String druhyhracc = druhyhrac.getName();
						// The check uses the invitee's name as Bukkit resolved it, not the typed
						// text.
						boolean already = DataConfig.getBoolean("Reffered." + druhyhracc + ".reffered");
						//Kontrola ci uz nebol pozvany
						if (already == true)
						{
							sender.sendMessage(ChatColor.RED + config.getString("Messages.alreadyref"));
						}
						if (already == false)
						{
							// Invites are stored as "inviter invitee" only in memory, so pending
							// invites do not survive a restart.
							invites.add(odesilatel + " " + druhyhracc);
							sender.sendMessage(config.getString("Messages.refsend") + druhyhracc);
							druhyhrac.sendMessage(odesilatel + config.getString("Messages.reffered"));
							druhyhrac.sendMessage(config.getString("Messages.acceptoffer") + "/refaccept " + odesilatel);						
						}
					}
					else
					{
						sender.sendMessage(ChatColor.RED + "Player was not found.");
					}
				}
			return true;
			}
		}
		//REFACCEPT
		if(cmd.getName().equalsIgnoreCase("refaccept"))
		{
			if(!hasPerm(p, "accept")) 
			{
				sender.sendMessage(ChatColor.RED + config.getString("Messages.nopermission"));						
				return true;
			}
			else if (hasPerm(p, "accept"))
			{
				if (args.length == 1)
				{
					// Uses an exact name match, so the inviter must be online under that exact
					// name.
					Player zadatel = Bukkit.getPlayerExact(args[0]);
					String hraccoprijmul = sender.getName();
					// Reads whether the accepting player has already been referred; this is only
					// checked after the host checks below.
					boolean already = DataConfig.getBoolean("Reffered." + hraccoprijmul + ".reffered");
					if (zadatel == null) 
					{
						sender.sendMessage(config.getString("Messages.noplayer"));
					}
					else if (!invites.contains(zadatel.getName() + " " + hraccoprijmul))
					{
						// Without a matching "inviter invitee" entry the acceptance stops; several
						// different refusals share the sameplayer message.
						sender.sendMessage(config.getString("Messages.sameplayer"));
					}
					else
					{
						String namezadatel = zadatel.getName();
						// The two players are compared by host names taken from their socket
						// addresses.
						String ip1 = zadatel.getAddress().getHostName();
						String ip2 = p.getAddress().getHostName();
						//Kontrola ci uz danu IP nikto nezobral
						boolean ipadresa = DataConfig.getBoolean("Iplist." + ip2);
						if (ipadresa == true)
						{
							sender.sendMessage(config.getString("Messages.sameplayer"));
						}
						if (ipadresa == false)
						{
							// The host is recorded and saved before the same-host and
							// already-referred checks below, so it is used up even when those
							// checks refuse.
							DataConfig.set("Iplist." + ip2, true);
							try 
							{
								DataConfig.save(dataFile);
							} 
							catch (Exception e) 
							{}
							// An inviter and invitee on the same host are refused.
							if (ip1.equals(ip2)) 
							{
								sender.sendMessage(config.getString("Messages.sameplayer"));
							}
							if (!ip1.equals(ip2)) 
							{
								if (already == true)
								{
									sender.sendMessage(config.getString("Messages.sameplayer"));
								}
								if (already == false)
								{
									sender.sendMessage(config.getString("Messages.accepted") + namezadatel);
									zadatel.sendMessage(hraccoprijmul + config.getString("Messages.acceptedref"));
									//Pozvani hraci
									String pozvanihraci = refferals.getString("Refferals." + namezadatel + ".invited");
									if (pozvanihraci == null)
									{
										String newpozvanihraci = hraccoprijmul;
										refferals.set("Refferals." + namezadatel + ".invited", newpozvanihraci);
									}
									if (pozvanihraci != null)
									{
										String newpozvanihraci = pozvanihraci + ", " + hraccoprijmul;
										refferals.set("Refferals." + namezadatel + ".invited", newpozvanihraci);
									}
									try 
									{
										refferals.save(refferalsFile);
									} 
									catch (Exception e) 
									{}
									//Pridelenie pozvaneho
									int refnumber = refferals.getInt("Refferals." + namezadatel + ".invitations");
									int newrefnum = refnumber + 1;
									refferals.set("Refferals." + namezadatel + ".invitations", newrefnum);
									try 
									{
										refferals.save(refferalsFile);
									} 
									catch (Exception e) 
									{}
									// These flags are what onJoin later uses to credit the inviter
									// and what /ref checks to block a second invite.
									DataConfig.set("Reffered." + hraccoprijmul + ".reffered", true);
									DataConfig.set("Reffered." + hraccoprijmul + ".refferedby", namezadatel);
									try 
									{
										DataConfig.save(dataFile);
									} 
									catch (Exception e) 
									{}
									// The same tier loop as in onJoin then runs for the inviter,
									// who is online because zadatel was resolved.
									int pozvani = refferals.getInt("Refferals." + namezadatel + ".invitations");
									for (int i=0; i < 100; i++)
									{
										int bonusreq = rewards.getInt("Rewards.bonus" + i + ".req");
										String bonuses = refferals.getString("Refferals." + namezadatel + ".bonusesgained");
										if (bonuses == null)
										{
											refferals.set("Refferals." + namezadatel + ".bonusesgained", "");
											bonuses = "";
										}
										if (bonusreq != 0)
										{
											if (pozvani >= bonusreq)
											{
												if (!bonuses.contains("bonus" + i))
												{
													refferals.set("Refferals." + namezadatel + ".bonusesgained", bonuses + "bonus" + i + ", ");
													int numbonus = refferals.getInt("Refferals." + namezadatel + ".numofbonus");
													refferals.set("Refferals." + namezadatel + ".numofbonus", numbonus + 1);
													try 
													{
														refferals.save(refferalsFile);
													} 
													catch (Exception e) 
													{}
													zadatel.sendMessage("You have received bonus from your refferals!");
													int typodmeny = rewards.getInt("Rewards.bonus" + i + ".type");
													//EXP
													if (typodmeny == 1)
													{
														zadatel.sendMessage(config.getString("Messages.rewardreceived") + " " + rewards.getInt("Rewards.bonus" + i + ".amount") + " EXP.");
														zadatel.giveExp(rewards.getInt("Rewards.bonus" + i + ".amount"));
													}
													//MONEY
													if (typodmeny == 2)
													{
														Double penize = rewards.getDouble("Rewards.bonus" + i + ".amount");
														EconomyResponse r = econ.depositPlayer(namezadatel, penize);
											 	        if(r.transactionSuccess()) 
											 	        {
											 	        	zadatel.sendMessage(config.getString("Messages.rewardreceived") + " " + penize + " "  + config.getString("Settings.currencyname") + ".");
											 	        } 
											 	       else
											 	        {
											 	        	zadatel.sendMessage(String.format("An error occured: %s", r.errorMessage));
											 	        }
													}
													//ITEM
													if (typodmeny == 3)
													{
														String bukkitname = rewards.getString("Rewards.bonus" + i + ".bukkitname");
														int pocet = rewards.getInt("Rewards.bonus" + i + ".amount");
														int data = rewards.getInt("Rewards.bonus" + i + ".data");
														if (data == 0)
														{
															giveItem(zadatel, new ItemStack(Material.valueOf(bukkitname), pocet));
															zadatel.sendMessage(config.getString("Messages.rewardreceived") + " " + pocet + "x " + bukkitname + ".");
														}
														//Data ItemStack
														if(data !=  0)
														{
														giveItem(zadatel, new ItemStack(Material.valueOf(bukkitname), pocet, (short)data));
														zadatel.sendMessage(config.getString("Messages.rewardreceived") + " " + pocet + "x " + bukkitname + ".");
														}
													}					
														
												}
											}
										}
									}
								}
							}
						}
					}
				return true;
				}					
			}
		}
		// Each use spends at most one point on one standard reward.
		if(cmd.getName().equalsIgnoreCase("refreward"))
		{
			if(!hasPerm(p, "reward")) 
			{
				sender.sendMessage(ChatColor.RED + config.getString("Messages.nopermission"));					
			}
			else if(hasPerm(p, "reward"))
			{
				// p is non-null here because the console was already turned away for this command.
				String odesilatel = p.getName();
				//Overenie ci ma vobec nejake rewardpointy napr. 2
				int rewardpointy = refferals.getInt("Refferals." + odesilatel + ".rewardpoints");
				// A player with 0 points, or with no entry at all, gets the notpoints message.
				if (rewardpointy >= 1)
				{
 					//Standart odmena
					int typodmeny = rewards.getInt("Rewards.standart.type");
					// The point is only taken off inside a branch that matches the type, so an
					// unknown type leaves the points untouched.
					sender.sendMessage("typodmeny: " + typodmeny);
					//EXP
					if (typodmeny == 1)
					{
						sender.sendMessage(config.getString("Messages.rewardreceived") + " " + rewards.getInt("Rewards.standart.amount") + " EXP.");
						p.giveExp(rewards.getInt("Rewards.standart.amount"));
						// For example, 3 points become 2, and the new value is saved at once.
						int updatepointy = rewardpointy - 1;
						refferals.set("Refferals." + odesilatel + ".rewardpoints", updatepointy);
						try 
						{
							refferals.save(refferalsFile);
						} 
						catch (Exception e) 
						{}
					}
					//MONEY
					if (typodmeny == 2)
					{
						Double penize = rewards.getDouble("Rewards.standart.amount");
						EconomyResponse r = econ.depositPlayer(p.getName(), penize);
			 	        // The point is only spent when the deposit succeeds; on failure the player
			 	        // keeps it.
			 	        if(r.transactionSuccess()) 
			 	        {
			 	        	sender.sendMessage(config.getString("Messages.rewardreceived") + " " + penize + " "  + config.getString("Settings.currencyname") + ".");
							int updatepointy = rewardpointy - 1;
							refferals.set("Refferals." + odesilatel + ".rewardpoints", updatepointy);
							try 
							{
								refferals.save(refferalsFile);
							} 
							catch (Exception e) 
							{}
			 	        } 
			 	       else
			 	        {
			 	            sender.sendMessage(String.format("An error occured: %s", r.errorMessage));
			 	        }
					}
					//ITEM
					if (typodmeny == 3)
					{
						String bukkitname = rewards.getString("Rewards.standart.bukkitname");
						int pocet = rewards.getInt("Rewards.standart.amount");
						int data = rewards.getInt("Rewards.standart.data");
						// The point is spent in both item cases, including a reward whose items
						// were dropped because the inventory was full.
						if (data == 0)
						{
							giveItem(p, new ItemStack(Material.valueOf(bukkitname), pocet));
							sender.sendMessage(config.getString("Messages.rewardreceived") + " " + pocet + "x " + bukkitname + ".");
							int updatepointy = rewardpointy - 1;
							refferals.set("Refferals." + odesilatel + ".rewardpoints", updatepointy);
							try 
							{
								refferals.save(refferalsFile);
							} 
							catch (Exception e) 
							{}
						}
						//Data ItemStack
						if(data !=  0)
						{
						giveItem(p, new ItemStack(Material.valueOf(bukkitname), pocet, (short)data));
						sender.sendMessage(config.getString("Messages.rewardreceived") + " " + pocet + "x " + bukkitname + ".");
						int updatepointy = rewardpointy - 1;
						refferals.set("Refferals." + odesilatel + ".rewardpoints", updatepointy);
						try 
						{
							refferals.save(refferalsFile);
						} 
						catch (Exception e) 
						{}
						}
					}					
				}
				else
				{
					sender.sendMessage(config.getString("Messages.notpoints"));
				}
			}
			return true;
		}
		
		if(cmd.getName().equalsIgnoreCase("refstats"))
		{
			// For the console p is null, and hasPerm lets null through, so the console can always
			// view stats.
			if(!hasPerm(p, "stats")) 
			{
				sender.sendMessage(ChatColor.RED + config.getString("Messages.nopermission"));					
				return true;
			}
			else if(hasPerm(p, "stats"))
			{
				//Stats sam o sebe iba EXECUTOR
				if (args.length == 0)
				{
					// With no argument the sender's own name is used, so the console sees the
					// entries stored under its own sender name.
					sender.sendMessage("----------Stats for " + sender.getName() + "----------");
					String hrac = sender.getName();
					int invited = refferals.getInt("Refferals." + hrac + ".invitations");
					int rewardpoints = refferals.getInt("Refferals." + hrac + ".rewardpoints");
					String invplayer = refferals.getString("Refferals." + hrac + ".invited");
					if (invplayer == null)
					{
						invplayer = "No one player invited yet";
					}
					int numbonus = refferals.getInt("Refferals." + hrac + ".numofbonus");
					String invitedby = DataConfig.getString("Reffered." + hrac + ".refferedby");
					if (invitedby == null)
					{
						invitedby = "No inviter.";
					}
					int timeplayed = playtimes.getInt("Times." + hrac + ".minutes");
					sender.sendMessage("Time played: " + timeplayed + " minutes.");
					sender.sendMessage("Invited by: " + invitedby);
					sender.sendMessage("Invited players: (" + invited + "): " + invplayer);
					sender.sendMessage("Bonuses gained: " + numbonus);
					sender.sendMessage("Reward points: " + rewardpoints);
					
					return true;
				}
				//Stats zadaneho hraca
				if (args.length == 1)
				{
					// The name is used exactly as typed; the player need not be online, but the
					// file keys must match exactly.
					sender.sendMessage("----------Stats for " + args[0] + "----------");
					String hrac = args[0];
					int invited = refferals.getInt("Refferals." + hrac + ".invitations");
					int rewardpoints = refferals.getInt("Refferals." + hrac + ".rewardpoints");
					String invplayer = refferals.getString("Refferals." + hrac + ".invited");
					if (invplayer == null)
					{
						invplayer = "No one player invited yet";
					}
					int numbonus = refferals.getInt("Refferals." + hrac + ".numofbonus");
					String invitedby = DataConfig.getString("Reffered." + hrac + ".refferedby");
					if (invitedby == null)
					{
						invitedby = "No inviter.";
					}
					int timeplayed = playtimes.getInt("Times." + hrac + ".minutes");
					sender.sendMessage("Time played: " + timeplayed + " minutes.");
					sender.sendMessage("Invited by: " + invitedby);
					sender.sendMessage("Invited players: (" + invited + "): " + invplayer);
					sender.sendMessage("Bonuses gained: " + numbonus);
					sender.sendMessage("Reward points: " + rewardpoints);
					
					return true;
				}
				if (args.length >= 2)
				{
					// The usage is printed and the command still returns true, so Bukkit adds no
					// usage message of its own.
					sender.sendMessage("Invalid argumens. Usage: /refstats <player>");
				}
				return true;
			}	
		}
		// Only reached for a command name this method does not handle, or when a permission branch
		// falls through.
		return false; 
		
	}
	
	

}
