package com.RennoTix.Zrips.CMILib;

import org.bukkit.Bukkit;

/**
 * Server versions, oldest first, named as the server's implementation package.
 */
public enum Version {
	v1_7_R1, v1_7_R2, v1_7_R3, v1_7_R4, v1_8_R1, v1_8_R2, v1_8_R3, v1_9_R1, v1_9_R2, v1_10_R1, v1_11_R1, v1_12_R1,
	v1_13_R1, v1_13_R2, v1_14_R1, v1_15_R1, v1_16_R1, v1_16_R2, v1_16_R3, v1_17_R1;

	private static Version current = null;

	/**
	 * Read once from the last part of the server class's package, e.g.
	 * "org.bukkit.craftbukkit.v1_16_R3" gives v1_16_R3.
	 */
	public static Version getCurrent() {
		if (current == null) {
			String[] parts = Bukkit.getServer().getClass().getPackage().getName().split("\\.");
			current = valueOf(parts[parts.length - 1]);
		}
		return current;
	}

	public static boolean isCurrentEqual(Version v) {
		return getCurrent() == v;
	}

	public static boolean isCurrentEqualOrHigher(Version v) {
		return getCurrent().ordinal() >= v.ordinal();
	}

	public static boolean isCurrentEqualOrLower(Version v) {
		return getCurrent().ordinal() <= v.ordinal();
	}
}
