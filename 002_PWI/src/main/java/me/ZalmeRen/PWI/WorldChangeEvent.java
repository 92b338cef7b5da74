/*
 * Bukkit listener that decides when Utils saves or loads per-group state. Moving between worlds of
 * different groups fires a custom event and then swaps state; moves within one group keep
 * everything. Joining loads the state for the current world and mode, and quitting saves it. A
 * game mode change fires a cancellable custom event, and if that event is cancelled, the Bukkit
 * change is cancelled instead of swapped.
 */
package me.ZalmeRen.PWI;

import me.ZalmeRen.PWI.Events.PlayerChangeGameModeInventoryEvent;
import me.ZalmeRen.PWI.Events.PlayerChangeWorldInventoryEvent;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class WorldChangeEvent implements Listener {
	
	/**
	 * This event fires after the move, so getWorld is the destination and getFrom is the world
	 * left.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void world(PlayerChangedWorldEvent e) {
		if(!Utils.getGroup(e.getFrom()).equals(Utils.getGroup(e.getPlayer().getWorld()))) {
			PlayerChangeWorldInventoryEvent event = new PlayerChangeWorldInventoryEvent(e.getPlayer(), e.getFrom());
			Bukkit.getPluginManager().callEvent(event);
		// The same game mode is used for both saving and loading, so only the group changes.
		Utils.saveAndLoad(e.getPlayer(), e.getFrom(), e.getPlayer().getGameMode());
		}
	}
	
	@EventHandler(priority = EventPriority.LOWEST)
	public void join(PlayerJoinEvent e) {
		Utils.loadData(e.getPlayer(), e.getPlayer().getGameMode());
	}
	
	@EventHandler(priority = EventPriority.MONITOR)
	public void quit(PlayerQuitEvent e) {
		// MONITOR runs after other handlers, so the saved state includes their changes.
		Utils.saveData(e.getPlayer(), e.getPlayer().getWorld());
	}
	
	/**
	 * ignoreCancelled skips changes that other handlers have already cancelled.
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void gamemode(PlayerGameModeChangeEvent e) {
		PlayerChangeGameModeInventoryEvent event = new PlayerChangeGameModeInventoryEvent(e.getPlayer(), e.getNewGameMode());
		Bukkit.getPluginManager().callEvent(event);
		if(!event.isCancelled())
		Utils.saveAndLoad(e.getPlayer(), e.getPlayer().getWorld(), e.getNewGameMode());
		else
			e.setCancelled(true);
	}
}
