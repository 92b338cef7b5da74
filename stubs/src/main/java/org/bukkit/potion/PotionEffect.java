// Stand-in for Bukkit's API (the host, a Minecraft server).
package org.bukkit.potion;

/**
 * Unlike Bukkit's PotionEffect, this stub is not ConfigurationSerializable.
 */
public class PotionEffect {

	private final PotionEffectType type;
	private final int duration, amplifier;
	private final boolean ambient, particles, icon;

	public PotionEffect(PotionEffectType type, int duration, int amplifier) {
		this(type, duration, amplifier, false, true);
	}

	public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
		this(type, duration, amplifier, ambient, particles, particles);
	}

	/**
	 * Throws for a null type, as an unknown name gives one.
	 */
	public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles, boolean icon) {
		if (type == null)
			throw new IllegalArgumentException("effect type cannot be null");
		this.type = type;
		this.duration = duration;
		this.amplifier = amplifier;
		this.ambient = ambient;
		this.particles = particles;
		this.icon = icon;
	}

	public PotionEffectType getType() {
		return type;
	}

	public int getDuration() {
		return duration;
	}

	public int getAmplifier() {
		return amplifier;
	}

	public boolean isAmbient() {
		return ambient;
	}

	public boolean hasParticles() {
		return particles;
	}

	public boolean hasIcon() {
		return icon;
	}

	@Override
	public String toString() {
		// The stub uses its own text layout, which differs from the string that Bukkit's
		// PotionEffect gives.
		return type.getName() + " " + duration + " " + amplifier + " ambient:" + ambient + " particles:" + particles + " icon:" + icon;
	}
}
