// Stand-in for Bukkit's API (the host, a Minecraft server): PluginManager keeps the handlers itself.
package org.bukkit.event;

public class HandlerList {
}
