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
	    // The cast cannot fail because the entity type was checked as ARMOR_STAND just above.
	    ArmorStand as = (ArmorStand) e;

	    // One non-empty slot out of the six is enough to return true; this is only checked when
	    // the config option is on.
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
    public int getLimit(EntityType e) {
	// Types not listed below keep -1.
	int i = -1;

	switch (e) {
	case ARMOR_STAND:
	    i = 10;
	    break;
	case ENDERMITE:
	    i = 30;
	    break;
	case GUARDIAN:
	    i = 20;
	    break;
	case SHULKER:
	    i = 20;
	    break;
	case RABBIT:
	    i = 20;
	    break;
	case POLAR_BEAR:
	    i = 10;
	    break;

	default:
	    break;
	}

	return i;
    }

    @Override
    public HashMap<String, Integer> getExtraMobs() {
	// A new map is built on every call, keyed by entity type name.
	HashMap<String, Integer> mgs = new HashMap<String, Integer>();

	mgs.put("SKELETON_HORSE", 10);
	mgs.put("ZOMBIE_HORSE", 10);
	mgs.put("WITHER_SKELETON", 10);
	mgs.put("ELDER_GUARDIAN", 10);
	mgs.put("STRAY", 20);
	mgs.put("HUSK", 20);

	return mgs;
    }

    @Override
    public String getFullName(Entity entity) {
	return entity.getType().name();
    }

}
