/*
 * Main plugin class. On enable it copies the config defaults, reads StartPoints, and registers the
 * join/quit, chat and death listeners, giving the start points to OnJoin. Its command handler
 * serves four commands. Each one finds the target's User in OnJoin's shared static list by
 * case-insensitive name, then reads or changes that user's points in memory. Those changes reach
 * players.properties only when OnJoin saves a player on quit. Returning false makes Bukkit show
 * the command's usage text, while true means the command was handled, even if only an error
 * message was sent.
 */
package io.github.EvraBex.PointsForKills;

import java.util.ArrayList;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Commands extends JavaPlugin {										// main class
	
	public final Logger logger = Logger.getLogger("Minecraft");					// Logs log file message
	/**
	 * Read once on enable and is zero when StartPoints is absent from the config.
	 */
	private int defaultConfigPoints;
	
	@Override
	public void onEnable() {													// ran when plugin is enabled
		
		logger.info("PointsForKills is now enabled!");

		//Retrieves the start points from the config file.
		getConfig().options().copyDefaults(true);
		// Copying defaults before saving puts the default values into the saved file before
		// StartPoints is read.
		this.saveConfig();
		defaultConfigPoints = getConfig().getInt("StartPoints");
		logger.info("Points retrieved from config file = " + defaultConfigPoints);
			
		//runs event listeners
		getServer().getPluginManager().registerEvents(new OnJoin(this.defaultConfigPoints), this);
		getServer().getPluginManager().registerEvents(new Chat(), this);
		getServer().getPluginManager().registerEvents(new PlayerDeath(), this);
	}
	
	@Override
	public void onDisable() {													// ran when plugin is disabled
	}
	
	// Code used for plugin commands
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// Null when the console or another non-player sent the command.
		Player player = (sender instanceof Player) ? (Player) sender : null;
		
		//Used to set points of a player to zero.
		if (cmd.getName().equalsIgnoreCase("pointsReset")) {
			if (args.length != 1) {
				return false;
			}	
			Player who = Bukkit.getServer().getPlayer(args[0]);
			if (who == null) {
				sender.sendMessage(args[0] + " is not currently online.");
				return true;
			}
			// Checked after the lookup, so a console sender naming an offline player gets the
			// offline message instead of this one.
			if (!(sender instanceof Player)) {
				sender.sendMessage("Only players can set points to zero.");
				return true;
			}
			ArrayList<User> playerList = OnJoin.getPlayerList();
			for (User currentUser : playerList) {
				if (currentUser.name.equalsIgnoreCase(who.getName())) {
					currentUser.points = 0;
					String userPointsMsg = who.getName() + " points have successfully been reset!";
					sender.sendMessage(ChatColor.YELLOW + userPointsMsg);
					return true;
				}
			}
			// An online player with no tracked User falls through to the usage text.
			return false;
		}
		
		//Used for giving points to a player; currently sets the player's points to zero.
		if (cmd.getName().equalsIgnoreCase("pointsGive")) {
			
			logger.warning("points give");
			
			if (args.length != 1) {
				return false;
			}
			
			Player who = Bukkit.getServer().getPlayer(args[0]);
			if (who == null) {
				sender.sendMessage(args[0] + " is not currently online.");
				return true;
			}
								
			ArrayList<User> playerList = OnJoin.getPlayerList();
			for (User currentUser : playerList) {
				if (currentUser.name.equalsIgnoreCase(who.getName())) {
					currentUser.points = 0;
					return true;
				}
			}
			return false;
		}
		
		//Used to view current points of player
		if (cmd.getName().equalsIgnoreCase("points")) {
			String pointsPlayer = null;
			if (args.length == 1){
				Player who = Bukkit.getServer().getPlayer(args[0]);
				if (who != null) {
					pointsPlayer = who.getName();
				}
			}else if (player == null){
				return false;
			}else{
				pointsPlayer = player.getName();
			}
			
			// Reached only when a name was given but that player is not online.
			if (pointsPlayer == null){
				sender.sendMessage(ChatColor.RED + "Player not found = " + args[0]);
				return true;
			} else {
				ArrayList<User> playerList = OnJoin.getPlayerList();
				for (User currentUser : playerList) {
					if (currentUser.name.equalsIgnoreCase(pointsPlayer)) {
						String playerString = "You have ";
						// The wording switches to third person when another player was named.
						if (args.length == 1){
							playerString = pointsPlayer + " has ";
						}
						sender.sendMessage(ChatColor.GREEN + playerString + currentUser.points + " points.");
						return true;
					}
				}
			}
			return false;
		}
		
		//Used to trade points for emeralds.
		if (cmd.getName().equalsIgnoreCase("token")) {
			
			// Emeralds go into the sender's own inventory, so the sender must be a player.
			if (args.length != 1 || player == null) {
				return false;
			}
			
			ArrayList<User> playerList = OnJoin.getPlayerList();
			for (User currentUser : playerList) {
				if (currentUser.name.equalsIgnoreCase(player.getName())) {
					// Points below zero match neither this branch nor the zero check below, so
					// they end in false.
					if (currentUser.points >= 1){
						int usersPoints;
						try {
							usersPoints = Integer.parseInt(args[0]);
						} catch (NumberFormatException nfe) {
							return false;
						}
						// Rejects zero and negative amounts.
						if (usersPoints < 1) {
							return false;
						}
						if (usersPoints > currentUser.points) {
							player.sendMessage(ChatColor.RED + "You only have " + currentUser.points + " points!");
							return true;
						}
						player.getInventory().addItem(new ItemStack(Material.EMERALD, usersPoints));

						player.sendMessage(ChatColor.GREEN + "You got " + usersPoints + " emeralds!");
						// For example, 5 points and /token 3 give 3 emeralds and leave 2 points.
						currentUser.points = currentUser.points - usersPoints;
						return true;
					} else
						if (currentUser.points == 0){
							player.sendMessage(ChatColor.RED + "You don't have any points!");
							return true;
						}
				}
			}
			return false;
 		}
		
		// Any other command name reaches here and shows its usage text.
		return false;
	}
}
