// Stand-in for Bukkit's API (the host, a Minecraft server).
package org.bukkit;

public enum GameMode {
	SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
