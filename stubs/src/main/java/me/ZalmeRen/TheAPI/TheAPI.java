// Stand-in for TheAPI, the library plug-in that the code calls: only the members it calls.
package me.ZalmeRen.TheAPI;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import me.ZalmeRen.TheAPI.Utils.DataKeeper.User;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TheAPI {

	private static final Map<String, User> users = new HashMap<>();

	/**
	 * One User per name while the server runs.
	 */
	public static User getUser(String name) {
		return users.computeIfAbsent(name, User::new);
	}

	public static User getUser(Player player) {
		return getUser(player.getName());
	}

	/**
	 * At server start the users are read from their files again.
	 */
	public static void clearUsers() {
		users.clear();
	}

	/**
	 * &-colour codes become §-codes.
	 */
	public static void msg(String text, CommandSender sender) {
		sender.sendMessage(text.replaceAll("&([0-9a-fk-orA-FK-OR])", "\u00a7$1"));
	}

	public static Collection<Player> getOnlinePlayers() {
		return Bukkit.getOnlinePlayers();
	}
}
