package com.RennoTix.Zrips.Listeners;

import com.RennoTix.Zrips.BlockTracker.BlockTrackerListener;
import com.RennoTix.Zrips.MFM;
import com.RennoTix.Zrips.Util.CleanerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.Zrips.CMILib.Container.CMIWorld;
import net.Zrips.CMILib.Version.Schedulers.CMIScheduler;
import net.Zrips.CMILib.Version.Version;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.hanging.HangingPlaceEvent;
import org.bukkit.util.Vector;

/**
 * Enforces the chunk limits for configured block types when pistons move them across a chunk
 * border. Also runs the spawn cleaner on item frame placement.
 */
public class BlockListener implements Listener {

	@SuppressWarnings("deprecation")
	@EventHandler
	public void onHangingPlaceEvent(HangingPlaceEvent event) {
		if (event.isCancelled())
			return;

		if (!MFM.getInstance().getConfigManager().isCheckOnEntitySpawn()) {
			return;
		}

		// Any entity type whose name contains ITEM_FRAME passes this check.
		if (!(event.getEntity().getType().toString().contains("ITEM_FRAME"))) {
			return;
		}

		if (MFM.getInstance().getConfigManager().isExcludedChunk(event.getEntity().getLocation())) {
			return;
		}

		if (Version.isTestServer() && !(event.getEntity().getType().toString().contains("ITEM_FRAME")))
			return;

		// The radius is always 1 here, whatever the group-chunks setting is.
		if (CleanerManager.cleanOnEntitySpawn(event.getEntity(), 1).isRemoveOriginal())
			event.setCancelled(true);
	}

}
