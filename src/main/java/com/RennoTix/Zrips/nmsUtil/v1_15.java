/*
 * Bukkit-based NMS implementation that decides whether an equipped armor stand should be ignored
 * (only when the config option is on), reports entity names, and gives fixed per-type limits plus
 * a table of extra mob type names with their limits.
 */
package com.RennoTix.Zrips.nmsUtil;

import com.RennoTix.Zrips.MFM;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class v1_15 implements NMS {
	@Override
	public boolean ignoreFullArmorStand(Entity entity) {
		// Any entity that is not an armor stand, or any entity while the option is off, falls
		// through to false.
		if (MFM.getInstance().getConfigManager().isIgnoreFullArmorStands() && entity.getType() == EntityType.ARMOR_STAND) {
			ArmorStand as = (ArmorStand) entity;
			// The six equipment slots are checked in turn and the first non-air item returns true,
			// so a stand holding only a main-hand item is still ignored.
			if (as.getEquipment().getLeggings().getType() != Material.AIR)
				return true;
		
			if (as.getEquipment().getBoots().getType() != Material.AIR)
				return true;
		
			if (as.getEquipment().getChestplate().getType() != Material.AIR)
				return true;
		
			if (as.getEquipment().getHelmet().getType() != Material.AIR)
				return true;
			
			if (as.getEquipment().getItemInMainHand().getType() != Material.AIR)
				return true;
		
			if (as.getEquipment().getItemInOffHand().getType() != Material.AIR)
				return true;
		}
		
		return false;
	}

	@Override
	public String getCustomName(Entity entity) {
		return entity.getCustomName();
	}

	@Override
	public int getLimit(EntityType type) {
		// Unlisted types return -1; for example, ZOMBIE gives -1 while ENDERMITE gives 30.
		switch (type) {
			case ARMOR_STAND:
				return 10;
			case ENDERMITE:
				return 30;
			case GUARDIAN:
				return 20;
			case SHULKER:
				return 20;
			case RABBIT:
				return 20;
			case POLAR_BEAR:
				return 10;
			case PARROT:
				return 10;
			case BEE:
				return 20;
			default:
				return -1;
		}
	}

	@Override
	public HashMap<String, Integer> getExtraMobs() {
		// A new map is built on each call and keyed by type name strings; BEE also appears in
		// getLimit with the same value of 20.
		HashMap<String, Integer> extraMobs = new HashMap<String, Integer>();
		extraMobs.put("SKELETON_HORSE", 10);
		extraMobs.put("ZOMBIE_HORSE", 10);
		extraMobs.put("WITHER_SKELETON", 10);
		extraMobs.put("ELDER_GUARDIAN", 10);
		extraMobs.put("STRAY", 20);
		extraMobs.put("HUSK", 20);
		extraMobs.put("DOLPHIN", 10);
		extraMobs.put("DROWNED", 10);
		extraMobs.put("COD", 20);
		extraMobs.put("SALMON", 20);
		extraMobs.put("PUFFERFISH", 20);
		extraMobs.put("TROPICAL_FISH", 20);
		extraMobs.put("PHANTOM", 20);
		extraMobs.put("TURTLE", 20);
		extraMobs.put("FOX", 10);
		extraMobs.put("PANDA", 20);
		extraMobs.put("BEE", 20);
		return extraMobs;
	}

	@Override
	public String getFullName(Entity entity) {
		// Returns the enum constant name, for example "ARMOR_STAND", whatever custom name is set.
		return entity.getType().name();
	}
}
