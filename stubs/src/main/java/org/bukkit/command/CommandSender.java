// Stand-in for Bukkit's API (the host, a Minecraft server).
package org.bukkit.command;

public interface CommandSender {

	boolean hasPermission(String permission);

	void sendMessage(String message);
}
