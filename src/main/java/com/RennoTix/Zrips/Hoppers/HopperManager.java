package com.RennoTix.Zrips.Hoppers;

import com.RennoTix.Zrips.MFM;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.block.Hopper;
import org.bukkit.entity.Entity;

public class HopperManager {

	public HashMap<String, HashMap<ChunkRef, HashMap<Location, HopperInfo>>> map = new HashMap<String, HashMap<ChunkRef, HashMap<Location, HopperInfo>>>();
	public HashMap<UUID, HopperInfo> mapEntity = new HashMap<UUID, HopperInfo>();

	public void removeChunk(Chunk chunk) {
		HashMap<ChunkRef, HashMap<Location, HopperInfo>> worldhoppers = map.get(chunk.getWorld().getName());
		if (worldhoppers == null)
			return;
		ChunkRef ref = new ChunkRef(chunk.getX(), chunk.getZ());
		worldhoppers.remove(ref);
	}

	public HopperInfo add(Entity hopper) {
		UUID uuid = hopper.getUniqueId();
		HopperInfo hi = mapEntity.get(uuid);

		if (hi == null) {
			hi = new HopperInfo();
			hi.setEntity(hopper);
			hi.setLoc(hopper.getLocation());
		}
		hi.addTriggerCount();
		hi.setLastTransfer(System.currentTimeMillis());

		mapEntity.put(uuid, hi);
		return hi;
	}

	public HopperInfo add(Hopper hopper) {
		Location loc = hopper.getLocation();

		HashMap<ChunkRef, HashMap<Location, HopperInfo>> worldhoppers = map.get(loc.getWorld().getName());
		if (worldhoppers == null) {
			worldhoppers = new HashMap<ChunkRef, HashMap<Location, HopperInfo>>();
		}

		ChunkRef ref = new ChunkRef(loc);
		HashMap<Location, HopperInfo> chunkhoppers = worldhoppers.get(ref);

		if (chunkhoppers == null) {
			chunkhoppers = new HashMap<Location, HopperInfo>();
		}

		HopperInfo hi = chunkhoppers.get(loc);
		if (hi == null) {
			hi = new HopperInfo();
			hi.setLoc(loc);
		}

		hi.addTriggerCount();

		hi.setHopperCount(chunkhoppers.size());
		chunkhoppers.put(loc, hi);

		worldhoppers.put(ref, chunkhoppers);
		map.put(loc.getWorld().getName(), worldhoppers);

		return hi;

	}

	public HopperInfo processHopper(HopperInfo info) {
		if (info == null)
			return null;

		if (info.getTriggerCount() > 1) {
			info.addTriggerCountSinceLastUpdate();
			if (info.getTriggerCountSinceLastUpdate() > 1) {
				Integer c = info.getCooldown();
				if (c == null)
					c = 8;

				if (System.currentTimeMillis() - info.getLastTransfer() > 20 * c + 400) {
					Integer cooldown = (int) (c - ((System.currentTimeMillis() - info.getLastTransfer())) / (20 * c));
					if (cooldown < MFM.getInstance().getConfigManager().getHopperControlDefault())
						cooldown = MFM.getInstance().getConfigManager().getHopperControlDefault();
					MFM.getInstance().getRef().changeCooldown(info, cooldown);
					info.setCooldown(cooldown);
				} else {
					Integer cooldown = c + 1;
					if (cooldown > MFM.getInstance().getConfigManager().getHopperControlSlowestRate())
						cooldown = MFM.getInstance().getConfigManager().getHopperControlSlowestRate();
					MFM.getInstance().getRef().changeCooldown(info, cooldown);
					info.setCooldown(cooldown);
				}
				info.setLastUpdated(System.currentTimeMillis());
				info.setTriggerCountSinceLastUpdate(0);
			}
		} else {
			MFM.getInstance().getRef().changeCooldown(info, info.getCooldown());
		}
		

		info.setLastTransfer(System.currentTimeMillis());
		return info;
	}

	public class HopperInfo {
		private Entity entity = null;
		private Integer triggerCount = 0;
		private Long lastTransfer = null;
		private Long lastUpdated = null;
		private Integer triggerCountSinceLastUpdate = 0;
		private Location loc = null;
		private Integer Cooldown = MFM.getInstance().getConfigManager().getHopperControlDefault();
		private Integer hopperCount = 1;
		private int id = 0;
		
		public Integer getTriggerCount() {
			return triggerCount;
		}

		public HopperInfo setTriggerCount(Integer triggerCount) {
			this.triggerCount = triggerCount;
			return this;
		}

		public HopperInfo addTriggerCount() {
			this.triggerCount++;
			return this;
		}

		public Long getLastUpdated() {
			return lastUpdated;
		}

		public HopperInfo setLastUpdated(Long lastUpdated) {
			this.lastUpdated = lastUpdated;
			return this;
		}

		public Location getLoc() {
			return loc;
		}

		public HopperInfo setLoc(Location loc) {
			this.loc = loc;
			return this;
		}

		public Integer getCooldown() {
			return Cooldown;
		}

		public void setCooldown(Integer cooldown) {
			Cooldown = cooldown;
		}

		public Integer getHopperCount() {
			return hopperCount;
		}

		public void setHopperCount(Integer hopperCount) {
			this.hopperCount = hopperCount;
		}

		public Long getLastTransfer() {
			return lastTransfer;
		}

		public void setLastTransfer(Long lastTransfer) {
			this.lastTransfer = lastTransfer;
		}

		public Integer getTriggerCountSinceLastUpdate() {
			return triggerCountSinceLastUpdate;
		}

		public void setTriggerCountSinceLastUpdate(Integer triggerCountSinceLastUpdate) {
			this.triggerCountSinceLastUpdate = triggerCountSinceLastUpdate;
		}

		public void addTriggerCountSinceLastUpdate() {
			this.triggerCountSinceLastUpdate++;
		}

		public Entity getEntity() {
			return entity;
		}

		public void setEntity(Entity entity) {
			this.entity = entity;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

	}

	public static final class ChunkRef {
		private final int z;
		private final int x;

		public static int getChunkCoord(int blockCoord) {
			return blockCoord >> 4;
		}

		public ChunkRef(Location loc) {
			this.x = getChunkCoord(loc.getBlockX());
			this.z = getChunkCoord(loc.getBlockZ());
		}

		public ChunkRef(int x, int z) {
			this.x = x;
			this.z = z;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;

			if (obj == null)
				return false;

			if (getClass() != obj.getClass())
				return false;

			final ChunkRef other = (ChunkRef) obj;

			if (this.x != other.x || this.z != other.z)
				return false;

			return true;
		}

		@Override
		public int hashCode() {
			return x ^ z;
		}

		@Override
		public String toString() {
			StringBuilder b = new StringBuilder();
			b.append("{ x: ").append(x);
			b.append(", z: ").append(z);
			b.append(" }");
			return b.toString();
		}

		public int getZ() {
			return z;
		}

		public int getX() {
			return x;
		}
	}

	public HashMap<String, HashMap<ChunkRef, HashMap<Location, HopperInfo>>> getMap() {
		return map;
	}

	public void setMap(HashMap<String, HashMap<ChunkRef, HashMap<Location, HopperInfo>>> map) {
		this.map = map;
	}

}
