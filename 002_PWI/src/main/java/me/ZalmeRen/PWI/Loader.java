/*
 * Writes default settings and world groups into the shared static config at startup, registers the
 * listener, and on shutdown saves per-group data for each player TheAPI lists as online. Utils
 * reads `c` on every save and load, so onEnable loads the config before registering the listener.
 * The command reloads the config for senders with the permission.
 */
package me.ZalmeRen.PWI;

import java.util.Arrays;

import me.ZalmeRen.TheAPI.ConfigAPI.Config;
import me.ZalmeRen.TheAPI.TheAPI;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class Loader extends JavaPlugin {

	/**
	 * Set in onEnable and not read by the code shown here.
	 */
	public static Loader loader;
	public static Config c = new Config("PWI/Config.yml");
	
	@Override
	public void onEnable() {
		loader=this;
		LoadConfigs();
		Bukkit.getPluginManager().registerEvents(new WorldChangeEvent(), this);
	}
	
	@Override
	public void onDisable() {
		TheAPI.getOnlinePlayers().forEach(p -> Utils.saveData(p, p.getWorld()));
	}
	
	@SuppressWarnings("deprecation")
	public void LoadConfigs() {
		c.addDefault("Settings.Exps", true);
		c.addDefault("Settings.Inventory", true);
		c.addDefault("Settings.EnderChest", true);
		c.addDefault("Settings.Health", true);
		c.addDefault("Settings.FoodLevel", true);
		c.addDefault("Settings.Effects", true);
		c.addDefault("Settings.Air", true);
		c.addDefault("Settings.FireTicks", true);
		// The group lists are added only when Groups.default is missing, so removing the SkyBlock
		// group while keeping default does not bring it back.
		if(!c.exists("Groups.default")) {
			c.addDefault("Groups.default", Arrays.asList("world","world_nether","world_the_end"));
			c.addDefault("Groups.SkyBlock", Arrays.asList("SkyBlock_Normal","SkyBlock_Nether","SkyBlock_The_End","SkyBlock_Shop"));
		}
		c.save();
	}
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Senders without the permission get no reply, and true is still returned.
		if(sender.hasPermission("perworldinventory")) {
		TheAPI.msg("&eThePWI &8&l» &7Config reloaded (&eV"+getDescription().getVersion()+"&7)",sender);
		c.reload();
		}
		return true;
	}
}
