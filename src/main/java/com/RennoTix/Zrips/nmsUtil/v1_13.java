/*
 * Supplies entity handling for this server API level. It decides whether an armor stand holding or
 * wearing any item should be skipped when the config option asks for it, reads entity names, and
 * gives default per-type mob limits plus extra mob type names with their limits.
 */
package com.RennoTix.Zrips.nmsUtil;

import com.RennoTix.Zrips.MFM;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class v1_13 implements NMS {

    @Override
    public boolean ignoreFullArmorStand(Entity e) {
	// Only armor stands are checked, and only when the option is on; every other entity returns
	// false.
	if (MFM.getInstance().getConfigManager().isIgnoreFullArmorStands() && e.getType() == EntityType.ARMOR_STAND) {
	    ArmorStand as = (ArmorStand) e;
	    // One non-air slot among the six is enough, so a stand wearing only a helmet returns true.
	    if (as.getEquipment().getLeggings().getType() != Material.AIR
		    || as.getEquipment().getBoots().getType() != Material.AIR
		    || as.getEquipment().getChestplate().getType() != Material.AIR
		    || as.getEquipment().getHelmet().getType() != Material.AIR
		    || as.getEquipment().getItemInMainHand().getType() != Material.AIR
		    || as.getEquipment().getItemInOffHand().getType() != Material.AIR)
		return true;
	}
	return false;
    }

    @Override
    public String getCustomName(Entity e) {
	return e.getCustomName();
    }

    @Override
    public int getLimit(EntityType type) {
	// Any type not matched below keeps -1.
	int limit = -1;
	switch (type) {
	case ARMOR_STAND:
	    limit = 10;
	    break;
	case ENDERMITE:
	    limit = 30;
	    break;
	case GUARDIAN:
	    limit = 20;
	    break;
	case SHULKER:
	    limit = 20;
	    break;
	case RABBIT:
	    limit = 20;
	    break;
	case POLAR_BEAR:
	    limit = 10;
	    break;
	case PARROT:
	    limit = 10;
	    break;
	default:
	    break;
	}
	return limit;
    }

    @Override
    public HashMap<String, Integer> getExtraMobs() {
	// Keys are type names as strings, and a new map is built on each call.
	HashMap<String, Integer> map = new HashMap<>();
	map.put("SKELETON_HORSE", 10);
	map.put("ZOMBIE_HORSE", 10);
	map.put("WITHER_SKELETON", 10);
	map.put("ELDER_GUARDIAN", 10);
	map.put("STRAY", 20);
	map.put("HUSK", 20);
	map.put("DOLPHIN", 10);
	map.put("DROWNED", 10);
	map.put("COD", 20);
	map.put("SALMON", 20);
	map.put("PUFFERFISH", 20);
	map.put("TROPICAL_FISH", 20);
	map.put("PHANTOM", 20);
	map.put("TURTLE", 20);

	return map;
    }

    @Override
    public String getFullName(Entity e) {
	// Gives the type's enum constant name, such as ARMOR_STAND, not any custom name.
	return e.getType().name();
    }
}
