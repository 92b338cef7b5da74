// Stand-in for TheAPI, the library plug-in that the code calls: a player's data file.
package me.ZalmeRen.TheAPI.Utils.DataKeeper;

import me.ZalmeRen.TheAPI.ConfigAPI.Config;

/**
 * Stored at plugins/TheAPI/User/<name>.yml.
 */
public class User extends Config {

	private final String name;

	public User(String name) {
		super("TheAPI/User/" + name + ".yml");
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean exist(String path) {
		return exists(path);
	}
}
