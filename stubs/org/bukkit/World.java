// Stand-in for the host: not the real API.
package org.bukkit;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public interface World {
    String getName();
    Chunk getChunkAt(int x, int z);
    boolean isChunkLoaded(int x, int z);
    Chunk[] getLoadedChunks();
    Block getBlockAt(int x, int y, int z);
    int getHighestBlockYAt(int x, int z);
    int getHighestBlockYAt(Location location);
    List<Player> getPlayers();
    int getMaxHeight();
}
