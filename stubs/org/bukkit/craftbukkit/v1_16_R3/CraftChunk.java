// Stand-in for the host: not the real API.
package org.bukkit.craftbukkit.v1_16_R3;

import java.util.*;

import org.bukkit.*;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftEntity;
import org.bukkit.entity.Entity;

// One object per chunk coordinate, so identity equality holds.
public class CraftChunk implements Chunk {
    private final CraftWorld world;
    private final int x;
    private final int z;
    private final List<CraftEntity> entities = new ArrayList<>();

    CraftChunk(CraftWorld world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public int getX() { return x; }
    public int getZ() { return z; }
    public World getWorld() { return world; }
    public Entity[] getEntities() { return entities.toArray(new Entity[0]); }
    List<CraftEntity> entities() { return entities; }
}
