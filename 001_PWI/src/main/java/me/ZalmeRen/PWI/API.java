/*
 * Gives the plugin its lookups: world groups read from the config's Groups section, and one cached
 * OfflineUser per player name that stays in the static map until removeCache drops it.
 */
package me.ZalmeRen.PWI;

import java.util.Map;
import java.util.Set;

import me.ZalmeRen.PWI.Store.OfflineUser;
import me.ZalmeRen.TheAPI.TheAPI;
import me.ZalmeRen.TheAPI.Utils.DataKeeper.Maps.UnsortedMap;
import me.ZalmeRen.TheAPI.Utils.DataKeeper.User;

import org.bukkit.World;

public class API {

	private static Map<String, OfflineUser> users = new UnsortedMap<>();

	public static Set<String> getGroups() {
		return Loader.c.getKeys("Groups");
	}

	public static OfflineUser getUser(String name) {
		User user = TheAPI.getUser(name);
		// The cache is keyed by the name that TheAPI's User reports, not by the argument, so
		// removeCache needs that same name.
		OfflineUser offline = users.getOrDefault(user.getName(), null);
		if (offline == null) {
			offline = new OfflineUser(user);
			users.put(user.getName(), offline);
		}
		return offline;
	}

	public static String getGroup(World world) {
		// Returns the first group that lists the world, or "default" if none does; with
		// Groups.survival: [world], world "world" gives "survival".
		String group = "default";
		for (String s : Loader.c.getKeys("Groups"))
			if (Loader.c.getStringList("Groups." + s).contains(world.getName())) {
				group = s;
				break;
			}
		return group;
	}

	public static void removeCache(String name) {
		users.remove(name);
	}

}
