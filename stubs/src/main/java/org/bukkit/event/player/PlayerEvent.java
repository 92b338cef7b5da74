// Stand-in for Bukkit's API (the host, a Minecraft server): the base of the player events.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public abstract class PlayerEvent extends Event {

	/**
	 * One list shared by every player event here, where each Bukkit event class keeps its own
	 * list.
	 */
	private static final HandlerList handlers = new HandlerList();
	private final Player player;

	protected PlayerEvent(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
