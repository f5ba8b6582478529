/*
 * Plugin entry point that loads the starting-points and death-percentage settings from the config
 * and hands them to the join and death listeners. It also answers the pointsReset, points, token
 * and pointsGive commands. Each command reads or edits the in-memory user list owned by OnJoin, so
 * it only sees players who joined since enable, apart from the points file fallback in /points.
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

public class Commands extends JavaPlugin {
	public final Logger logger = Logger.getLogger("Minecraft");
	
	/**
	 * Read once in onEnable and passed by value, so later config edits don't reach listeners built
	 * here.
	 */
	int defaultConfigPoints;
	public int PointDeathPercentage;
	
	public void onEnable(){
		new Update(71995).query();

		saveDefaultConfig();
		
		this.defaultConfigPoints = getConfig().getInt("StarterPoints");
		this.PointDeathPercentage = getConfig().getInt("PointDeathPercentage");
		
		getServer().getPluginManager().registerEvents(new OnJoin(defaultConfigPoints), this);
		getServer().getPluginManager().registerEvents(new Chat(), this);
		getServer().getPluginManager().registerEvents(new PlayerDeath(PointDeathPercentage), this);
	}
	
	public void onDisable() { 
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// Null when the sender is the console or another non-player, which /points and /token both
		// check.
		final Player player = (sender instanceof Player) ? (Player) sender : null;

		if (cmd.getName().equalsIgnoreCase("pointsReset")) {
			if (args.length != 1) {
				return false;
			}
			
			String name = args[0];
			Player targetPlayer = Bukkit.getServer().getPlayer(name);
			
			// The target is checked before the sender's type, so the console gets the offline
			// message before the players-only one.
			if (targetPlayer == null){
				sender.sendMessage(args[0] + " is not currently online.");
				return true;
			}else if (!(sender instanceof Player)){
				sender.sendMessage("Only players can set points to zero.");
				return true;
			}
			
			// Names match case-insensitively; if the target is online but not in the list, the
			// loop ends and control falls through to the final return false.
			ArrayList<User> playerList = OnJoin.getPlayerList();
			
			for (User currentUser : playerList)
			{
				if (currentUser.name.equalsIgnoreCase(targetPlayer.getName())) {
					currentUser.points = 0;
					sender.sendMessage(ChatColor.YELLOW + targetPlayer.getName() + "'s points have successfully been reset!");
					targetPlayer.sendMessage(ChatColor.YELLOW + sender.getName() + " has reset your points to zero!");
					return true;
				}
			}
		}
		
		if (cmd.getName().equalsIgnoreCase("points")) {
			
			String playerName = null;
			int points;
			
			// With one argument the name is resolved against online players; with no arguments the
			// sender's own name is used, which needs a player sender.
			if (args.length == 1){
				Player targetPlayer = Bukkit.getServer().getPlayer(args[0]);
				
				if (targetPlayer != null){
					playerName = targetPlayer.getName();
				}
			} else if (player == null) {
				return false;
			} else {
				playerName = player.getName();
			}
			
			// Only reachable when one argument named an offline player, so args[0] is present
			// here.
			if (playerName == null) {
				// Player has left but let's see if we can find them in the properties file
				playerName = args[0];
				points = OnJoin.getPlayerPointsFromPropertiesFile(playerName);
				// -1 means the file was unreadable or had no entry for that exact name.
				if (points >= 0) {
					sender.sendMessage(ChatColor.GREEN + playerName + " has " + points + " points.");
					return true;
				} else {
					sender.sendMessage(ChatColor.RED + "Player " + playerName + " does not exist.");
					return true;
				}
			}
			
			ArrayList<User> playerList = OnJoin.getPlayerList();
			
			for (User currentUser : playerList)
			{
				if (currentUser.name.equalsIgnoreCase(playerName)) {
					// Do not prepend "You have" when arguments are given
					String playerPointsName = null;
					if (args.length == 1) {
						playerPointsName = playerName + " has ";
					} else {
						playerPointsName = "You have ";
					}
					
					points = currentUser.points;
					
					sender.sendMessage(ChatColor.GREEN + playerPointsName + points + " points.");
					return true;
				}
			}
		}
		
		// Trades points for emeralds one to one, e.g. 5 points and "/token 3" gives 3 emeralds and
		// leaves 2 points.
		if (cmd.getName().equalsIgnoreCase("token")){
			if (args.length != 1 || player == null) {
				return false;
			}else{
				try{
					ArrayList<User> playerList = OnJoin.getPlayerList();
					
					for (User currentUser : playerList)
					{
						if (currentUser.name.equalsIgnoreCase(player.getName()))
						{
							// The amount is parsed only after this check, so with zero points a
							// non-number still gets the no-points reply. A negative balance
							// matches neither branch and ends at the final return false.
							if (currentUser.points >= 1) {
								int n = Integer.parseInt(args[0]);
								if (n < 1) {
									player.sendMessage(ChatColor.RED + "You can't put that for the number of emeralds!");
									return true;
								}
								if (n > currentUser.points) {
									player.sendMessage(ChatColor.RED + "You don't have enough points!");
									return true;
								}
								player.getInventory().addItem(new ItemStack(Material.EMERALD, n));
								player.sendMessage(ChatColor.GREEN + "You got " + n + " emeralds!");
								// Points are taken only after both range checks pass and the
								// emeralds are added.
								currentUser.points -= n;
								return true;
							}
							else if (currentUser.points == 0){
								player.sendMessage(ChatColor.RED + "You don't have any points!");
								return true;
							}
						}
					}
				}catch (NumberFormatException nfe){
					player.sendMessage(ChatColor.RED + "You can't put that for the number of emeralds!");
				}
			}
		}
		
		if (cmd.getName().equalsIgnoreCase("pointsGive")) {
			if (args.length != 2) {
				return false;
			}else{
				try {
					String username = args[0];
					ArrayList<User> playerList = OnJoin.getPlayerList();
					
					for (User currentUser : playerList)
					{
						int points;
						if (currentUser.name.equalsIgnoreCase(username))
						{
							// Any integer is accepted and added, so a negative amount lowers the
							// target's points.
							points = Integer.parseInt(args[1]);
							Bukkit.getServer().getPlayer(currentUser.name).sendMessage(ChatColor.GREEN + sender.getName() + " gave you " + points + " points!");
							currentUser.points += points;
							return true;
						}
					}
				}catch(NumberFormatException nfe){
					sender.sendMessage(ChatColor.RED + "You can't put that for the number of points!");

					// Returning false after the error also makes Bukkit print the command's usage
					// text.
					return false;
				}
			}
		}
		// Reached when a command's lookup found no matching user, or the command name matched none
		// of the four.
		return false;
	}
}
