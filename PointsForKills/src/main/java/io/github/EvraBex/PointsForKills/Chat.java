/*
 * An event listener with no handler methods, so it reacts to nothing.
 */
package io.github.EvraBex.PointsForKills;

import org.bukkit.event.Listener;

public class Chat implements Listener {
}
