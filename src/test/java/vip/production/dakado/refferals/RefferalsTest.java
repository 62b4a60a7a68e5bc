/*
 * Runs the referral plug-in end to end on StandInServer and checks what it prints and what it
 * leaves in its YAML data files. A test may first write YAML into plugins/RefferalSystem under a
 * JUnit temporary folder, then plays a script of console lines through play, then reads files back
 * with read. play redirects System.out for the whole run, so the server's messages, its economy
 * and inventory notes and the plug-in's own prints all land in one string that is compared
 * exactly. Files written before play are what the plug-in finds on enable; files read after play
 * are what it left once the input ended and the server disabled it.
 */
package vip.production.dakado.refferals;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class RefferalsTest
{
	/**
	 * JUnit gives each test method a new empty folder, so data never passes from one test to
	 * another; several plays share files only within one test, as in
	 * moneyAndExpRewardsTakeAPointOnlyWhenGiven.
	 */
	@TempDir
	File folder;

	// Runs the stand-in server over the console lines; gives what it printed, the plug-in's own prints included.
	private String play(boolean vault, String lines) throws Exception
	{
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Swapped before the server is built, because the System.out handed to it on the next step
		// must already be this capturing stream.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try
		{
			new StandInServer(folder, System.out, vault).run(new BufferedReader(new StringReader(lines)));
		}
		finally
		{
			// Put back in finally, so an exception from the run still leaves later output going to
			// the real console.
			System.setOut(console);
		}
		// Decoded as UTF-8 to match the encoding above, so the section sign in colour codes
		// compares equal to the one in the expected text.
		return out.toString(StandardCharsets.UTF_8);
	}

	private File data(String name)
	{
		// The folder name must equal the name in plugin.yml, because StandInServer builds the data
		// folder as plugins/ followed by that name.
		return new File(folder, "plugins/RefferalSystem/" + name);
	}

	private void write(String name, String text) throws Exception
	{
		// Creates the data folder first, because files are written before play, when the plug-in
		// has not made the folder yet.
		data(name).getParentFile().mkdirs();
		Files.writeString(data(name).toPath(), text);
	}

	private YamlConfiguration read(String name) throws Exception
	{
		// getInt gives 0 for a missing key, so an assertion of 0 also passes when the key was
		// never written.
		YamlConfiguration yaml = new YamlConfiguration();
		yaml.load(data(name));
		return yaml;
	}

	@Test
	void enableCreatesTheDataFiles() throws Exception
	{
		// An empty script only enables the plug-in and disables it again when the input ends.
		play(true, "");
		for (String name : new String[] { "data.yml", "refferals.yml", "playtimes.yml", "rewards.yml" })
		{
			assertEquals(true, data(name).isFile(), name);
		}
	}

	@Test
	void withoutVaultThePluginDisablesItselfAndCountsNothing() throws Exception
	{
		// Collects, in order, the messages logged to the Minecraft logger, so the enable and
		// disable lines can be compared exactly.
		List<String> log = new ArrayList<>();
		Logger minecraft = Logger.getLogger("Minecraft");
		Handler handler = new Handler()
		{
			public void publish(LogRecord record)
			{
				log.add(record.getMessage());
			}

			public void flush()
			{
			}

			public void close()
			{
			}
		};
		minecraft.addHandler(handler);
		// Without Vault there is no Economy service and no Vault plug-in; the expected log shows
		// the plug-in disabling itself during enable, so the later command is answered as unknown
		// and the two-minute wait runs no task.
		String out = play(false, "join Alice 127.0.0.2\nwait 2\nAlice /refstats\n");
		minecraft.removeHandler(handler);
		assertEquals(List.of("Enabling...", "[RefferalSystem] - Disabled due to no Vault dependency found!", "Disabling..."), log);
		assertEquals("[Alice] Unknown command.\n", out);
		assertEquals(0, read("playtimes.yml").getInt("Times.Alice.minutes"));
	}

	@Test
	void playTimeCountsAMinuteForEachOnlinePlayer() throws Exception
	{
		// Debug mode makes each save print the two lines checked below.
		write("config.yml", "Settings:\n  debug: true\n");
		// Alice is online for 3 + 2 = 5 minutes and Bob only for the first 3; each waited minute
		// is 1200 ticks.
		String out = play(true, "join Alice 127.0.0.2\njoin Bob 127.0.0.3\nwait 3\nquit Bob\nwait 2\n");
		// The pair of save lines is expected once for each of the five minutes waited.
		assertEquals("[RefferalSystem] Saving data...\n[RefferalSystem] All data sucesfully saved!\n".repeat(5), out);
		assertEquals(5, read("playtimes.yml").getInt("Times.Alice.minutes"));
		assertEquals(3, read("playtimes.yml").getInt("Times.Bob.minutes"));
	}

	@Test
	void referralsCountInvitationsGiveBonusesAndARewardPointOnJoin() throws Exception
	{
		// Going by the expected lines, type 2 pays money through the economy, type 3 gives items
		// named by bukkitname, and req is the invitation count that unlocks the bonus.
		write("rewards.yml", """
			Rewards:
			  bonus1: {req: 1, type: 2, amount: 100}
			  bonus2: {req: 2, type: 3, amount: 2, bukkitname: DIAMOND}
			""");
		// Bob and Carol each accept one invitation, so Alice reaches 1 and then 2 invitations and
		// gets bonus1 and then bonus2 at once; after 60 minutes Bob rejoins twice and his
		// completion lines appear only once, while Carol, who never rejoins, triggers none.
		String out = play(true, """
			join Alice 127.0.0.2
			join Bob 127.0.0.3
			join Carol 127.0.0.4
			Alice /ref Bob
			Bob /refaccept Alice
			Alice /ref Carol
			Carol /refaccept Alice
			wait 60
			quit Bob
			join Bob 127.0.0.3
			quit Bob
			join Bob 127.0.0.3
			quit Alice
			join Alice 127.0.0.2
			""");
		assertEquals("""
			[Alice] You have invited Bob
			[Bob] Alice has invited you to the server.
			[Bob] To accept the invitation, type /refaccept Alice
			[Bob] You have accepted the invitation of Alice
			[Alice] Bob has accepted your invitation.
			[Alice] You have received bonus from your refferals!
			* Alice gets 100.0 money, balance 100.0
			[Alice] You have received 100.0 coins.
			[Alice] You have invited Carol
			[Carol] Alice has invited you to the server.
			[Carol] To accept the invitation, type /refaccept Alice
			[Carol] You have accepted the invitation of Alice
			[Alice] Carol has accepted your invitation.
			[Alice] You have received bonus from your refferals!
			* Alice gets 2 DIAMOND
			[Alice] You have received 2x DIAMOND.
			[Bob] Congratulations, you have played long enough to reward your inviter Alice
			[Bob] You have completed Refferal requirement and now your inviter Alice has received reward.
			[Alice] **************************************
			[Alice] You have left some reward points from your refferals!
			[Alice] Type /refreward to get the rewards!
			[Alice] **************************************
			""", out);
		YamlConfiguration refferals = read("refferals.yml");
		assertEquals(2, refferals.getInt("Refferals.Alice.invitations"));
		// Invited names are kept as one comma-separated string, in order of acceptance.
		assertEquals("Bob, Carol", refferals.getString("Refferals.Alice.invited"));
		assertEquals(1, refferals.getInt("Refferals.Alice.rewardpoints"));
		assertEquals("Alice", read("data.yml").getString("Reffered.Carol.refferedby"));
	}

	@Test
	void refusedReferralsChangeNoCount() throws Exception
	{
		String out = play(true, """
			join Alice 127.0.0.2
			join Bob 127.0.0.3
			join Dave 127.0.0.2
			Alice /ref Zed
			Alice /ref Dave
			Dave /refaccept Alice
			Bob /refaccept Zed
			Bob /refaccept Alice
			Alice /ref Bob
			Bob /refaccept Alice
			Alice /ref Bob
			quit Bob
			join Bob 127.0.0.5
			Bob /refaccept Alice
			""");
		assertEquals("""
			[Alice] \u00a7cPlayer was not found.
			[Alice] You have invited Dave
			[Dave] Alice has invited you to the server.
			[Dave] To accept the invitation, type /refaccept Alice
			[Dave] You can't accept this invitation.
			[Bob] Your inviter is not online.
			[Bob] You can't accept this invitation.
			[Alice] You have invited Bob
			[Bob] Alice has invited you to the server.
			[Bob] To accept the invitation, type /refaccept Alice
			[Bob] You have accepted the invitation of Alice
			[Alice] Bob has accepted your invitation.
			[Alice] \u00a7cThis player has already been referred.
			[Bob] You can't accept this invitation.
			""", out);
		// Of all these attempts only Bob's acceptance counts.
		assertEquals(1, read("refferals.yml").getInt("Refferals.Alice.invitations"));
	}

	@Test
	void bonusesAreGivenOnceWhenTheInviterJoins() throws Exception
	{
		// Alice starts with 3 invitations, which meets bonus1 to bonus3 but not bonus4 (req 4).
		write("refferals.yml", "Refferals:\n  Alice:\n    invitations: 3\n");
		// Type 1 gives experience; data 14 reaches the item as its data value, printed as WOOL:14;
		// bonus3 asks for a negative deposit.
		write("rewards.yml", """
			Rewards:
			  bonus1: {req: 1, type: 1, amount: 50}
			  bonus2: {req: 2, type: 3, amount: 2, bukkitname: WOOL, data: 14}
			  bonus3: {req: 3, type: 2, amount: -5}
			  bonus4: {req: 4, type: 1, amount: 70}
			""");
		// Three bonus messages over two joins and numofbonus ending at 3 show that bonus1 to
		// bonus3 each come once and that the failed money bonus still counts as given.
		String out = play(true, "join Alice 127.0.0.2\nquit Alice\njoin Alice 127.0.0.2\n");
		// For experience the message comes before the experience is given, while for items it
		// follows them.
		assertEquals("""
			[Alice] You have received bonus from your refferals!
			[Alice] You have received 50 EXP.
			* Alice gets 50 exp
			[Alice] You have received bonus from your refferals!
			* Alice gets 2 WOOL:14
			[Alice] You have received 2x WOOL.
			[Alice] You have received bonus from your refferals!
			[Alice] An error occured: Cannot deposit negative funds
			""", out);
		assertEquals(3, read("refferals.yml").getInt("Refferals.Alice.numofbonus"));
	}

	@Test
	void rewardPointsBuyTheStandardReward() throws Exception
	{
		// Two points buy the standart reward twice, 1200 diamonds each.
		write("refferals.yml", "Refferals:\n  Alice:\n    rewardpoints: 2\n");
		write("rewards.yml", "Rewards:\n  standart: {type: 3, amount: 1200, bukkitname: DIAMOND}\n");
		String out = play(true, "join Alice 127.0.0.2\nAlice /refreward\nAlice /refreward\nAlice /refreward\n");
		// The inventory holds 36 * 64 = 2304 items: the first 1200 fit, the second reward fits
		// only 2304 - 1200 = 1104 and the other 96 drop to the ground, and the third call finds no
		// points left.
		assertEquals("""
			[Alice] **************************************
			[Alice] You have left some reward points from your refferals!
			[Alice] Type /refreward to get the rewards!
			[Alice] **************************************
			[Alice] typodmeny: 3
			* Alice gets 1200 DIAMOND
			[Alice] You have received 1200x DIAMOND.
			[Alice] typodmeny: 3
			* Alice gets 1104 DIAMOND
			* 96 DIAMOND dropped on the ground
			[Alice] You have received 1200x DIAMOND.
			[Alice] You have no reward points.
			""", out);
		assertEquals(0, read("refferals.yml").getInt("Refferals.Alice.rewardpoints"));
	}

	@Test
	void moneyAndExpRewardsTakeAPointOnlyWhenGiven() throws Exception
	{
		// The three plays share the folder, so the point count carries over: the paid money reward
		// takes it from 2 to 1.
		write("refferals.yml", "Refferals:\n  Alice:\n    rewardpoints: 2\n");
		write("rewards.yml", "Rewards:\n  standart: {type: 2, amount: 25}\n");
		assertEquals(true, play(true, "join Alice 127.0.0.2\nAlice /refreward\n").contains("* Alice gets 25.0 money, balance 25.0\n[Alice] You have received 25.0 coins.\n"));
		write("rewards.yml", "Rewards:\n  standart: {type: 2, amount: -5}\n");
		assertEquals(true, play(true, "join Alice 127.0.0.2\nAlice /refreward\n").endsWith("[Alice] An error occured: Cannot deposit negative funds\n"));
		// The failed negative deposit kept the point.
		assertEquals(1, read("refferals.yml").getInt("Refferals.Alice.rewardpoints"));
		write("rewards.yml", "Rewards:\n  standart: {type: 1, amount: 30}\n");
		assertEquals(true, play(true, "join Alice 127.0.0.2\nAlice /refreward\n").endsWith("[Alice] You have received 30 EXP.\n* Alice gets 30 exp\n"));
		// The experience reward used the last point.
		assertEquals(0, read("refferals.yml").getInt("Refferals.Alice.rewardpoints"));
	}

	@Test
	void statsShowWhatTheDataFilesHold() throws Exception
	{
		// Bob was invited by Alice and has no referral entry of his own, so his stats show zero
		// defaults, while Alice's entry gives 1 invitation, 1 bonus and 2 points.
		write("data.yml", "Reffered:\n  Bob: {reffered: true, refferedby: Alice}\n");
		write("refferals.yml", "Refferals:\n  Alice: {invitations: 1, invited: Bob, numofbonus: 1, rewardpoints: 2}\n");
		write("playtimes.yml", "Times:\n  Alice: {minutes: 7}\n  Bob: {minutes: 4}\n");
		// The console asks for Alice's stats, two names get the usage line, and /refreward from
		// the console is refused because the console is not a player.
		String out = play(true, "join Bob 127.0.0.3\nBob /refstats\nconsole /refstats Alice\nBob /refstats Alice Carol\nconsole /refreward\n");
		assertEquals("""
			[Bob] ----------Stats for Bob----------
			[Bob] Time played: 4 minutes.
			[Bob] Invited by: Alice
			[Bob] Invited players: (0): No one player invited yet
			[Bob] Bonuses gained: 0
			[Bob] Reward points: 0
			[CONSOLE] ----------Stats for Alice----------
			[CONSOLE] Time played: 7 minutes.
			[CONSOLE] Invited by: No inviter.
			[CONSOLE] Invited players: (1): Bob
			[CONSOLE] Bonuses gained: 1
			[CONSOLE] Reward points: 2
			[Bob] Invalid argumens. Usage: /refstats <player>
			[CONSOLE] \u00a7cOnly players can use this command.
			""", out);
	}

	@Test
	void commandsNeedTheirPermission() throws Exception
	{
		// With all four nodes denied to Alice, every command stops at its permission check, even
		// /refaccept Bob, although Bob never invited her.
		String out = play(true, """
			join Bob 127.0.0.3
			join Alice 127.0.0.2
			deny Alice ref.ref
			deny Alice ref.accept
			deny Alice ref.reward
			deny Alice ref.stats
			Alice /ref Bob
			Alice /refaccept Bob
			Alice /refreward
			Alice /refstats
			""");
		assertEquals("[Alice] \u00a7cYou don't have permission to do that.\n".repeat(4), out);
	}
}
