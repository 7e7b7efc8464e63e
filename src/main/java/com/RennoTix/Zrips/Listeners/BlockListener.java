package com.RennoTix.Zrips.Listeners;

import com.RennoTix.Zrips.BlockTracker.BlockTrackerListener;
import com.RennoTix.Zrips.CMILib.CMIWorld;
import com.RennoTix.Zrips.CMILib.Version;
import com.RennoTix.Zrips.MFM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.hanging.HangingPlaceEvent;
import org.bukkit.util.Vector;

public class BlockListener implements Listener {
    
    @EventHandler
    public void onHangingPlaceEvent(HangingPlaceEvent event) {
	if (event.isCancelled())
	    return;

	// Only item frames are checked; other hanging entities pass through unchanged.
	if (event.getEntity().getType() != EntityType.ITEM_FRAME)
	    return;

	Chunk chunk = event.getBlock().getChunk();

	// All entities in the frame's chunk go to the chunk check, and a matching result cancels the
	// placement.
	if (MFM.getInstance().getChunkManager().CheckChunk(Arrays.asList(chunk.getEntities()), event.getEntity(), event.getPlayer(), null, false, null).isSame()) {
	    event.setCancelled(true);
	}
    }

	/**
	 * On 1.7_R4 and lower only the piston block itself is returned. On later versions the blocks
	 * being pulled are returned.
	 */
	public static List<Block> getPistonRetractBlocks(BlockPistonRetractEvent event) {
		List<Block> blocks = new ArrayList<Block>();
		if (Version.isCurrentEqualOrLower(Version.v1_7_R4))
			blocks.add(event.getBlock());
		else
			blocks.addAll(event.getBlocks());
		return blocks;

	}

	// do not track a block crossing in the same chunk, consider only chunk access
	// when the potential spawn is in the border-chunk
	//
	// this method is not accounting that a piston might be destroyed by
	// water or lava, or that stuff was previously removed, etc. So it might trigger
	// on blocks being moved where the original number of entities wouldn't trigger
	// it.

	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void onBlockPistonRetract(BlockPistonRetractEvent event) {

		if (!MFM.getInstance().getConfigManager().isBlockTypesLimit())
			return;

		if (!MFM.getInstance().getConfigManager().isBlockTypesCheckPistonMove())
			return;

		if (MFM.getInstance().getConfigManager().getIgnoredWorlds().contains(event.getBlock().getWorld().getName()))
			return;

		// Only sticky pistons pull blocks back, so other retracts cannot move a limited block.
		if (!event.isSticky())
			return;

		// only horizontal moves are tracked
		if (event.getDirection().getModY() != 0)
			return;

		List<Block> blocks = getPistonRetractBlocks(event);

		// pack the event information into a moving vector

		Vector moveVector = event.getDirection().getDirection();

		Set<String> neighbourhood = new HashSet<>();

		Location positionHint = null;

		for (Block movingBlock : blocks) {

			Material matType = movingBlock.getType();

			Integer limit = MFM.getInstance().getConfigManager().getBlockLimit().get(matType);

			if (limit == null)
				continue;

			// prepare a list of chunks that are neighbouring and potentially affected.
			// this move calculates the border chunks from the move.
			Location movingBlockLocation = movingBlock.getLocation();
			// The target is one block along the piston face. For example, a block at x=15 (chunk
			// 0) moved east lands at x=16, which is in chunk 1.
			Location targetBlockLocation = movingBlockLocation.clone().add(moveVector);

			Chunk chunkOfMovingBlock = movingBlockLocation.getChunk();
			Chunk chunkOfTargetBlock = targetBlockLocation.getChunk();

			if (!chunkOfMovingBlock.equals(chunkOfTargetBlock)) {

				// The key holds chunk coordinates only, without the world. For example, chunk (1,
				// -3) gives "1:-3".
				String key = chunkOfTargetBlock.getX() + ":" + chunkOfTargetBlock.getZ();

				neighbourhood.add(key);

				// Counts for the same key add up across every move handled before the entry's
				// scheduled removal runs.
				cache.computeIfAbsent(key, c -> new chunkInfo(key)).addMats(matType, 1);

				// the coordinate of the chunk where possible spawn blocks will be crossed
				// by the move
				if (positionHint == null)

					positionHint = new Location(targetBlockLocation.getWorld(),
							targetBlockLocation.getChunk().getX() * 16, movingBlock.getLocation().getBlockY(),
							targetBlockLocation.getChunk().getZ() * 16);
			}
		}

		// no border chunk touched, drop out
		if (neighbourhood.isEmpty())
			return;

		// Set together with the first neighbour key, so this only guards against a changed flow.
		if (positionHint == null)
			return;

		// The whole world height is passed, so the tracker counts the chunk column from bottom to
		// top.
		int lowestBlockTrackingHeight = CMIWorld.getMinHeight(positionHint.getWorld());
		int highestBlockTrackingHeight = CMIWorld.getMaxHeight(positionHint.getWorld());

		for (String neighbourChunk : neighbourhood) {

			chunkInfo info = cache.get(neighbourChunk);
			if (info == null)
				continue;

			// Each neighbour is checked at its own corner; its key "x:z" holds the chunk coordinates.
			String[] xz = neighbourChunk.split(":");
			Location chunkHint = new Location(positionHint.getWorld(), Integer.parseInt(xz[0]) * 16, positionHint.getBlockY(), Integer.parseInt(xz[1]) * 16);

			for (Map.Entry<Material, Integer> matInfo : info.getMats().entrySet()) {

				Integer maxBlockSpawn = MFM.getInstance().getConfigManager().getBlockLimit().get(matInfo.getKey());

				if (maxBlockSpawn == null) {
					continue;
				}

				// here we have the number of blocks that we could expect to find when applying
				// the move
				int blockCount = BlockTrackerListener.check(chunkHint, matInfo.getKey(), 0, matInfo.getValue(),
						maxBlockSpawn, lowestBlockTrackingHeight, highestBlockTrackingHeight);

				// Retract passes the accumulated count unchanged, while extend passes it plus one.
				if (blockCount > maxBlockSpawn) {
					event.setCancelled(true);
					return;
				}
			}
		}

	}

	/**
	 * Pending material counts per target chunk key. Each entry removes itself on the next
	 * scheduler run.
	 */
	HashMap<String, chunkInfo> cache = new HashMap<>();

	// this entry describes a neighbouring chunk that might be affected by a
	// movement
	// from a border chunk to the neighbouring chunk.

	public class chunkInfo {

		// always 0 for now, so the chunkInfo will be a transient object
		// which is removed by the next scheduled task.
		private long time = 0;

		/**
		 * How many limited blocks of each material are being moved into this chunk.
		 */
		private HashMap<Material, Integer> mats = new HashMap<>();

		public chunkInfo(String key) {
			// Removal is scheduled at creation, so an entry only gathers counts from moves handled
			// before that task runs.
			initSelfRemove(key);
		}

		public long getValidUntilTime() {
			return time;
		}

		public void setValidUntilTime(long time) {
			this.time = time;

		}

		public void initSelfRemove(String key) {

			Bukkit.getScheduler().runTask(MFM.getInstance(), () -> {
				cache.remove(key);
			});

		}

		public HashMap<Material, Integer> getMats() {
			return mats;
		}

		public void setMats(HashMap<Material, Integer> mats) {
			this.mats = mats;
		}

		public void addMats(Material matType, int count) {
			// The first add for a material starts at count, and later adds are summed onto it.
			mats.compute(matType, (k, v) -> {
				if (v == null)
					return count;
				return v + count;
			});
		}

	}

	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void onBlockPistonExtend(BlockPistonExtendEvent event) {

		if (!MFM.getInstance().getConfigManager().isBlockTypesLimit())
			return;

		if (!MFM.getInstance().getConfigManager().isBlockTypesCheckPistonMove())
			return;

		if (MFM.getInstance().getConfigManager().getIgnoredWorlds().contains(event.getBlock().getWorld().getName()))
			return;

		// only horizontal moves are tracked
		if (event.getDirection().getModY() != 0)
			return;

		// pack the event information into a moving vector

		Vector moveVector = event.getDirection().getDirection();

		Set<String> neighbourhood = new HashSet<>();

		Location positionHint = null;

		// create a neighbour if one of the blocks is crossing a border.
		for (Block movingBlock : event.getBlocks()) {

			Material matType = movingBlock.getType();

			Integer limit = MFM.getInstance().getConfigManager().getBlockLimit().get(matType);

			if (limit == null)
				continue;

			// prepare a list of chunks that are neighbouring and potentially affected.
			// this move calculates the border chunks from the move.
			Location movingBlockLocation = movingBlock.getLocation();
			Location targetBlockLocation = movingBlockLocation.clone().add(moveVector);

			Chunk chunkOfMovingBlock = movingBlockLocation.getChunk();
			Chunk chunkOfTargetBlock = targetBlockLocation.getChunk();

			if (!chunkOfMovingBlock.equals(chunkOfTargetBlock)) {

				String key = chunkOfTargetBlock.getX() + ":" + chunkOfTargetBlock.getZ();

				neighbourhood.add(key);

				cache.computeIfAbsent(key, c -> new chunkInfo(key)).addMats(matType, 1);

				// the coordinate of the chunk where possible spawn blocks will be crossed
				// by the move
				if (positionHint == null)

					positionHint = new Location(targetBlockLocation.getWorld(),
							targetBlockLocation.getChunk().getX() * 16, movingBlock.getLocation().getBlockY(),
							targetBlockLocation.getChunk().getZ() * 16);
			}

		}

		// no border chunk touched, drop out
		if (neighbourhood.isEmpty())
			return;

		// blocks only crossing into the piston's own chunk are ignored
		Chunk ourChunk = event.getBlock().getChunk();
		String ourKey = ourChunk.getX() + ":" + ourChunk.getZ();

		// Skipped when the piston's own chunk is the only one crossed into.
		if (neighbourhood.size() == 1 && neighbourhood.contains(ourKey))
			return;

		if (positionHint == null)
			return;

		int lowestBlockTrackingHeight = CMIWorld.getMinHeight(positionHint.getWorld());
		int highestBlockTrackingHeight = CMIWorld.getMaxHeight(positionHint.getWorld());

		for (String neighbourChunk : neighbourhood) {

			chunkInfo info = cache.get(neighbourChunk);
			if (info == null)
				continue;

			// Each neighbour is checked at its own corner; its key "x:z" holds the chunk coordinates.
			String[] xz = neighbourChunk.split(":");
			Location chunkHint = new Location(positionHint.getWorld(), Integer.parseInt(xz[0]) * 16, positionHint.getBlockY(), Integer.parseInt(xz[1]) * 16);

			for (Map.Entry<Material, Integer> matInfo : info.getMats().entrySet()) {

				Integer maxBlockSpawn = MFM.getInstance().getConfigManager().getBlockLimit().get(matInfo.getKey());

				if (maxBlockSpawn == null) {
					continue;
				}

				// here we have the number of blocks that we could expect to find when applying
				// the move
				int blockCount = BlockTrackerListener.check(chunkHint, matInfo.getKey(), 0,
						matInfo.getValue() + 1, maxBlockSpawn, lowestBlockTrackingHeight, highestBlockTrackingHeight);

				// The count passed to the tracker for extend has one added, unlike retract.
				if (blockCount > maxBlockSpawn) {
					event.setCancelled(true);
					return;
				}
			}
		}

	}
}
