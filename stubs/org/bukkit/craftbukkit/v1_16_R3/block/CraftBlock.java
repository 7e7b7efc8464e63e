// Stand-in for the host: not the real API.
package org.bukkit.craftbukkit.v1_16_R3.block;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.craftbukkit.v1_16_R3.CraftWorld;
import org.bukkit.inventory.Inventory;

// A view of one position in the world.
public class CraftBlock implements Block {
    private final CraftWorld world;
    private final int x;
    private final int y;
    private final int z;

    public CraftBlock(CraftWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Material getType() { return world.getType(x, y, z); }
    public void setType(Material type) { world.setType(x, y, z, type); }
    public Location getLocation() { return new Location(world, x, y, z); }
    public Chunk getChunk() { return world.getChunkAt(x >> 4, z >> 4); }
    public World getWorld() { return world; }
    public BlockState getState() { return getType() == Material.HOPPER ? new HopperState(this) : new State(this); }

    public static class State implements BlockState {
        private final Block block;
        private final Material type;

        State(Block block) {
            this.block = block;
            this.type = block.getType();
        }

        public Block getBlock() { return block; }
        public Material getType() { return type; }
        public Location getLocation() { return block.getLocation(); }
        public World getWorld() { return block.getWorld(); }
    }

    public static class HopperState extends State implements Hopper {
        private final Inventory inventory = () -> this;

        HopperState(Block block) {
            super(block);
        }

        public Inventory getInventory() { return inventory; }
    }
}
