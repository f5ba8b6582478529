/*
 * Listens for player deaths at highest priority and only messages the dead player, without
 * touching points.
 */
package io.github.EvraBex.PointsForKills;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class PlayerDeath implements Listener {								// when any player dies
		
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerDeath(PlayerDeathEvent event) {						// when a player dies
		// The cast holds because a PlayerDeathEvent's entity is a player.
		Player p = ((Player) event.getEntity());		
		
		p.sendMessage("Die");
	}
	
}
