/*
 * Supplies entity handling for the NMS interface through Bukkit calls. It decides whether an armor
 * stand carrying any item should be skipped, reads custom and type names, and gives per-type
 * limits plus a name-keyed table of extra mobs. The methods share no state.
 */
package com.RennoTix.Zrips.nmsUtil;

import com.RennoTix.Zrips.MFM;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class v1_12 implements NMS
{
	@Override
	public boolean ignoreFullArmorStand (Entity entity)
	{

		// The config flag is tested first, and the type test guards the cast below.
		if (MFM.getInstance ().getConfigManager ().isIgnoreFullArmorStands () && (entity.getType () == EntityType.ARMOR_STAND))
		{
			ArmorStand armorStand = (ArmorStand)entity;

			// Any one of the six equipment slots holding something other than AIR returns true; a
			// bare stand falls through to false.
			if (armorStand.getEquipment ().getLeggings ().getType () != Material.AIR || armorStand.getEquipment ().getBoots ().getType () != Material.AIR
					|| armorStand.getEquipment ().getChestplate ().getType () != Material.AIR || armorStand.getEquipment ().getHelmet ().getType () != Material.AIR
					|| armorStand.getEquipment ().getItemInMainHand ().getType () != Material.AIR ||
					armorStand.getEquipment ().getItemInOffHand ().getType () != Material.AIR)
			  return true;
		}
		return false;
	}

	@Override
	public String getCustomName (Entity entity) 
	{
		return entity.getCustomName ();
	}

	@Override
	public int getLimit (EntityType entityType)
	{
		// Unlisted types, such as ZOMBIE, keep -1.
		int lim = -1;
		switch (entityType)
		{
		case ARMOR_STAND:
			lim = 10;
			break;
		case ENDERMITE:
			lim = 30;
			break;
		case GUARDIAN:
			lim = 20;
			break;
		case SHULKER:
			lim = 20;
			break;
		case RABBIT:
			lim = 20;
			break;
		case POLAR_BEAR:
			lim = 10;
			break;
		case PARROT:
			lim = 10;
			break;
		default:
			break;
		}
		return lim;
	}

	@Override
	public HashMap<String, Integer> getExtraMobs ()
	{
		// A new map is built on each call.
		HashMap<String, Integer> list = new HashMap<String, Integer> ();

		list.put ("SKELETON_HORSE", 10);
		list.put ("ZOMBIE_HORSE", 10);
		list.put ("WITHER_SKELETON", 10);
		list.put ("ELDER_GUARDIAN", 10);
		list.put ("STRAY", 20);
		list.put ("HUSK", 20);

		return list;
	}

	@Override
	public String getFullName (Entity entity)
	{
		// This is the enum constant name, such as ARMOR_STAND, regardless of any custom name.
		return entity.getType ().name ();
	}
}
