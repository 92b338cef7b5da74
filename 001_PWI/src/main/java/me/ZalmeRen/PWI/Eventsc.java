/*
 * Bukkit listener that drives each inventory swap through the cached OfflineUser from API. On join
 * it loads, and on quit it saves. On a world or game mode change it saves under the old group and
 * mode, then loads under the new ones. The custom events are fired before the swap so other
 * listeners can react.
 */
package me.ZalmeRen.PWI;

import me.ZalmeRen.PWI.Events.PlayerChangeGameModeInventoryEvent;
import me.ZalmeRen.PWI.Events.PlayerChangeWorldInventoryEvent;
import me.ZalmeRen.PWI.Store.OfflineUser;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Eventsc implements Listener {

	@SuppressWarnings("deprecation")
	@EventHandler(priority = EventPriority.LOWEST)
	public void world(PlayerChangedWorldEvent e) {
		// Worlds in the same group share one inventory, so moving from world to world_nether, both
		// listed under default, does nothing.
		if (!API.getGroup(e.getFrom()).equals(API.getGroup(e.getPlayer().getWorld()))) {
			PlayerChangeWorldInventoryEvent event = new PlayerChangeWorldInventoryEvent(e.getPlayer(), e.getFrom());
			Bukkit.getPluginManager().callEvent(event);
			OfflineUser user = API.getUser(e.getPlayer().getName());
			user.save(e.getPlayer(), API.getGroup(e.getFrom()), e.getPlayer().getGameMode());
			user.load(e.getPlayer(), API.getGroup(e.getPlayer().getWorld()), e.getPlayer().getGameMode());
		}
	}

	@SuppressWarnings("deprecation")
	@EventHandler(priority = EventPriority.LOWEST)
	public void join(PlayerJoinEvent e) {
		API.getUser(e.getPlayer().getName()).load(e.getPlayer(), API.getGroup(e.getPlayer().getWorld()), e.getPlayer().getGameMode());
	}

	@SuppressWarnings("deprecation")
	@EventHandler(priority = EventPriority.MONITOR)
	public void quit(PlayerQuitEvent e) {
		OfflineUser user = API.getUser(e.getPlayer().getName());
		// Only this save passes the extra true flag.
		user.save(e.getPlayer(), API.getGroup(e.getPlayer().getWorld()), e.getPlayer().getGameMode(), true);
	}
	
	@SuppressWarnings("deprecation")
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void gamemode(PlayerGameModeChangeEvent e) {
		PlayerChangeGameModeInventoryEvent event = new PlayerChangeGameModeInventoryEvent(e.getPlayer(), e.getNewGameMode());
		Bukkit.getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			OfflineUser user = API.getUser(e.getPlayer().getName());
			user.save(e.getPlayer(), API.getGroup(e.getPlayer().getWorld()), e.getPlayer().getGameMode());
			user.load(e.getPlayer(), API.getGroup(e.getPlayer().getWorld()), e.getNewGameMode());
		}else
			e.setCancelled(true);
	}

}
