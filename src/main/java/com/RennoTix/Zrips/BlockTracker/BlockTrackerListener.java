/*
 * Enforces a per-material limit on how many blocks of one type a chunk may hold, checked when a
 * block is placed. It exits early for cancelled events, ignored worlds, disabled limits, materials
 * with no limit and players who hold the bypass permission. Otherwise it counts blocks of the
 * placed type in the chunk in two passes. check samples a few two-block bands around the placed
 * height and can cancel early. Then every column is scanned from the world's minimum height up to
 * its highest block. Either pass cancels the placement and messages the player when the count goes
 * above the limit.
 */
package com.RennoTix.Zrips.BlockTracker;

import com.RennoTix.Zrips.CMILib.CMIMaterial;
import com.RennoTix.Zrips.CMILib.CMIWorld;
import com.RennoTix.Zrips.CMILib.Version;
import com.RennoTix.Zrips.Locale.LC;
import com.RennoTix.Zrips.MFM;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

public class BlockTrackerListener implements Listener {

    @EventHandler(priority = EventPriority.NORMAL)
    public void BlockPlaceEvent(BlockPlaceEvent event) {
        if (event.isCancelled()) {
            return;
        }

        Block block = event.getBlock();

        if (MFM.getInstance().getConfigManager().getIgnoredWorlds().contains(block.getWorld().getName())) {
            return;
        }

        if (!MFM.getInstance().getConfigManager().isBlockTypesLimit()) {
            return;
        }

        Material type = block.getType();

        Integer limit = MFM.getInstance().getConfigManager().getBlockLimit().get(type);

        if (limit == null) {
            return;
        }

        // The permission node uses the lowercased material name, so a STONE limit is bypassed by
        // mfm.bypasslimit.stone.
        if (event.getPlayer().hasPermission("mfm.bypasslimit." + type.toString().toLowerCase())) {
            return;
        }

        Location loc = block.getLocation();
        World w = block.getWorld();

        int minHeight = CMIWorld.getMinHeight(block.getWorld());
        int maxHeight = CMIWorld.getMaxHeight(block.getWorld());
        // Chunk X and Z times 16 give the block coordinates of the chunk's low corner. Both passes
        // add offsets 0 to 15 to this corner, so they stay inside the chunk.
        Location chunkCorner = new Location(block.getWorld(), block.getChunk().getX() * 16, minHeight, block.getChunk().getZ() * 16);

        int placed = 0;
        Location cur = chunkCorner.clone();
        // check uses this location's X and Z as the corner and its Y only to pick bands, so the
        // corner is given the placed block's height.
        cur.setY(loc.getBlockY());

        int checkVal = check(cur, type, 0, 0, limit, minHeight, maxHeight);
        // The sampled count is compared on its own; placed starts at zero, so the full scan below
        // counts again from scratch.
        if (checkVal > limit) {
            CMIMaterial material = CMIMaterial.get(type);
            MFM.getInstance().sendMessage(event.getPlayer(), LC.info_BlockLimit, "[type]", material.getTranslatedName() == null ? material.getName() : material.getTranslatedName(), "[amount]", limit);
            event.setCancelled(true);
            return;
        }

        if (Version.isCurrentEqualOrHigher(Version.v1_13_R1)) {

            int xBlock = chunkCorner.getBlockX();
            int zBlock = chunkCorner.getBlockZ();
            for (int x = 0; x < 16; x++) {
                boolean breakout = false;
                for (int z = 0; z < 16; z++) {
                    int highestBlock = w.getHighestBlockYAt(xBlock + x, zBlock + z); // Grabs the "ground" level at the X/Z coords
                    for (int y = minHeight; y <= highestBlock; y++) { // Iterates over the desired range
                        Block cBlock = w.getBlockAt(xBlock + x, y, zBlock + z);

                        if (cBlock.getType() == type) { // Counts matching blocks
                            placed++;
                            // Counting stops once placed passes the limit, because only that
                            // comparison decides the outcome.
                            if (placed > limit) {
                                breakout = true;
                                break;
                            }
                        }
                    }

                    if (breakout)
                        break;
                }
                if (breakout)
                    break;
            }
        } else {

            // Compatibility with versions before 1.13
            boolean breakout = false;
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    // One below the floor, as the loop below raises the position before each read.
                    Location curB = chunkCorner.clone().add(x, -1, z);
                    int highestBlock = getHighestBlockYAt(curB);
                    // When this column holds the placed block at or above the found top, the scan
                    // is extended up to the placed block's height.
                    if (curB.getBlockX() == loc.getBlockX() && curB.getBlockZ() == loc.getBlockZ() && loc.getBlockY() >= highestBlock) {
                        highestBlock = loc.getBlockY();
                    }

                    for (int y = minHeight; y <= highestBlock; y++) { // Iterates over the desired range
                        curB.add(0, 1, 0);
                        Block cBlock = curB.getBlock();
                        if (cBlock.getType() == type) {
                            placed++;
                            if (placed > limit) {
                                breakout = true;
                                break;
                            }
                        }
                    }
                    if (breakout)
                        break;
                }
                if (breakout)
                    break;
            }
        }

        if (placed > limit) {
            MFM.getInstance().sendMessage(event.getPlayer(), LC.info_BlockLimit, "[type]", type.toString().toLowerCase(), "[amount]", limit);
            event.setCancelled(true);
        }
    }

    class feedback {
        private int place = 0;
        private Location loc;

        public feedback(int place, Location loc) {
            this.place = place;
            this.loc = loc;
        }

        public int getPlace() {
            return place;
        }

        public Location getLoc() {
            return loc;
        }
    }

    /**
     * On 1.13 and later this calls the world's own lookup. Otherwise it scans down from max height
     * and returns the first Y whose block is not AIR, or 63 when no block in the column is.
     */
    private static int getHighestBlockYAt(Location loc) {
        if (Version.isCurrentEqualOrHigher(Version.v1_13_R1))
            return loc.getWorld().getHighestBlockYAt(loc);
        else {
            Location curB = loc.clone();
            for (int y = CMIWorld.getMaxHeight(curB.getWorld()); y >= CMIWorld.getMinHeight(curB.getWorld()); y--) { // Iterates over the desired range
                curB.setY(y);
                Block cBlock = curB.getBlock();
                if (!cBlock.getType().equals(Material.AIR)) {
                    return y;
                }
            }
            return 63;
        }
    }

    /**
     * Height of each band that check reads; it also sets the step between bands, so changing it
     * moves every band.
     */
    static int jumpBy = 2;

    /**
     * i counts steps and count is the running count. Steps 1 to 4 visit loc's band, the one
     * above, the one below, then two above; Y = 65 gives 64-65, 66-67, 62-63, 68-69. The result
     * can stop just past limit.
     */
    public static int check(Location loc, Material type, int i, int count, int limit, int minHeight, int maxHeight) {
        // A search takes four steps at most. i is raised before it is used, so callers pass 0.
        i++;
        if (i > 4) {
            return count;
        }

        // Integer division rounds toward zero, so Y 65 gives 64, but Y -3 gives -2 rather than -4.
        int currentMin = (loc.getBlockY() / jumpBy) * jumpBy;

        int checkAt = 0;

        if (i % 2 == 0) {
            checkAt = currentMin + (i / 2) * jumpBy;
        } else {
            checkAt = currentMin - (i / 2) * jumpBy;
        }

        // Checking if chunk has enough depth to meet criteria
        if (checkAt < minHeight) {
            // A band below the floor is skipped. The search ends if the band the even-step formula
            // gives for this i is also above maxHeight; otherwise it moves to the next step. The
            // branch below mirrors this for bands above maxHeight.
            if (((loc.getBlockY() / jumpBy) * jumpBy + (i / 2) * jumpBy) > maxHeight) {
                return count;
            } else {
                return check(loc, type, i, count, limit, minHeight, maxHeight);
            }
        }
        if (checkAt > maxHeight) {
            if (((loc.getBlockY() / jumpBy) * jumpBy - (i / 2) * jumpBy) < minHeight) {
                return count;
            } else {
                return check(loc, type, i, count, limit, minHeight, maxHeight);
            }
        }

        for (int x = 0; x < 16; x++) {
            boolean breakout = false;
            for (int z = 0; z < 16; z++) {

                // Reads jumpBy layers from checkAt in all 256 columns, offset from the chunk
                // corner passed as loc.
                for (int y = checkAt; y < checkAt + jumpBy; y++) {
                    if (loc.getWorld().getBlockAt(loc.getBlockX() + x, y, loc.getBlockZ() + z).getType() == type) {
                        count++;
                        if (count > limit) {
                            breakout = true;
                            break;
                        }
                    }
                }

                if (breakout)
                    break;

            }

            if (breakout)
                break;
        }

        if (count > limit) {
            return count;
        }

        // The running count is passed on, so counts from all bands add up across steps.
        return check(loc, type, i, count, limit, minHeight, maxHeight);

    }

}
