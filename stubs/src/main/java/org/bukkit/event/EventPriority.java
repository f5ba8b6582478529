// Stand-in for the Bukkit API of a Minecraft server, not the real one: only what PointsForKills calls.
package org.bukkit.event;

// Handlers are called in this order, first to last.
public enum EventPriority {
	NORMAL, HIGH, HIGHEST
}
