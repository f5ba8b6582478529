// Stand-in for the Bukkit API of a Minecraft server, not the real one: only what PointsForKills calls.
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Material;

public class PlayerInventory {
	private final Map<Material, Integer> items = new EnumMap<Material, Integer>(Material.class);

	public void addItem(ItemStack... stacks) {
		for (ItemStack stack : stacks) {
			items.merge(stack.type, stack.amount, Integer::sum);
		}
	}

	@Override
	public String toString() {
		return items.toString();
	}
}
