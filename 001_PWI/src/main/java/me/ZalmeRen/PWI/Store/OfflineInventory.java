/*
 * Holds one player's stored inventory for a group and game mode in three parts: 36 main slots, 4
 * armor slots and the off-hand item. Each part is read from its own key under
 * PerWorldInventory.<group>.<gamemode>.Inventory and encoded back separately by
 * toString(InventoryPart).
 */
package me.ZalmeRen.PWI.Store;

import java.util.Arrays;

import me.ZalmeRen.PWI.Utils;
import me.ZalmeRen.TheAPI.Utils.DataKeeper.User;

import org.bukkit.inventory.ItemStack;

public class OfflineInventory {
	private ItemStack[] data;
	private ItemStack[] armor;
	private ItemStack offhand;
	
	public OfflineInventory(User user, String group, String gamemode) {
		this.data=Utils.frombyte(user.getString("PerWorldInventory."+group+"."+gamemode+".Inventory.Items"),36);
		if(this.data==null)
			this.data=new ItemStack[36];
		// Unlike the main slots, armor has no empty fallback and stays null when its entry is
		// missing or bad; the off-hand is also null then, but air when the entry decodes to no
		// item.
		this.armor=Utils.frombyte(user.getString("PerWorldInventory."+group+"."+gamemode+".Inventory.Armor"),4);
		this.offhand=Utils.frombyteOne(user.getString("PerWorldInventory."+group+"."+gamemode+".Inventory.OffHand"));
	}
	
	public ItemStack getOffHand() {
		return this.offhand;
	}
	
	public void setOffHand(ItemStack item) {
		this.offhand=item;
	}
	
	public boolean contains(ItemStack item) {
		return Arrays.asList(data).contains(item);
	}
	
	public ItemStack getItem(int slot) {
		return this.data[slot];
	}
	
	public ItemStack[] getContents() {
		return this.data;
	}
	
	public void remove(int slot) {
		this.data[slot]=null;
	}

	public void setContents(ItemStack[] items) {
		// The array is kept as given, with no length check against 36.
		this.data=items;
	}
	
	public ItemStack[] getArmor() {
		return this.armor;
	}
	
	public void setArmor(ItemStack[] armor) {
		this.armor=armor;
	}
	
	public void set(int slot, ItemStack item) {
		this.data[slot]=item;
	}

	public String toString(InventoryPart part) {
		switch(part) {
		case ARMOR: return Utils.tobyte(this.armor);
		case INVENTORY: return Utils.tobyte(this.data);
		case OFFHAND: return Utils.tobyte(this.offhand);
		}
		return null;
	}
	
	public enum InventoryPart{
		INVENTORY,
		ARMOR,
		OFFHAND
	}
}
