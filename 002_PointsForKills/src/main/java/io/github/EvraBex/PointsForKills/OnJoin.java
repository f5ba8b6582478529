package io.github.EvraBex.PointsForKills;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
* Keeps track of online players' points, loading them on join and saving them on quit.
*/
public class OnJoin implements Listener{

	static OnJoin me; 
	
	
	//Holds the names and points of the online players. Note: Whenever a new person joins, they must be added.
	static ArrayList<User> playerList = new ArrayList<User>(); 
	
	public static final Logger logger = Logger.getLogger("Minecraft");
	
	private static int defaultPoints; 
	public OnJoin(final int defaultConfigPoints) {
		OnJoin.defaultPoints = defaultConfigPoints;
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerQuitEvent(final PlayerQuitEvent event) { 
				
		final Player p = event.getPlayer();

		// Save the player's points before they leave
		final User savedUser = saveUserProperties(p);
	
		// Pull the player out of the arrayList
		playerList.remove(savedUser); 
	}
	
		

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onJoin(final PlayerJoinEvent event) {
		final Player p = event.getPlayer(); 

		final User newUser = new User(p.getName()); 
		newUser.points = defaultPoints;

		playerList.add(newUser); 

		final boolean bPlayerLoadedFromFile = loadProperties(p);
		if (!bPlayerLoadedFromFile) {

			// Player does not exist in properties file.  Save him in it with the default points
			saveUserProperties(p);
		}
	}

	/**
	* Getter method for playerList so other classes have access to the online players and their points
	* @return ArrayList of User objects
	*/
	public static ArrayList<User> getPlayerList(){
		return playerList;
	}

	/**
	* Saves the user's points to a properties file
	* @param player The player whose points are saved
	* @return The saved user, or null if the user was not found or writing failed
	*/
	public static User saveUserProperties(final Player player) {
		FileInputStream in = null;
		FileOutputStream out = null;

		Properties playerValues = new Properties(); 

		try {
			in = new FileInputStream("plugins/PointsForKills/players.properties"); 
			playerValues.load(in); 
		} 
		catch (final IOException ioex) {
			logger.warning("OiException =  " + ioex);
		}

		try {
			for (User user : playerList) {

				if (!user.name.equals(player.getName())) 
					continue;

				playerValues.setProperty(user.name, Integer.toString(user.points));
				out = new FileOutputStream("plugins/PointsForKills/players.properties"); 
				playerValues.store(out, null);
				return user;
			}
		}
		catch (final IOException writeEx) {
			logger.warning("OiException =  " + writeEx);
		}
		finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}

	/*
	 * Given a player name, this loads the players points from the
	 * properties file and returns it.
	 * 
	 * @returns The amount of points of the user.  If user not
	 *          found in properties file, then -1 will be returned
	 */
	public static int getPlayerPointsFromPropertiesFile(final String player) {
	    int playerPoints = -1;
	    Properties playerValues = new Properties();

	    try (FileInputStream in = new FileInputStream("plugins/PointsForKills/players.properties")) {
                playerValues.load(in);
		String pointsString = playerValues.getProperty(player);
		if (pointsString != null) {
		    playerPoints = Integer.parseInt(pointsString);
		}
	    } catch (final FileNotFoundException e) {
                e.printStackTrace();
            } catch (final IOException e) {
		e.printStackTrace(); 
	    }

	    return playerPoints;
	}


	/**
	* Loads a specific user's properties
	* @param player The player whose points are loaded
	* @returns True if the player's points were found in the properties file or the file could not be read
	*/
	public static boolean loadProperties(final Player player) {

		FileInputStream in = null;

		try {
			final Properties playerValues = new Properties(); 
			
			in = new FileInputStream("plugins/PointsForKills/players.properties"); 
			playerValues.load(in);

			boolean bUserFoundInPropertiesFile = false; 
			User foundUserOnline = null;
			for (final Iterator<User> k = playerList.iterator(); k.hasNext();) {
				final User currentUser = k.next(); 

				if (!currentUser.name.equals(player.getName())) 
					continue;

				final String points = playerValues.getProperty(currentUser.name);

				if (points == null) // player not in file
					continue;

				currentUser.points = Integer.parseInt(points);
				bUserFoundInPropertiesFile = true;
				foundUserOnline = currentUser;
				break;
			}

			if (!bUserFoundInPropertiesFile) {
				if (foundUserOnline == null) {
					logger.info("Player " + player.getName() + " does not exist.");
					return false;
				}
				else {

					// player does not exist in properties file; save him into it
					foundUserOnline.points = defaultPoints;
					saveUserProperties(player);
					return false;
				}
			}
			else
				return true;
		}
		catch (final IOException ioex) {
			logger.warning("Failed to load player properties!" + ioex);
			return true;
		}
		finally {
			try {
                if (in != null) {
                        in.close();
                }

        } catch (IOException e) {
                e.printStackTrace();

        }
		}
	}
	/**
	* Gets the user object by player
	* @param player The player whose user we're getting
	* @return The user object from the playerList
	*/
	public static User getUser(final Player player) {
		User foundUser = null;

		for (final Iterator<User> k = playerList.iterator(); k.hasNext();) {
			final User currentUser = k.next(); 

			if (!currentUser.name.equals(player.getName())) 
				continue;

			foundUser = currentUser; 
			break;
		}

		return foundUser;
	}
}
