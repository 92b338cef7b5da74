/*
 * Plugin entry point: on enable it adds a default group to the shared config and registers the
 * listener, on disable it saves each online player's data, and it answers any command by reloading
 * the config.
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
	
	public static Loader loader;
	/**
	 * Created when the class loads; its Groups section maps each group name to a list of world
	 * names.
	 */
	public static Config c = new Config("PWI/Config.yml");
	@Override
	public void onEnable() {
		loader=this;
		c.addDefault("Groups.default", Arrays.asList("world", "world_nether", "world_the_end"));
		c.save();
		Bukkit.getPluginManager().registerEvents(new Eventsc(), this);
	}

	@Override
	public void onDisable() {
		TheAPI.getOnlinePlayers().forEach(p->{
			API.getUser(p.getName()).save(p.getPlayer(), API.getGroup(p.getWorld()), p.getGameMode());
			API.getUser(p.getName()).save();
		});
	}
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(sender.hasPermission("perworldinventory")) {
			c.reload();
			TheAPI.msg("&eThePWI &8&l» &7Config reloaded (&eV"+this.getDescription().getVersion()+"&7)", sender);
		}
		// Returning true on every path keeps Bukkit from printing usage text, even when the sender
		// lacks the permission.
		return true;
	}

}
