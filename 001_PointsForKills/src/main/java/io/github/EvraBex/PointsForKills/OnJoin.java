package io.github.EvraBex.PointsForKills;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class OnJoin implements Listener {									// class that handles player joins and quits
	static OnJoin me;
	static ArrayList<User> playerList = new ArrayList<User>();
	public static final Logger logger = Logger.getLogger("Minecraft");		// Logs log file message
	private static int defaultPoints;										// Default points a player gets when they join IFF they don't have any saved points.
	
	//OnJoin constructor
	public OnJoin(int defaultConfigPoints) {
		OnJoin.defaultPoints = defaultConfigPoints;
	}
		
	//retrieves a player leaving the server and sends a messages
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerQuitEvent(PlayerQuitEvent event) {
		Player p =  event.getPlayer();
		User savedUser = saveUserProperties(p);
		playerList.remove(savedUser);										// Need to test for nulls at some point.
		p.sendMessage(ChatColor.GOLD + "Bye everyone!");
	}
	
	//putting players onto the playerList and loading their saved points
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onJoin(PlayerJoinEvent event) { 							// when player joins
		Player p =  event.getPlayer();
		User user = new User(p.getName());
		user.points = defaultPoints;
		OnJoin.playerList.add(user);
		boolean bUserFound = loadProperties(p);
		if ( bUserFound == false ){
			saveUserProperties(p);
		}		
	}
		
	/**
	 * Returns the list of users currently tracked by the plugin.
	 */	
	public static ArrayList<User> getPlayerList(){
		return playerList;
	}
	
	
	/**
	 * This code locates a user in the playerList array, and then writes
	 *  	the user's points to the properties file.
	 */
	public static User saveUserProperties(Player player){
		FileInputStream in = null;
		FileOutputStream out = null;
	    Properties playerValues = new Properties();
	    User user = null;
	    
		// Load the properties file.
		try 
		{
			in = new FileInputStream("plugins/PointsForKills/players.properties");
			playerValues.load(in);
		} 
		catch (IOException ioex) 
		{
			logger.info("OiException =  " + ioex);
		}
		
		try {
			for (User currentUser : playerList) {
					if ( currentUser.name.equals(player.getName()) ){
						user = currentUser;
						playerValues.setProperty(user.name, Integer.toString(user.points));
						out = new FileOutputStream("plugins/PointsForKills/players.properties");
						playerValues.store(out, null);
						break;
					}
			}
		} 
		catch (IOException ioex) 
		{
			logger.info("OiException =  " + ioex);
			user = null;
		} finally {
			try {
				if (in != null){
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	 	return user;
	}

	/**
	 * This code locates a user in the playerList array, and then retrieves
	 *  	user info from the properties file and updates them
	 */
	public static boolean loadProperties(Player player){
		boolean bUserFound = false;
		User user = null;
		FileInputStream in = null;
			
			// Load the properties file.
			try {
			    Properties playerValues = new Properties();
			    in = new FileInputStream("plugins/PointsForKills/players.properties");
		        playerValues.load(in);

				for (User currentUser : playerList) {
					if ( currentUser.name.equals(player.getName())){
						user = currentUser;
						String points = playerValues.getProperty(currentUser.name);
						if (points == null){
							logger.info("Sam says this should never happen!");
						} else {
							currentUser.points = Integer.parseInt(points);
							bUserFound = true;
							break;
						}
					}
				}
				if ( bUserFound == false && user != null ){
					user.points = defaultPoints;
					return false;
				}	
			} catch (IOException ioex) {
				logger.warning("Failed to load player properties!" + ioex);
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
	 	return true;
	}
	
	
	/**
	 * Returns the User in the playerList matching the given player, or null if none matches.
	 */	
	public static User getUser(Player player){
		User defaultUser = null;
		for (User currentUser : playerList) {
			if ( currentUser.name.equals(player.getName())){
				defaultUser = currentUser;
				break;
			}
		}
			    					
	 	return defaultUser;
	}
	
}
