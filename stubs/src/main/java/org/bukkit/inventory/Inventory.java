// Stand-in for Bukkit's API (the host, a Minecraft server).
package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * As on a real server, getters and setters copy the array and clone the stacks; empty slots and
 * AIR read back as null.
 */
public class Inventory {

	private ItemStack[] items;

	public Inventory(int size) {
		items = new ItemStack[size];
	}

	public ItemStack[] getContents() {
		return copy(items, items.length);
	}

	/**
	 * A longer array is cut to the inventory's size; a null one throws.
	 */
	public void setContents(ItemStack[] contents) {
		// Bukkit throws IllegalArgumentException for an array longer than the inventory instead of
		// cutting it.
		items = copy(contents, items.length);
	}

	public void clear() {
		items = new ItemStack[items.length];
	}

	static ItemStack[] copy(ItemStack[] from, int size) {
		ItemStack[] to = new ItemStack[size];
		for (int i = 0; i < size && i < from.length; i++)
			to[i] = copy(from[i]);
		return to;
	}

	static ItemStack copy(ItemStack item) {
		return item == null || item.getType() == Material.AIR ? null : item.clone();
	}
}
