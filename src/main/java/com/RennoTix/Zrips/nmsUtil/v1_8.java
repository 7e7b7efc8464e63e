/*
 * Supplies version-specific entity handling: whether an equipped armor stand is skipped, reading
 * custom names, default per-type limits, and naming entity subtypes. getFullName builds names such
 * as "SKELETON_WITHER" that match the keys getExtraMobs returns, each of which is mapped to 10.
 */
package com.RennoTix.Zrips.nmsUtil;

import com.RennoTix.Zrips.MFM;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Guardian;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Zombie;

public class v1_8 implements NMS {
    @Override
    public boolean ignoreFullArmorStand(Entity e) {
		// This only applies when the config option is enabled; any other entity type falls through
		// to false.
		if (MFM.getInstance().getConfigManager().isIgnoreFullArmorStands() && e.getType() == EntityType.ARMOR_STAND) {
			ArmorStand as = (ArmorStand) e;
			// A single non-AIR item in any of the four armor slots or the hand makes the stand
			// count as full, so a stand wearing only boots is ignored.
			if (as.getEquipment().getLeggings().getType() != Material.AIR || as.getEquipment().getBoots().getType() != Material.AIR
			    || as.getEquipment().getChestplate().getType() != Material.AIR || as.getEquipment().getHelmet().getType() != Material.AIR
	            || as.getEquipment().getItemInHand().getType() != Material.AIR) {
				return true;
			}
		}
		return false;
	}

    @Override
	public String getCustomName(Entity e) {
		return e.getCustomName();
	}

    @Override
    public int getLimit(EntityType type) {
        // Any type not listed keeps -1; for example, ZOMBIE yields -1 while RABBIT yields 20.
        int limit = -1;
        switch (type) {
        case ENDERMITE:
            limit = 30;
            break;
        case ARMOR_STAND:
            limit = 10;
            break;
        case GUARDIAN:
        case RABBIT:
            limit = 20;
            break;
        default:
            break;
        }
        return limit;
    }
    
    @Override
    public HashMap<String, Integer> getExtraMobs(){
        // A fresh map is built on every call, so changes a caller makes do not carry over to later
        // calls.
        HashMap<String, Integer> extraMobs = new HashMap<>();
        extraMobs.put("HORSE_SKELETON", 10);
        extraMobs.put("HORSE_ZOMBIE", 10);
        extraMobs.put("SKELETON_WITHER", 10);
        extraMobs.put("GUARDIAN_ELDER", 10);
        return extraMobs;
    }

    @Override
    public String getFullName(Entity e) {
        // Starts from the enum constant name and appends a subtype suffix; an elder guardian gives
        // "GUARDIAN_ELDER".
        String result = e.getType().name();
        Zombie z = null;
        Guardian g = null;
        Horse h = null;
        Skeleton s = null;
        switch (e.getType()) {
        case SKELETON:
            s = (Skeleton) e;
            if (s.getSkeletonType() == Skeleton.SkeletonType.WITHER) {
                result = result + "_WITHER";
            }
            break;
        case ZOMBIE:
            z = (Zombie) e;
            break;
        case GUARDIAN:
            g = (Guardian) e;
            if (g.isElder()) {
                result = result + "_ELDER";
            }
            break;
        case HORSE:
            h = (Horse) e;
            // A horse has only one variant, so at most one of these suffixes is added; an undead
            // horse gives "HORSE_ZOMBIE".
            if (h.getVariant() == Horse.Variant.UNDEAD_HORSE) {
                result = result + "_ZOMBIE";
            }
            if (h.getVariant() == Horse.Variant.SKELETON_HORSE) {
                result = result + "_SKELETON";
            }
            break;
        default:
            break;
        }
        return result;
    }

}
