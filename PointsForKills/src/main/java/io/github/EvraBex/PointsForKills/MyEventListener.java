/*
 * Listens for player joins at high priority; the handler is empty, so a join does nothing here.
 */
package io.github.EvraBex.PointsForKills;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class MyEventListener implements Listener {

  @EventHandler(priority = EventPriority.HIGH)
  public void onPlayerJoin(PlayerJoinEvent event) {
  }

}
