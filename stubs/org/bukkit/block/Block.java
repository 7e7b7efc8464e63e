// Stand-in for the host: not the real API.
package org.bukkit.block;

import org.bukkit.*;

public interface Block {
    int getX();
    int getY();
    int getZ();
    Material getType();
    void setType(Material type);
    Location getLocation();
    Chunk getChunk();
    World getWorld();
    BlockState getState();
}
