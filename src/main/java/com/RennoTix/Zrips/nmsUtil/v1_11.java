/*
 * Supplies entity checks and fixed per-type numbers through the NMS interface. The armor stand
 * check reads the plugin's config flag before it inspects equipment, the limits come from
 * hardcoded tables, and names are read straight from the Bukkit entity.
 */
package com.RennoTix.Zrips.nmsUtil;

import com.RennoTix.Zrips.MFM;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class v1_11 implements NMS {

    @Override
    public boolean ignoreFullArmorStand(Entity e) {
	if (MFM.getInstance().getConfigManager().isIgnoreFullArmorStands()
	    && e.getType() == EntityType.ARMOR_STAND) {
	    ArmorStand as = (ArmorStand) e;

	    // One non-air slot out of the six is enough, so a stand holding only a helmet returns
	    // true.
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
    public String getCustomName(Entity entity) {
	return entity.getCustomName();
    }

    @Override
    public int getLimit(EntityType type) {
	// Types without a case keep -1; ZOMBIE, for example, returns -1.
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

	default:
	    break;
	}

	return limit;
    }

    @Override
    public HashMap<String, Integer> getExtraMobs() {
	// A new map is built on each call, so a caller that edits it does not change later results.
	HashMap<String, Integer> extraMobs = new HashMap<String, Integer>();

	extraMobs.put("SKELETON_HORSE", 10);
	extraMobs.put("ZOMBIE_HORSE", 10);
	extraMobs.put("WITHER_SKELETON", 10);
	extraMobs.put("ELDER_GUARDIAN", 10);
	extraMobs.put("STRAY", 20);
	extraMobs.put("HUSK", 20);

	return extraMobs;
    }

    @Override
    public String getFullName(Entity entity) {
	// Gives the enum constant name, such as "HUSK", the same form as the keys in getExtraMobs.
	return entity.getType().name();
    }

}
