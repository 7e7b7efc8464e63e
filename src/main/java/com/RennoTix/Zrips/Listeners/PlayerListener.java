/*
 * Blocks mob building by permission: for snowman, iron golem and wither build spawns in
 * non-ignored worlds, it finds the nearest online player in the same world and cancels the spawn
 * when that player is under 30 blocks away and lacks the matching build permission.
 */
package com.RennoTix.Zrips.Listeners;

import com.RennoTix.Zrips.MFM;

import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;

public class PlayerListener implements Listener {

    /**
     * Cancels creation of a built snowman, iron golem or wither when the
     * closest player within 30 blocks lacks the matching build permission
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onCreatureSpawn(CreatureSpawnEvent event) {
	Entity entity = event.getEntity();
	if (entity == null) {
	    return;
	}

	if (MFM.getInstance().getConfigManager().getIgnoredWorlds().contains(entity.getLocation().getWorld().getName())) {
	    return;
	}

	if (!MFM.getInstance().getConfigManager().isEntitySpawnPreventMobBuild()) {
	    return;
	}

	switch (event.getSpawnReason()) {
	case BUILD_SNOWMAN:
	case BUILD_IRONGOLEM:
	case BUILD_WITHER:
	    if (cancelCreation(entity)) {
		event.setCancelled(true);
	    }
	// The build cases fall through to here, which only breaks.
	default:
	    break;
	}
	return;
    }

    private static boolean cancelCreation(Entity entity) {
	Location location = entity.getLocation();
	// Starting at 30 means only a player strictly closer than 30 blocks can become the closest;
	// with none, creation is allowed.
	double distance = 30.0;
	Player closest = null;
	for (Player player : Bukkit.getOnlinePlayers()) {
	    // Players in other worlds are skipped by name, because Location.distance cannot measure
	    // across worlds.
	    if (!player.getWorld().getName().equals(location.getWorld().getName())) {
		continue;
	    }
	    double playerDistance = player.getLocation().distance(location);
	    if (distance > playerDistance) {
		distance = playerDistance;
		closest = player;
	    }
	}
	// The permission suffix is the lowercased type name without underscores, e.g. IRON_GOLEM gives
	// mfm.build.irongolem.
	return closest != null && distance < 30.0 && !closest.hasPermission("mfm.build." + entity.getType().name().toLowerCase().replace("_", ""));
    }
}
