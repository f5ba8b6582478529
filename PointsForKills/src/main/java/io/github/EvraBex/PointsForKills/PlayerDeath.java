/*
 * When a player is killed by another player, moves a configured percentage of the victim's points
 * to the killer and tells both of them. Points are read and changed through the users OnJoin keeps
 * in its list.
 */
package io.github.EvraBex.PointsForKills;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class PlayerDeath implements Listener {

	private int PointDeathPercentage;
		
		public PlayerDeath(int pointDeathPercentage)
		{
			PointDeathPercentage = pointDeathPercentage;
		}

		@EventHandler(priority = EventPriority.HIGHEST)
		public void onPlayerDeath(PlayerDeathEvent event) {
			Player p = event.getEntity();
			
			Player playerKiller = event.getEntity().getKiller();
			// Deaths with no player killer, such as falls or mobs, change no points.
			if (playerKiller == null) return;
			
	   		User deadPlayer = OnJoin.getUser(p);
	   		User killerUser = OnJoin.getUser(playerKiller);
			
	   		if (deadPlayer.points <= 0) {
	   			playerKiller.sendMessage(ChatColor.RED + "You killed " + deadPlayer.name + "! However, they have no points to give you!");
	   			return;
	   		}
		   		// Give the configured percentage of the dead player's points to the killer
		   		int deadPlayerPointsToGive = deadPlayer.points * PointDeathPercentage / 100;
		   		// Players with fewer than 10 points always give exactly one point
		   		if (deadPlayer.points < 10)
		   			deadPlayerPointsToGive = 1;
		   		// Only zero when the victim has at least 10 points and the share rounds down, e.g.
		   		// 15 points at 5 gives 75 / 100 = 0; then no points move and no messages are sent.
		   		if (deadPlayerPointsToGive > 0) {
		   			killerUser.points += deadPlayerPointsToGive;
		   			deadPlayer.points -= deadPlayerPointsToGive;
		   			
   					p.sendMessage(ChatColor.RED + "You were killed by " + playerKiller.getName() + "! You lost 10% of your points");
   		   			playerKiller.sendMessage(ChatColor.RED + "You killed " + p.getName() + "! You got 10% of their points!");
		   		}
	   			
			}
		}
