package com.RennoTix.Zrips.CMILib;

import org.bukkit.World;

/**
 * World height range. Worlds start at height 0 up to 1.16; lower floors came with 1.17.
 */
public class CMIWorld {

	public static int getMinHeight(World world) {
		return 0;
	}

	public static int getMaxHeight(World world) {
		return world.getMaxHeight();
	}
}
