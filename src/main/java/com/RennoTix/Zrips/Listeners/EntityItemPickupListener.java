/*
 * Keeps a shared, insertion-ordered set of non-player entities that picked up items, trimming the
 * oldest entry past 100 and dropping an entity when it dies.
 */
package com.RennoTix.Zrips.Listeners;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;

public class EntityItemPickupListener implements Listener {

	// non-player entities that picked up items, oldest entry dropped past 100
	public static Set<UUID> cache = new LinkedHashSet<>();

	@EventHandler
	public void onEntityPickupItemEvent(EntityPickupItemEvent event) {

		if (event.getEntity() instanceof Player)
			return;

		// Adding a UUID already present keeps its old position, so repeat pickups don't make it
		// newer.
		cache.add(event.getEntity().getUniqueId());

		if (cache.size() <= 100)
			return;

		// After the 101st add, the iterator's first element is the oldest entry, and removing it
		// brings the size back to 100.
		Iterator<UUID> iterator = cache.iterator();

		if (!iterator.hasNext())
			return;

		try {
			iterator.next();
			iterator.remove();
		} catch (Throwable t) {
		}
	}

	@EventHandler
	public void onEntityDeathEvent(EntityDeathEvent event) {

		if (event.getEntity() instanceof Player)
			return;

		// Removing an entity that never picked anything up leaves the set unchanged.
		cache.remove(event.getEntity().getUniqueId());
	}

}
