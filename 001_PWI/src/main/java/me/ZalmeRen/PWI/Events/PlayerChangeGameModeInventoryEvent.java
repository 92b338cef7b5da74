/*
 * Custom cancellable event fired before a player's inventory is switched for a new game mode;
 * after firing it, Eventsc checks isCancelled and, if it is set, cancels the game mode change
 * itself.
 */
package me.ZalmeRen.PWI.Events;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerChangeGameModeInventoryEvent extends Event implements Cancellable {
	/**
	 * Bukkit finds listeners through the static getHandlerList, so it and getHandlers both return
	 * this one shared list.
	 */
	private static HandlerList list = new HandlerList();
	private GameMode gameMode;
	private Player player;
	private boolean cancelled;
	public PlayerChangeGameModeInventoryEvent(Player player, GameMode newGameMode) {
		this.gameMode=newGameMode;
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}

	public GameMode getNewGameMode() {
		return gameMode;
	}

	@Override
	public HandlerList getHandlers() {
		return list;
	}

	public static HandlerList getHandlerList() {
		return list;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		cancelled=cancel;
	}
}
