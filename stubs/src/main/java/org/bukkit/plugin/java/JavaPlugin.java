// Stand-in for Bukkit's API (the host, a Minecraft server).
package org.bukkit.plugin.java;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Can be created with any class loader here, while Bukkit's JavaPlugin throws unless its plug-in
 * class loader loaded it.
 */
public abstract class JavaPlugin {

	/**
	 * Read from the plugin.yml beside the plug-in's classes.
	 */
	private final PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
