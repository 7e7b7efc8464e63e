/*
 * Stops snow golems, iron golems and withers from being built when the nearest player lacks the
 * matching mfm.build permission. onCreatureSpawn first filters out ignored worlds, a disabled
 * option and excluded chunks, then sends only the three build reasons to cancelCreation.
 */
package com.RennoTix.Zrips.Listeners;

import com.RennoTix.Zrips.MFM;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;

public class PlayerListener implements Listener {

	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public void onCreatureSpawn(CreatureSpawnEvent event) {

		Entity entity = event.getEntity();
		if (entity == null)
			return;

		if (MFM.getInstance().getConfigManager().getIgnoredWorlds().contains(entity.getLocation().getWorld().getName()))
			return;

		if (!MFM.getInstance().getConfigManager().isEntitySpawnPreventMobBuild()) {
			return;
		}

		if (MFM.getInstance().getConfigManager().isExcludedChunk(event.getEntity().getLocation())) {
			return;
		}

		// Every other spawn reason passes untouched.
		switch (event.getSpawnReason()) {
		case BUILD_SNOWMAN:
		case BUILD_IRONGOLEM:
		case BUILD_WITHER:
			if (cancelCreation(entity)) {
				event.setCancelled(true);
			}
			break;
		default:
			break;
		}

	}

	// cancels when the nearest player within 30 blocks lacks the build permission for this mob
	private static boolean cancelCreation(Entity entity) {

		Location location = entity.getLocation();
		// Starting at 30 means only players strictly closer than 30 blocks can become nearest, and
		// a later player at an equal distance never replaces an earlier one.
		double distance = 30;
		Player nearest = null;

		for (Player player : Bukkit.getOnlinePlayers()) {
			// Worlds are compared before distance because Bukkit's Location.distance throws when
			// the two locations are in different worlds.
			if (!player.getWorld().getName().equals(location.getWorld().getName())) {
				continue;
			}
			double d = player.getLocation().distance(location);
			if (d < distance) {
				distance = d;
				nearest = player;
			}
		}

		if (nearest != null && distance < 30) {
			// The node comes from the entity type name lowercased with underscores dropped, so
			// IRON_GOLEM checks "mfm.build.irongolem".
			if (nearest.hasPermission("mfm.build." + entity.getType().name().toLowerCase().replace("_", "")))
				return false;
			return true;
		}

		// With no player in range the build is allowed.
		return false;
	}
}
