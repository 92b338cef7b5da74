/*
 * Custom event fired when a player moves between worlds of different groups, before the inventory
 * is saved and reloaded; it cannot be cancelled, and getFrom gives the world left.
 */
package me.ZalmeRen.PWI.Events;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerChangeWorldInventoryEvent extends Event {
	private static HandlerList list = new HandlerList();
	private World from;
	private Player player;
	public PlayerChangeWorldInventoryEvent(Player player, World old) {
		this.player = player;
		this.from = old;
	}
	
	public Player getPlayer() {
		return player;
	}
	
	public World getFrom() {
		return from;
	}
	
	@Override
	public HandlerList getHandlers() {
		return list;
	}
	public static HandlerList getHandlerList() {
		return list;
	}
}
