/*
 * Gives this server version's answers for the NMS interface: whether an equipped armor stand is
 * skipped, an entity's custom name, per-type caps, extra variant names with their caps, and an
 * entity name with a variant suffix added. The suffixed names built by getFullName match the keys
 * returned by getExtraMobs.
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

public class v1_9 implements NMS {

    @Override
    public boolean ignoreFullArmorStand(Entity entity) {
	// Returns true only when the config flag is on, the entity is an armor stand, and at least one
	// of its six equipment slots holds a non-air item; an empty stand or any other type gives
	// false.
	if (MFM.getInstance().getConfigManager().isIgnoreFullArmorStands() && entity.getType() == EntityType.ARMOR_STAND) {
	    ArmorStand stand = (ArmorStand) entity;
	    if (stand.getEquipment().getLeggings().getType() != Material.AIR || stand.getEquipment().getBoots().getType() != Material.AIR || stand.getEquipment().getChestplate().getType() != Material.AIR
		|| stand.getEquipment().getHelmet().getType() != Material.AIR || stand.getEquipment().getItemInMainHand().getType() != Material.AIR || stand.getEquipment().getItemInOffHand().getType() != Material.AIR)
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
	// Every type not listed keeps -1, so ZOMBIE gives -1 while ENDERMITE gives 30.
	int cap = -1;

	switch (type) {
	case ENDERMITE:
	    cap = 30;
	    break;
	case ARMOR_STAND:
	    cap = 10;
	    break;
	case GUARDIAN:
	    cap = 20;
	    break;
	case SHULKER:
	    cap = 20;
	    break;
	case RABBIT:
	    cap = 20;
	    break;
	default:
	    break;
	}
	return cap;
    }

    @Override
    public HashMap<String, Integer> getExtraMobs() {
	// A new map is built on each call, and every variant name in it maps to 10.
	HashMap<String, Integer> map = new HashMap<String, Integer>();

	map.put("HORSE_SKELETON", 10);
	map.put("HORSE_ZOMBIE", 10);
	map.put("SKELETON_WITHER", 10);
	map.put("GUARDIAN_ELDER", 10);

	return map;

    }

    @Override
    public String getFullName(Entity entity) {

	// Starts from the enum constant's name, so a wither skeleton goes from SKELETON to
	// SKELETON_WITHER.
	String name = entity.getType().name();

	// Variants share an entity type here, so tell them apart by a name suffix
	switch (entity.getType()) {
	case GUARDIAN:
	    Guardian guardian = (Guardian) entity;
	    if (guardian.isElder())
		name = name + "_ELDER";
	    break;
	case SKELETON:
	    Skeleton skeleton = (Skeleton) entity;
	    if (skeleton.getSkeletonType() == Skeleton.SkeletonType.WITHER)
		name = name + "_WITHER";
	    break;
	case HORSE:
	    Horse horse = (Horse) entity;
	    // A horse has one variant, so at most one of these two suffixes is added; other variants
	    // keep plain HORSE.
	    if (horse.getVariant() == Horse.Variant.UNDEAD_HORSE)
		name = name + "_ZOMBIE";
	    if (horse.getVariant() == Horse.Variant.SKELETON_HORSE)
		name = name + "_SKELETON";
	    break;
	case ZOMBIE:
	    Zombie zombie = (Zombie) entity;
	    break;
	default:
	    break;
	}

	return name;
    }

}
