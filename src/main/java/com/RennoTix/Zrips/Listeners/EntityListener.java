/*
 * Handles creature spawns in two independent listeners. The first is gated by config and spawn
 * reason: it collects the entities of the spawn chunk, or of a square of chunks around it when
 * chunk grouping is on, adds the new creature, and asks the chunk manager whether the limit is
 * hit. If it is, the spawn is cancelled, except on 1.16+ with the DEFAULT reason, where the entity
 * is removed 5 ticks later instead. The second handler cancels iron golems spawned for village
 * defense when that option is enabled.
 */
package com.RennoTix.Zrips.Listeners;

import com.RennoTix.Zrips.CMILib.Version;
import com.RennoTix.Zrips.ConfigManager;
import com.RennoTix.Zrips.MFM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;

public class EntityListener implements Listener {
    @EventHandler
    public void onCreatureSpawnEvent(CreatureSpawnEvent event) {
	if (event.isCancelled())
	    return;

	if (!MFM.getInstance().getConfigManager().isCheckOnEntitySpawn())
	    return;

	// Slime splits are never counted against the limit.
	if (event.getSpawnReason() == CreatureSpawnEvent.SpawnReason.SLIME_SPLIT)
	    return;

	String spawnReason = event.getSpawnReason().toString();

	if (!MFM.getInstance().getSpawnReasonManager().isThisReasonToCheck(spawnReason))
	    return;

	try {
	    // Shifting right by 4 turns block coordinates into chunk coordinates, e.g. block X 37
	    // gives chunk 2; any error thrown by this check is swallowed and processing continues.
	    if (!event.getLocation().getWorld().isChunkLoaded(event.getLocation().getBlockX() >> 4, event.getLocation().getBlockZ() >> 4))
		return;
	} catch (Throwable t) {
	}

	Chunk chunk = event.getLocation().getChunk();

	LivingEntity creature = event.getEntity();

	List<Entity> listEntity = new ArrayList<Entity>();

	if (MFM.getInstance().getConfigManager().isGroupChunks()) {

	    World world = event.getEntity().getLocation().getWorld();

	    Chunk center = event.getEntity().getLocation().getChunk();

	    int radius = MFM.getInstance().getConfigManager().getGroupChunksRadius();

	    if (radius < 0)
		radius = 0;

	    // With radius 1 around chunk (5,-3), this scans x from 6 down to 4 and z from -2 down to
	    // -4, nine chunks; a negative radius was clamped to 0, leaving only the centre chunk.
	    int topX = center.getX() + radius;
	    int topZ = center.getZ() + radius;
	    int bottomX = center.getX() - radius;
	    int bottomZ = center.getZ() - radius;

	    for (int x = topX; x >= bottomX; x--)
		for (int z = topZ; z >= bottomZ; z--) {
		    try {
			Entity[] entities = world.getChunkAt(x, z).getEntities();
			if (entities.length > 0)
			    listEntity.addAll(Arrays.asList(entities));
		    } catch (NoSuchElementException ex) {
		    }
		}
	} else {
	    try {
		if (chunk.getEntities().length > 0)
		    listEntity.addAll(Arrays.asList(chunk.getEntities()));
	    } catch (NoSuchElementException ex) {
		return;
	    }
	}

	// The spawning creature is added explicitly so the limit check always includes it.
	if (event.getEntity() != null)
	    listEntity.add(event.getEntity());

	if (MFM.getInstance().getChunkManager().CheckChunk(listEntity, creature, null, null, false, ConfigManager.RemoveExisting).isSame()) {
	    // For DEFAULT spawns on 1.16+ the event is left uncancelled and the entity is removed 5
	    // ticks after it spawns instead.
	    if (Version.isCurrentEqualOrHigher(Version.v1_16_R1) && event.getSpawnReason().toString().equalsIgnoreCase("DEFAULT")) {
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MFM.getInstance(), () -> {
		    event.getEntity().remove();
		}, 5L);
	    } else {
		event.setCancelled(true);
	    }
	}
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void CreatureSpawnEvent(CreatureSpawnEvent event) {
	// Runs at NORMAL priority and skips events that are already cancelled.
	if (!MFM.getInstance().getConfigManager().isPreventIronGolemSpawn())
	    return;
	
        if (event.getSpawnReason().equals(CreatureSpawnEvent.SpawnReason.VILLAGE_DEFENSE) 
		&& event.getEntityType() == EntityType.IRON_GOLEM) {
            event.setCancelled(true);
        }
    }

}
