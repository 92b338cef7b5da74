// Stand-in for Bukkit's API (the host, a Minecraft server): a few of its effect types.
package org.bukkit.potion;

import java.util.HashMap;
import java.util.Map;

public class PotionEffectType {

	private static final Map<String, PotionEffectType> byName = new HashMap<>();
	public static final PotionEffectType SPEED = new PotionEffectType("SPEED");
	public static final PotionEffectType JUMP = new PotionEffectType("JUMP");
	public static final PotionEffectType REGENERATION = new PotionEffectType("REGENERATION");
	public static final PotionEffectType NIGHT_VISION = new PotionEffectType("NIGHT_VISION");
	public static final PotionEffectType WATER_BREATHING = new PotionEffectType("WATER_BREATHING");

	private final String name;

	private PotionEffectType(String name) {
		this.name = name;
		byName.put(name, this);
	}

	/**
	 * Null for a name that no type has.
	 */
	public static PotionEffectType getByName(String name) {
		// Matches case-sensitively here, where Bukkit ignores the case of the name.
		return byName.get(name);
	}

	public String getName() {
		return name;
	}
}
