/*
 * Holds one player's name and point balance; other classes edit both fields directly.
 */
package io.github.EvraBex.PointsForKills;

public class User {
	String name;
	int points = 7;
	
	public User(String name){
		this.name = name;
	}
	
}
