// Stand-in for the host: not the real API.
package net.minecraft.server.v1_16_R3;

import org.bukkit.craftbukkit.v1_16_R3.CraftWorld;

public class WorldServer {
    private final CraftWorld world;

    public WorldServer(CraftWorld world) {
        this.world = world;
    }

    // The same TileEntityHopper every time for a hopper block, else null.
    public Object getTileEntity(BlockPosition pos) { return world.getHopperTile(pos.x, pos.y, pos.z); }
}
