// Stand-in for Bukkit's API (the host, a Minecraft server): a few of its materials.
package org.bukkit;

public enum Material {
	AIR, STONE, DIRT, APPLE, BREAD, ARROW, TORCH, DIAMOND, DIAMOND_SWORD, IRON_PICKAXE, SHIELD,
	DIAMOND_HELMET, DIAMOND_CHESTPLATE, DIAMOND_LEGGINGS, DIAMOND_BOOTS
}
