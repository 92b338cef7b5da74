// Stand-in for Bukkit's API (the host, a Minecraft server): a material and an amount.
package org.bukkit.inventory;

import java.io.Serializable;

import org.bukkit.Material;

/**
 * Plain Java serialization and no item meta here, unlike Bukkit's ConfigurationSerializable
 * ItemStack.
 */
public class ItemStack implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;
	private final Material type;
	private final int amount;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() {
		return type;
	}

	@Override
	public ItemStack clone() {
		return new ItemStack(type, amount);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemStack && ((ItemStack) o).type == type && ((ItemStack) o).amount == amount;
	}

	@Override
	public int hashCode() {
		return type.hashCode() * 31 + amount;
	}

	@Override
	public String toString() {
		return type + " x" + amount;
	}
}
