// Stand-in for Bukkit's API (the host, a Minecraft server).
package org.bukkit;

public class World {

	private final String name;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
