/*
 * Tracks hoppers and entities that move items, and tunes a per-record cooldown from how often they
 * fire. Block hoppers are stored by world name, then a chunk key, then exact location, so one
 * chunk's records can be dropped together when it unloads; entities are stored by UUID. A caller
 * first gets a record from add, which raises its trigger count, and then passes it to
 * processHopper. processHopper may raise or lower the cooldown and passes the current value to the
 * plugin's getRef().changeCooldown. ChunkRef is a small value type for chunk coordinates taken
 * from block coordinates.
 */
package com.RennoTix.Zrips.Hoppers;

import com.RennoTix.Zrips.MFM;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.Zrips.CMILib.Version.Schedulers.CMITask;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.block.Hopper;
import org.bukkit.entity.Entity;

public class HopperManager {

    /**
     * The chunk key is chunk X, a colon, then chunk Z, for example "3:-2"; add and removeChunk
     * must build it the same way or lookups miss.
     */
    public HashMap<String, HashMap<String, HashMap<Location, HopperInfo>>> map = new HashMap<>();
    /**
     * removeChunk does not touch this map, so entity records stay until removed elsewhere.
     */
    public HashMap<UUID, HopperInfo> mapEntity = new HashMap<>();


    public void removeChunk(Chunk chunk) {
        // A world with no stored hoppers returns early rather than creating an empty entry.
        HashMap<String, HashMap<Location, HopperInfo>> w = this.map.get(chunk.getWorld().getName());
        if (w == null) {
            return;
        }
        // Drops every hopper record in the chunk at once, counters and cooldowns included; a
        // hopper seen again after reload starts from a new record.
        w.remove(chunk.getX() + ":" + chunk.getZ());
    }

    public HopperInfo add(Entity entity) {
        // A record is created on first sight only; later calls for the same UUID reuse it and keep
        // its cooldown.
        HopperInfo hi = this.mapEntity.computeIfAbsent(entity.getUniqueId(), x -> new HopperInfo(entity));
        hi.addTriggerCount();
        // The transfer time is stamped here, at registration, unlike add(Hopper), which leaves
        // lastTransfer alone for processHopper to read and update.
        hi.setLastTransfer(System.currentTimeMillis());
        return hi;
    }

    public HopperInfo add(Hopper hopper) {
        Location loc = hopper.getLocation();
        // Each map level is created on demand, so a hopper's first transfer builds any missing
        // world or chunk map. A new record keeps lastTransfer at 0 until processHopper stamps it.
        HopperInfo hi = this.map.computeIfAbsent(loc.getWorld().getName(), x -> new HashMap<>()).computeIfAbsent(loc.getChunk().getX() + ":" + loc.getChunk().getZ(), x -> new HashMap<>()).computeIfAbsent(loc, x -> new HopperInfo(loc));
        hi.addTriggerCount();
        return hi;
    }

    /**
     * Returns null for null input. Uses the same formulas as processHopper, but adjusts whenever
     * the since-update count passes one, not at the configured interval. It calls changeCooldown
     * inside each branch, or with the unchanged value when the record has fired only once.
     */
    public HopperInfo processHopperOld(HopperInfo hi) {
        if (hi == null) {
            return null;
        }

        if (hi.getTriggerCount() > 1) {

            hi.addTriggerCountSinceLastUpdate();

            if (hi.getTriggerCountSinceLastUpdate() > 1) {
                int cd = hi.getCooldown();
                if (cd == 0) {
                    cd = 8;
                }

                if (System.currentTimeMillis() - hi.getLastTransfer() > cd * 50 + 400) {
                    int newCd = (int) (cd - ((System.currentTimeMillis() - hi.getLastTransfer()) / cd) * 50.0);
                    if (newCd < MFM.getInstance().getConfigManager().getHopperControlDefault()) {
                        newCd = MFM.getInstance().getConfigManager().getHopperControlDefault();
                    }

                    MFM.getInstance().getRef().changeCooldown(hi, newCd);
                    hi.setCooldown(newCd);
                } else {
                    cd++;
                    if (cd > MFM.getInstance().getConfigManager().getHopperControlSlowestRate()) {
                        cd = MFM.getInstance().getConfigManager().getHopperControlSlowestRate();
                    }
                    MFM.getInstance().getRef().changeCooldown(hi, cd);
                    hi.setCooldown(cd);
                }
                hi.setTriggerCountSinceLastUpdate(0);
            }
        } else {
            MFM.getInstance().getRef().changeCooldown(hi, hi.getCooldown());
        }
        hi.setLastTransfer(System.currentTimeMillis());

        return hi;
    }

    /**
     * Tuning applies only to records that have fired more than once. Once the since-update count
     * reaches getHopperControlAdjustEvery, the gap since the last processed transfer sets the
     * direction. With cd 8 the threshold is 8*50+400 = 800 ms, and a shorter gap adds one, capped
     * at the slowest rate.
     */
    public void processHopper(HopperInfo hi) {
        // Runs on the calling server thread, as add() does and as the world must be changed; the
        // future is not kept.
        CompletableFuture.supplyAsync(() -> {

            if (hi == null) {
                return null;
            }

            if (hi.getTriggerCount() > 1) {

                hi.addTriggerCountSinceLastUpdate();

                if (hi.getTriggerCountSinceLastUpdate() >= MFM.getInstance().getConfigManager().getHopperControlAdjustEvery()) {
                    int cd = hi.getCooldown();

                    // A zero cooldown is treated as 8, which also keeps the divisor below nonzero.
                    if (cd == 0) {
                        cd = 8;
                    }

                    int newCd = cd;

                    if (System.currentTimeMillis() - hi.getLastTransfer() > cd * 50 + 400) {
                        // elapsed / cd is whole-number division done before the 50.0 multiply. For
                        // example, cd 8 and a 1000 ms gap give 8 - 125*50 = -6242, and the clamp
                        // below lifts that to the configured default.
                        newCd = (int) (cd - ((System.currentTimeMillis() - hi.getLastTransfer()) / cd) * 50.0);
                        if (newCd < MFM.getInstance().getConfigManager().getHopperControlDefault()) {
                            newCd = MFM.getInstance().getConfigManager().getHopperControlDefault();
                        }
                    } else {
                        newCd++;
                        if (newCd > MFM.getInstance().getConfigManager().getHopperControlSlowestRate()) {
                            newCd = MFM.getInstance().getConfigManager().getHopperControlSlowestRate();
                        }
                    }

                    hi.setCooldown(newCd);

                    // Resetting the counter starts the next window, so the cooldown changes at
                    // most once per AdjustEvery calls.
                    hi.setTriggerCountSinceLastUpdate(0);
                }
            }

            // This runs on every call, tuned or not, so the current cooldown is passed on with
            // each transfer.
            MFM.getInstance().getRef().changeCooldown(hi, hi.getCooldown());
            // Stamping on every call means the next threshold test measures the gap between
            // consecutive processed transfers, not the whole window.
            hi.setLastTransfer(System.currentTimeMillis());

            return hi;
        }, Runnable::run);

    }

    public HashMap<String, HashMap<String, HashMap<Location, HopperInfo>>> getMap() {
        return map;
    }

    /**
     * Holds the state for one hopper or entity. As an inner class it is built through a
     * HopperManager instance. The cooldown reads the configured default once, at construction, so
     * later config changes leave existing records as they are.
     */
    public class HopperInfo {
        private Entity entity = null;
        private Object tileEntity = null;
        private int triggerCount = 0;
        private long lastTransfer = 0L;
        private int triggerCountSinceLastUpdate = 0;
        private Location loc = null;
        private int Cooldown = MFM.getInstance().getConfigManager().getHopperControlDefault();
        private CMITask task = null;

        public HopperInfo(Entity e) {
            entity = e;
            loc = e.getLocation();
        }

        public HopperInfo(Location loc) {
            this.loc = loc;
        }

        public int getTriggerCount() {
            return triggerCount;
        }

        public HopperInfo setTriggerCount(int triggerCount) {
            this.triggerCount = triggerCount;
            return this;
        }

        public HopperInfo addTriggerCount() {
            this.triggerCount++;
            return this;
        }

        public Location getLoc() {
            return loc;
        }

        public HopperInfo setLoc(Location loc) {
            this.loc = loc;
            return this;
        }

        public int getCooldown() {
            return Cooldown;
        }

        public void setCooldown(int cooldown) {
            Cooldown = cooldown;
        }

        public long getLastTransfer() {
            return lastTransfer;
        }

        public void setLastTransfer(long lastTransfer) {
            this.lastTransfer = lastTransfer;
        }

        public int getTriggerCountSinceLastUpdate() {
            return triggerCountSinceLastUpdate;
        }

        public void setTriggerCountSinceLastUpdate(int triggerCountSinceLastUpdate) {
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

        public CMITask getScheduler() {
            return task;
        }

        public void setScheduler(CMITask scheduler) {
            task = scheduler;
        }

        public Object getTileEntity() {
            return tileEntity;
        }

        public void setTileEntity(Object tileEntity) {
            this.tileEntity = tileEntity;
        }

    }

    public static final class ChunkRef {

        /**
         * The arithmetic shift rounds toward negative infinity: block 17 gives chunk 1 and block
         * -1 gives chunk -1, matching 16-block chunks.
         */
        public static int getChunkCoord(int val) {
            return val >> 4;
        }

        private final int x, z;

        public ChunkRef(Location loc) {
            this.x = getChunkCoord(loc.getBlockX());
            this.z = getChunkCoord(loc.getBlockZ());
        }

        public ChunkRef(int x, int z) {
            this.x = x;
            this.z = z;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null) {
                return false;
            }

            if (this.getClass() != o.getClass()) {
                return false;
            }

            final ChunkRef other = (ChunkRef) o;
            if (this.x != other.x || this.z != other.z) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Equal refs hash alike. XOR is symmetric, so (1, 2) and (2, 1) both hash to 3 and
            // equals tells them apart.
            return this.x ^ this.z;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            sb.append("{ x: ").append(this.x).append(", z: ").append(this.z).append(" }");

            return sb.toString();
        }

        public int getZ() {
            return z;
        }

        public int getX() {
            return x;
        }

    }
}
