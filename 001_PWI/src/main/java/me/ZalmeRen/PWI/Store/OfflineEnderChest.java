/*
 * Holds one player's 27-slot ender chest for a group and game mode, read from the user's
 * PerWorldInventory.<group>.<gamemode>.EnderChest entry and turned back into a string by toString.
 */
package me.ZalmeRen.PWI.Store;

import java.util.Arrays;

import me.ZalmeRen.PWI.Utils;
import me.ZalmeRen.TheAPI.Utils.DataKeeper.User;

import org.bukkit.inventory.ItemStack;

public class OfflineEnderChest {
	
	private ItemStack[] data;
	
	public OfflineEnderChest(User user, String group, String gamemode) {
		this.data=Utils.frombyte(user.getString("PerWorldInventory."+group+"."+gamemode+".EnderChest"),27);
		// A missing or undecodable entry makes frombyte return null, which leaves an empty chest.
		if(this.data==null)
			this.data=new ItemStack[27];
	}
	
	public boolean contains(ItemStack item) {
		return Arrays.asList(data).contains(item);
	}
	
	public ItemStack getItem(int slot) {
		return this.data[slot];
	}
	
	/**
	 * Returns the held array itself, so writes to it change this object.
	 */
	public ItemStack[] getContents() {
		return this.data;
	}
	
	public void remove(int slot) {
		this.data[slot]=null;
	}

	public void setContents(ItemStack[] items) {
		this.data=items;
	}
	
	public void set(int slot, ItemStack item) {
		this.data[slot]=item;
	}

	@Override
	public String toString() {
		return Utils.tobyte(this.data);
	}
}
