/*
 * Runs the plugin. On enable it writes the default config if none exists, reads the starting
 * points and the death percentage from it, and registers the join, chat and death listeners. The
 * commands read and change the in-memory User list that OnJoin keeps for online players, matching
 * names without regard to case; those changes reach players.properties only when OnJoin saves that
 * player, as it does on quit. Points for offline players are read straight from that file.
 * Returning false makes Bukkit show the command's usage text.
 */
package io.github.EvraBex.PointsForKills;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
* A plugin which allows players to get points for killing other players. With these points, they can trade them in for emeralds.
* The player's points are reduced when they die
*/
public class Commands extends JavaPlugin {
	public final Logger logger = Logger.getLogger("Minecraft");

	/**
	 * Read once from the StarterPoints config key and handed to OnJoin as the points each new User
	 * starts with.
	 */
	int defaultConfigPoints; 

	/**
	 * Passed to PlayerDeath only at registration, so later config edits do not reach the listener
	 * until onEnable runs again.
	 */
	public int PointDeathPercentage; 
	public void onEnable() {
		Update up = new Update(71995);
		up.query();

		// Must run before getConfig so the reads below come from an existing file; a missing key
		// makes getInt return 0.
		this.saveDefaultConfig();
		defaultConfigPoints =  getConfig().getInt("StarterPoints");	
		PointDeathPercentage = getConfig().getInt("PointDeathPercentage");

		this.getServer().getPluginManager().registerEvents(new OnJoin(defaultConfigPoints), this);
		this.getServer().getPluginManager().registerEvents(new Chat(), this);
		this.getServer().getPluginManager().registerEvents(new PlayerDeath(PointDeathPercentage), this);
	}

	public void onDisable() {
	}

	@Override
	public boolean onCommand(final CommandSender sender, final Command cmd, final String commandLabel, final String[] args) {
		final Player player = (sender instanceof Player) ? (Player) sender : null;
		ArrayList<User> playerArray;
		User currentUser;
		
		if (cmd.getName().equalsIgnoreCase("pointsReset")) {
			if (args.length != 1) {
				return false;
			}

			final Player playerToReset = Bukkit.getServer().getPlayer(args[0]); 
			if (playerToReset == null) {
				sender.sendMessage(args[0] + " is not currently online.");
				return true;
			}
			else if (sender instanceof Player == false) {
				sender.sendMessage("Only players can set points to zero.");
				return true;
			}			

			playerArray = OnJoin.getPlayerList(); 			
			for (final Iterator<User> k = playerArray.iterator(); k.hasNext();) {
				currentUser = k.next(); 
				if (currentUser.name.equalsIgnoreCase(playerToReset.getName())) {
					// Changes only the in-memory value, which is written to the file when OnJoin
					// next saves this player.
					currentUser.points = 0; 
					sender.sendMessage(ChatColor.YELLOW + playerToReset.getName() + "'s points have successfully been reset!");
					playerToReset.sendMessage(ChatColor.YELLOW + sender.getName() + " has reset your points to zero!");
					return true;
				}
			}

			// Reached when the online target has no User entry.
			return false;
		}

		if (cmd.getName().equalsIgnoreCase("points")){ 
			String query = null;

			// One argument naming an online player uses the in-memory list, while an offline name
			// leaves query null for the file lookup. A player with no arguments, or with more than
			// one, sees their own points.
			if (args.length == 1) { 
				final Player playerToFindPointsOf = Bukkit.getServer().getPlayer(args[0]); 
				if (playerToFindPointsOf != null) {
				    // player is online
					query = playerToFindPointsOf.getName();
				}
			} 
			else if (player == null) {
				return false;
			}
			else { 
				query = player.getName();
			}

			if (query == null) {
			    // player is offline.  Get value from players.properties
			    final String offlineQuery = args[0];
			    final int playerPoints = OnJoin.getPlayerPointsFromPropertiesFile(offlineQuery);
			    // The lookup returns -1 when the name is missing or the file can't be read.
			    if (playerPoints >= 0) {

				sender.sendMessage(ChatColor.GREEN + offlineQuery + " has " + playerPoints + " points.");
				return true;
			    } else {
                                sender.sendMessage(ChatColor.RED + "Player " + offlineQuery + " does not exist.");
                                return true;

			    }
			}

			playerArray = OnJoin.getPlayerList();			
			for (final Iterator<User> k = playerArray.iterator(); k.hasNext();) {
				currentUser = k.next(); 
				if (currentUser.name.equalsIgnoreCase(query)) {
					// With an argument the reply names the player, e.g. "Steve has 5 points.";
					// without one it reads "You have 5 points."
					final String whosePointsCouldIHave = (args.length == 1) ? query + " has " : "You have ";
					final int points = currentUser.points; 
					sender.sendMessage(ChatColor.GREEN + whosePointsCouldIHave + points + " points.");
					return true;
				}
			}
		}

		if (cmd.getName().equalsIgnoreCase("token")) { 
			if (args.length != 1 || player == null) {
				return false;
			}
			try {
				playerArray = OnJoin.getPlayerList(); 			

				for (User user : playerArray) {
					if (!user.name.equalsIgnoreCase(player.getName()))
						continue;

					int points = user.points; 
					// Zero points stops with a message before the amount is parsed. A negative
					// entry is skipped and the search goes on.
					if (points < 1) {
						if (points == 0) {
							player.sendMessage(ChatColor.RED + "You don't have any points!");
							return true;
						}
						continue;
					}

					// A non-number throws here and is caught below, after which the method falls
					// through to return false.
					int emeraldNumber = Integer.parseInt(args[0]);
					if (emeraldNumber < 1) {
						player.sendMessage(ChatColor.RED + "You can't put that for the number of emeralds!");
						return true;
					}
					if (emeraldNumber > points) {
						player.sendMessage(ChatColor.RED + "You don't have enough points!");
						return true;
					}
					// Items are given before points are taken. With 5 points, "/token 3" gives 3
					// emeralds and leaves 2.
					player.getInventory().addItem(new ItemStack[] { new ItemStack(Material.EMERALD, emeraldNumber) });
					player.sendMessage(ChatColor.GREEN + "You got " + emeraldNumber + " emeralds!");
					user.points -= emeraldNumber; 
					return true;
				}
			}
			catch (NumberFormatException nfe) {
				player.sendMessage(ChatColor.RED + "You can't put that for the number of emeralds!");
			}
		}

		if (cmd.getName().equalsIgnoreCase("pointsGive")) { 
			if (args.length != 2) {
				return false;
			}
			try {
				final String playerToSendPointsTo = args[0];
				playerArray = OnJoin.getPlayerList(); 
				for (User user : playerArray) {
					if (!user.name.equalsIgnoreCase(playerToSendPointsTo))
						continue;

					// The amount is parsed only after a matching online User is found, so an
					// unknown name returns false without checking it.
					final int numberOfPointsToGive = Integer.parseInt(args[1]);
					Bukkit.getServer().getPlayer(user.name).sendMessage(ChatColor.GREEN + sender.getName() + " gave you " + numberOfPointsToGive + " points!");
					user.points += numberOfPointsToGive; 
					return true;
				}
			}
			catch (NumberFormatException nfe) {
				sender.sendMessage(ChatColor.RED + "You can't put that for the number of points!");
				return false;
			}
		}

		return false;
	}
}
