package com.RennoTix.Zrips.CMILib;

import java.util.HashMap;

import org.bukkit.Material;

/**
 * A material by name. Any material the server knows can be had through get(); NONE stands for a
 * name the server doesn't know.
 */
public class CMIMaterial {

	private static HashMap<Material, CMIMaterial> byMaterial = new HashMap<Material, CMIMaterial>();

	public static final CMIMaterial NONE = new CMIMaterial(null);
	public static final CMIMaterial HOPPER = get(Material.HOPPER);
	public static final CMIMaterial PISTON = get(Material.PISTON);
	public static final CMIMaterial STICKY_PISTON = get(Material.STICKY_PISTON);

	private Material material;

	private CMIMaterial(Material material) {
		this.material = material;
	}

	public static CMIMaterial get(Material material) {
		if (material == null)
			return NONE;
		CMIMaterial mat = byMaterial.get(material);
		if (mat == null) {
			mat = new CMIMaterial(material);
			byMaterial.put(material, mat);
		}
		return mat;
	}

	/**
	 * Case, spaces and "_" don't matter, so "sticky piston" gives STICKY_PISTON.
	 */
	public static CMIMaterial get(String name) {
		String key = name.replace(" ", "").replace("_", "");
		for (Material one : Material.values()) {
			if (one.name().replace("_", "").equalsIgnoreCase(key))
				return get(one);
		}
		return NONE;
	}

	public Material getMaterial() {
		return material;
	}

	/**
	 * "STICKY_PISTON" gives "Sticky Piston".
	 */
	public String getName() {
		if (material == null)
			return "None";
		StringBuilder name = new StringBuilder();
		for (String word : material.name().toLowerCase().split("_")) {
			if (name.length() > 0)
				name.append(' ');
			name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		return name.toString();
	}

	/**
	 * No translations are shipped, so the name is the English one.
	 */
	public String getTranslatedName() {
		return getName();
	}

	@Override
	public String toString() {
		return material == null ? "NONE" : material.name();
	}
}
