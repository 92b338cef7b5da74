// Stand-in for Bukkit's API (the host, a Minecraft server): 36 slots, 4 armor slots and the off-hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {

	private ItemStack[] armor = new ItemStack[4];
	private ItemStack offHand;

	public PlayerInventory() {
		// Only 36 slots, so getContents leaves out the armor and off-hand, which Bukkit's player
		// inventory includes.
		super(36);
	}

	public ItemStack[] getArmorContents() {
		return copy(armor, 4);
	}

	/**
	 * Null empties the armor slots.
	 */
	public void setArmorContents(ItemStack[] armor) {
		this.armor = armor == null ? new ItemStack[4] : copy(armor, 4);
	}

	/**
	 * An empty off-hand reads back as AIR.
	 */
	public ItemStack getItemInOffHand() {
		return offHand == null ? new ItemStack(Material.AIR) : offHand.clone();
	}

	public void setItemInOffHand(ItemStack item) {
		offHand = copy(item);
	}
}
