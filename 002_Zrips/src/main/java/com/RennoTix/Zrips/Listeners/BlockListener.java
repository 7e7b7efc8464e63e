package com.RennoTix.Zrips.Listeners;

import com.RennoTix.Zrips.MFM;

import java.util.Arrays;

import org.bukkit.Chunk;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.hanging.HangingPlaceEvent;

public class BlockListener implements Listener {
    
    @EventHandler
    public void onCreatureSpawnEvent(HangingPlaceEvent event) {
	if (event.isCancelled())
	    return;

	// Only item frames are checked; other hanging entities pass through unchanged.
	if (event.getEntity().getType() != EntityType.ITEM_FRAME)
	    return;

	Chunk c = event.getBlock().getChunk();

	// All entities in the frame's chunk go to the chunk check, and a matching result cancels the
	// placement.
	if (MFM.getInstance().getChunkManager().CheckChunk(Arrays.asList(c.getEntities()), event.getEntity(), event.getPlayer(), null, false).isSame()) {
	    event.setCancelled(true);
	};
    }
}
