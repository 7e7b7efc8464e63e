/*
 * Filters creature spawns through two handlers on the same event, both reading their settings from
 * the MFM instance on every call. The first cancels iron golems spawned for village defense when
 * that option is on. The second passes a spawn through config, excluded-chunk, spawn-reason and
 * natural-spawn gates, then hands trackable, visible entities to CleanerManager, and cancels the
 * spawn when the cleaner says the original should be removed.
 */
package com.RennoTix.Zrips.Listeners;

import com.RennoTix.Zrips.MFM;
import com.RennoTix.Zrips.Util.CleanerManager;
import com.RennoTix.Zrips.Util.EntityTypeContainer;

import net.Zrips.CMILib.Version.Version;

import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;

public class EntityListener implements Listener {

	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public void CreatureSpawnEvent(CreatureSpawnEvent event) {

		if (!MFM.getInstance().getConfigManager().isPreventIronGolemSpawn()) {
			return;
		}

		if (event.getSpawnReason().equals(SpawnReason.VILLAGE_DEFENSE) && event.getEntityType() == EntityType.IRON_GOLEM) {
			event.setCancelled(true);
		}

	}

	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public void onCreatureSpawnEventAsync(CreatureSpawnEvent event) {

		if (event.isCancelled())
			return;

		if (!MFM.getInstance().getConfigManager().isCheckOnEntitySpawn()) {
			return;
		}

		if (MFM.getInstance().getConfigManager().isExcludedChunk(event.getEntity().getLocation())) {
			return;
		}

		// Slime splits are skipped before the spawn-reason list is consulted, so no setting can
		// bring them into the check.
		if (event.getSpawnReason() == SpawnReason.SLIME_SPLIT)
			return;

		// The enum name, such as "NATURAL", is what the spawn-reason manager matches against.
		String spawnReason = event.getSpawnReason().toString();

		if (!MFM.getInstance().getSpawnReasonManager().isThisReasonToCheck(spawnReason)) {
			return;
		}

		if (event.getSpawnReason() == SpawnReason.NATURAL) {
			EntityTypeContainer cont = MFM.getInstance().getEntityTypeManager().getTypeContainer(event.getEntity());
			// A null container means the type has no settings, so a natural spawn goes on to
			// cleaning instead of being cancelled.
			if (cont != null && !cont.isNaturalSpawn()) {
				event.setCancelled(true);
				return;
			}
		}

		if (!CleanerManager.isTrackableEntity(event.getEntity()))
			return;

		// The version check comes first, so isInvisible is only called on servers at 1.9_R1 or
		// newer.
		if (Version.isCurrentEqualOrHigher(Version.v1_9_R1) && event.getEntity().isInvisible())
			return;

		// Without chunk grouping the cleaner works with a radius of 1; with grouping it uses the
		// configured radius.
		int radius = 1;
		if (MFM.getInstance().getConfigManager().isGroupChunks()) {
			radius = MFM.getInstance().getConfigManager().getGroupChunksRadius();
		}

		if (CleanerManager.cleanOnEntitySpawn(event.getEntity(), radius).isRemoveOriginal())
			event.setCancelled(true);
	}
}
