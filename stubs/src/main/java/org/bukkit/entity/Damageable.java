// Stand-in for Bukkit's API (the host, a Minecraft server).
package org.bukkit.entity;

public interface Damageable {

	double getHealth();

	void setHealth(double health);
}
