package com.RennoTix.Zrips.nmsUtil;

import java.util.HashMap;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/**
 * What differs between server versions. MFM loads the class named after the server version.
 */
public interface NMS {

	boolean ignoreFullArmorStand(Entity entity);

	String getCustomName(Entity entity);

	/**
	 * -1 when this version sets no limit for the type.
	 */
	int getLimit(EntityType type);

	HashMap<String, Integer> getExtraMobs();

	String getFullName(Entity entity);
}
