// Stand-in for Bukkit's API (the host, a Minecraft server).
package org.bukkit.event;

public abstract class Event {

	public abstract HandlerList getHandlers();
}
