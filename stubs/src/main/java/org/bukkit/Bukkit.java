// Stand-in for Bukkit's API (the host, a Minecraft server): only the members this project calls.
package org.bukkit;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Bukkit {

	static PluginManager pluginManager = new PluginManager();
	/**
	 * Online players by name; ConsoleServer adds and removes them.
	 */
	static final Map<String, Player> players = new LinkedHashMap<>();

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Live and modifiable here; Bukkit's own view is unmodifiable.
	 */
	public static Collection<Player> getOnlinePlayers() {
		return players.values();
	}
}
