/*
 * Tracks online players in a static list shared with the commands and death handling. On join a
 * user is added with the default points, then overwritten from
 * plugins/PointsForKills/players.properties, where each key is a player name and each value a
 * point count. On quit the user's points are written back to that file and the user leaves the
 * list. The save and load helpers find the user by looking in the list, so a user must be added
 * before loading and removed only after saving.
 */
package io.github.EvraBex.PointsForKills;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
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

public class OnJoin implements Listener {
	static OnJoin me;
	
	/**
	 * The same list object is returned to callers, who change users' points in place.
	 */
	static ArrayList<User> playerList = new ArrayList<User>();
	public static final Logger logger = Logger.getLogger("Minecraft");
	
	/**
	 * Static but set in the constructor, so the most recently built OnJoin decides the default for
	 * every user.
	 */
	private static int defaultPoints;
		
		public OnJoin(int defaultConfigPoints)
		{
			logger.info("Assigning defaultPoints to " + defaultConfigPoints);
			this.defaultPoints = defaultConfigPoints;
		}
	
		@EventHandler(priority = EventPriority.HIGHEST)
	    public void onPlayerQuitEvent(PlayerQuitEvent event) {

		logger.info("onLeave called with " + event);
	    Player p = event.getPlayer();
		logger.info("onLeave called with player " + p);
	    
	    // Saving finds the user by looking in the list, so it has to happen before the remove
	    // below.
	    User savedUser = saveUserProperties(p);
		if (savedUser != null) {
			logger.info("Saved User " + savedUser.name + ", " + savedUser.points);
		} else {
			logger.info("Saved User == null");
		}
					
	    logger.info("onLeave player " + p);
	    
	    // If nothing was saved this is null, and since the list only ever holds users built in
	    // onJoin, nothing is removed.
	    playerList.remove(savedUser);
	    
	    p.sendMessage(ChatColor.GOLD + "Bye everyone!");
		}
		
		@EventHandler(priority = EventPriority.HIGHEST)
		public void onJoin(PlayerJoinEvent event) {
			logger.info("onJoin called with " + event);
			Player p = event.getPlayer();
			
			logger.info("onJoin called with player " + p);
			
			// The user goes into the list before loading because loadProperties and
			// saveUserProperties only act on users found there.
			User user =  new User(p.getName());
			
			user.points = defaultPoints;
			playerList.add(user);
			
			boolean found = loadProperties(p);
			
			// A player missing from the file gets an entry with the default points, so /points can
			// report them after they leave.
			if (false == found) {
				saveUserProperties(p);
			}
			
			logger.info("OnJoin added player " + p);
		}
		
		public static ArrayList<User> getPlayerList(){
			return playerList;
		}
		
		/**
		 * The whole file is loaded first so the rewrite keeps other players' entries; a missing
		 * file is logged and treated as empty. Names match case-sensitively. The user is returned,
		 * or null with the file left untouched when the player isn't in the list.
		 */
		public static User saveUserProperties(Player player) {
			FileInputStream in = null;
			FileOutputStream out = null;
			Properties playerValues = new Properties();
			
			try {
				in = new FileInputStream("plugins/PointsForKills/players.properties");
				logger.info("in = " + in);
				playerValues.load(in);
			} catch (IOException ioex) {
				logger.info("OiException =  " + ioex);
			}
			
			try {
				for (User foundUser : playerList)
				{
					if (foundUser.name.equals(player.getName()))
					{
						logger.info("Save user");
						playerValues.setProperty(foundUser.name, Integer.toString(foundUser.points));
						out = new FileOutputStream("plugins/PointsForKills/players.properties");
						playerValues.store(out,null);
						return foundUser;
					}
				}
			} catch (IOException ioex) {
				logger.info("OiException =  " + ioex);
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			return null;
		}
		
		/**
		 * Returns -1 when the file can't be read or has no key that exactly matches the name. A
		 * value that isn't a number throws NumberFormatException, which this method does not
		 * catch.
		 */
		public static int getPlayerPointsFromPropertiesFile(String player) {
			int points = -1;
			
			FileInputStream in = null;
			Properties playerValues = new Properties();
			
					try {
						in = new FileInputStream("plugins/PointsForKills/players.properties");
						logger.info("in = " + in);
						
						playerValues.load(in);
						
						String pointsString = playerValues.getProperty(player);
						
						if (pointsString != null)
							points = Integer.parseInt(pointsString);
						
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							if (in != null) {
								in.close();
							}
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}

			return points;
		}
		
		/**
		 * Returns false only when the file was read but had no entry for the player, which makes
		 * onJoin write one. An IOException, such as a missing file, is logged and the method still
		 * returns true, so no initial save happens then.
		 */
		public static boolean loadProperties(Player player) {
			FileInputStream in = null;
			
			try {
				logger.info("Load properties");
				Properties playerValues = new Properties();
				
				in = new FileInputStream("plugins/PointsForKills/players.properties");
				logger.info("in = " + in);
				
				playerValues.load(in);
				
				// Attempt to match them up with who is playing
				boolean bUserFoundInPropertiesFile = false;
				User foundUser = null;
				
				logger.info("player list count = " + playerList.size());
				for (User currentUser : playerList)
				{
					logger.info("loadProperties:currentUser = " + currentUser);
					
					// Look for our player
					if (currentUser.name.equals(player.getName()))
					{
						// Search for name in properties
						String points = playerValues.getProperty(currentUser.name);
						if (points == null) {
							logger.info("Player not found in properties file!");
						}
						else {
							logger.info("Setting points to " + points);
							currentUser.points = Integer.parseInt(points);
							logger.info("User points = " + currentUser.points);
							bUserFoundInPropertiesFile = true;
							foundUser = currentUser;
							break;
						}
					}
				}
				logger.info("bUserFoundInPropertiesFile = " + bUserFoundInPropertiesFile);
				logger.info("foundUser = " + foundUser);
				if (!bUserFoundInPropertiesFile)
				{
					if (foundUser != null) {
						logger.info("Setting user points to " + defaultPoints);
						foundUser.points = defaultPoints;
						logger.info("User points = " + foundUser.points);
					} else {
						logger.info("Player " + player.getName() +" not found in properties file.");
					}
					return false;
				}
				
			} catch (IOException ioex) {
				logger.warning("Failed to load player properties!" + ioex);
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}			
			return true;
		}
		
		/**
		 * Case-sensitive match on the name; returns null when the player is not in the list.
		 */
		public static User getUser(Player player) {
			User foundUser = null;
			
			for (User currentUser : playerList)
			{
				logger.info("getUser:currentUser = " + currentUser);
				
				// Look for our player
				if (currentUser.name.equals(player.getName()))
				{
					// Found
					foundUser = currentUser;
					break;
				}
			}
			return foundUser;
		}
}
